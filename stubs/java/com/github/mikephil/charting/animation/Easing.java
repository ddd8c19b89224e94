/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting, 2.x API), not the
 * real library: the easing curve of a chart animation; the stand-in does not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
