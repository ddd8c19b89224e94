/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting, 2.x API), not the
 * real library: a bar chart view. It keeps its data, axes and settings and draws only the
 * placeholder frame.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private boolean drawValuesForWholeStack = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRange;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float viewX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setDrawValuesForWholeStack(boolean enabled) {
        this.drawValuesForWholeStack = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setVisibleXRange(float range) {
        this.visibleXRange = range;
    }

    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The point x, y is ignored and the factors are only stored, while MPAndroidChart zooms
        // the viewport by them around that point.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void moveViewToX(float xIndex) {
        this.viewX = xIndex;
    }
}
