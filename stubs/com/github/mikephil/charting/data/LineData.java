/*
 * Stand-in for MPAndroidChart (see LineChart): the lines of a chart.
 */
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet[] mDataSets;

    public LineData(LineDataSet... dataSets) {
        mDataSets = dataSets;
    }
}
