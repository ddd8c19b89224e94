/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting, 2.x API), not the
 * real library: a y axis of a bar chart.
 */
package com.github.mikephil.charting.components;

/**
 * Settings are only stored here; the library's axis uses them to lay out its labels.
 */
public class YAxis extends AxisBase {

    private int labelCount = 6;
    private float spaceTop = 10f;

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }
}
