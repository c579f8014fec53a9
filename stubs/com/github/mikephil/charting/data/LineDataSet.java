/*
 * Stand-in for MPAndroidChart (see LineChart): one line's points and its look.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> mValues;
    private final String mLabel;
    private float mLineWidth;
    private boolean mDrawCircles;
    private int mColor;
    private int mFillAlpha;
    private boolean mDrawFilled;
    private boolean mDrawValues;
    private int mFillColor;

    /**
     * Keeps the list as given, even null; the library's data set replaces null with an empty list.
     */
    public LineDataSet(List<Entry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }
}
