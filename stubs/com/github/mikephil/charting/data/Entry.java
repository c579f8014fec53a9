/*
 * Stand-in for MPAndroidChart (see LineChart): one point of a line.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }
}
