/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting, 2.x API), not the
 * real library: a pie chart view. It keeps its data and settings and draws the placeholder frame
 * with the centre text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Keeps every pie setting it is given, but unlike MPAndroidChart it draws no slices, hole,
 * transparent circle or slice labels, applies no percent values and does not rotate on touch;
 * onDraw paints only the base frame and, when enabled and set, the centre text, one line per
 * newline, centred around the middle of the view.
 */
public class PieChart extends Chart<PieData> {

    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int transparentCircleColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private String centerText;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(12f * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColorTransparent(boolean holeTransparent) {
        this.holeTransparent = holeTransparent;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawCenterText || centerText == null) {
            return;
        }
        String[] lines = centerText.split("\n");
        float lineHeight = centerTextPaint.getFontSpacing();
        float y = getHeight() / 2f - lineHeight * (lines.length - 1) / 2f;
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, centerTextPaint);
            y += lineHeight;
        }
    }
}
