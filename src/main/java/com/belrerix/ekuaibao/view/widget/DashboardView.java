/*
 * Draws a dial made of stroked arcs, one per HighlightStripe, on a circle sized to fit the view,
 * with centred text on the circle's centre line. Every setter stores its value and calls
 * invalidate, and onDraw reads all of the values on each pass. The text shows the over-budget
 * amount when exceeded is set and overMoney is present; otherwise it shows the percentage string,
 * or failing that the numeric value, followed by "%".
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A half-circle dial of a budget's use: coloured stripes for its alert ranges, and the used
 * percentage as text.
 */
public class DashboardView extends View {
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    /**
     * The setter replaces this list by reference; it must not be null, because onDraw iterates
     * over it.
     */
    private List<HighlightStripe> stripes = new ArrayList<>();
    private float value;
    private boolean exceeded;
    private String overMoney;
    private String percentage;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripePaint.setStyle(Paint.Style.STROKE);
        stripePaint.setStrokeWidth(24);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setStripeHighlightColorAndRange(List<HighlightStripe> stripes) {
        this.stripes = stripes;
        invalidate();
    }

    public void setExceeded(boolean exceeded) {
        this.exceeded = exceeded;
        invalidate();
    }

    /**
     * Sets the dial's value (0-100); the animation flag and its duration are taken as given, the
     * value is shown at once.
     */
    public void setRealTimeValue(float value, boolean animate, int duration) {
        this.value = value;
        invalidate();
    }

    public void setOverMoneyAndPercentAge(String overMoney, String percentage) {
        this.overMoney = overMoney;
        this.percentage = percentage;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public boolean isExceeded() {
        return exceeded;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The diameter is the smaller of the width and twice the height, minus 24 for the 24-px
        // stroke, so that the upper half of the circle fits the height; the top offset of 12 is
        // half the stroke. Example: 600×200 gives min(600, 400) − 24 = 376, an arc box from x 112
        // to 488 and y 12 to 388, and a centre at y 200, the bottom edge.
        float size = Math.min(getWidth(), getHeight() * 2) - 24;
        arc.set((getWidth() - size) / 2, 12, (getWidth() + size) / 2, 12 + size);
        for (HighlightStripe stripe : stripes) {
            stripePaint.setColor(stripe.color);
            // Angles are in degrees as Canvas.drawArc reads them, with 0 pointing right and angles
            // growing clockwise, so the upper half runs from 180 with a sweep of 180; useCenter
            // false draws only the stroke.
            canvas.drawArc(arc, stripe.startAngle, stripe.sweepAngle, false, stripePaint);
        }
        // Example: not exceeded, percentage null and value 42.5 give "42.5%"; exceeded with
        // overMoney "120" gives the over-budget label followed by 120.
        String text = exceeded && overMoney != null ? "超支 ¥" + overMoney : (percentage != null ? percentage : String.valueOf(value)) + "%";
        // The baseline sits on the circle's centre line, which is the open bottom of the half
        // dial.
        canvas.drawText(text, getWidth() / 2f, arc.centerY(), textPaint);
    }
}
