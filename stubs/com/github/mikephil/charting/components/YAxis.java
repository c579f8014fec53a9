/*
 * Stand-in for MPAndroidChart (see LineChart).
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
