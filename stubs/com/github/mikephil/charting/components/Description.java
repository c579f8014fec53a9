/*
 * Stand-in for MPAndroidChart (see LineChart).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
