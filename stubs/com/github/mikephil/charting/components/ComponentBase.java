/*
 * Stand-in for MPAndroidChart (see LineChart): a part of the chart that can be turned off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
