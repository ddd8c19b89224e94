/*
 * Holds a shadow that turns the edge glow back on, and a helper that drives a ViewPager through a
 * synthetic leftward drag and then advances the clock until the page settles.
 */
package com.belrerix.ekuaibao;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A finger swipe to the next page of a pager, as the user leaves the welcome guide. */
public final class Swipe {

    private Swipe() {
    }

    /**
     * The welcome guide is left by over-scrolling its last page, which a device shows with the
     * edge glow. Robolectric runs edge effects as on a device with animations off (no glow); this
     * shadow gives the glow back.
     */
    @Implements(EdgeEffect.class)
    public static class GlowingEdgeEffect {
        /**
         * getCurrentEdgeEffectBehavior exists only from API 31, so the shadow applies only from
         * that level.
         */
        @Implementation(minSdk = 31)
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // EdgeEffect.TYPE_GLOW
        }
    }

    /** Drags the pager a finger's width to the left and lets it settle. */
    public static void left(ViewPager pager) {
        // All events share the down time t, so the pager sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts 10 px in from the right edge. It makes ten moves of 25 px each, 10 ms
        // apart, for 250 px in all, and lifts at 120 ms on the last point.
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        // Gives the pager's settle animation 400 ms of clock time to land on the next page.
        AppDriver.advance(400);
    }
}
