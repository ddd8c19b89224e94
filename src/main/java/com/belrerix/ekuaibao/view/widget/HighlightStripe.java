/*
 * An immutable description of one arc: the start angle and the sweep in degrees, as Canvas.drawArc
 * reads them, plus the ARGB colour that DashboardView gives its stripe paint.
 */
package com.belrerix.ekuaibao.view.widget;

/**
 * One coloured arc of a {@link DashboardView}: where it starts, how far it sweeps (degrees) and
 * its colour.
 */
public class HighlightStripe {
    public final float startAngle;
    public final float sweepAngle;
    public final int color;

    public HighlightStripe(float startAngle, float sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }
}
