/*
 * Stand-in for MPAndroidChart (see LineChart).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
