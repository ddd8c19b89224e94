package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EdgeEffect;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J1 the welcome guide of a first start, and a later start with a saved user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WelcomeGuideActivityTest.GlowingEdgeEffect.class)
public class WelcomeGuideActivityTest {

    /**
     * The guide is left by over-scrolling its last page, which a device shows with the edge glow.
     * Robolectric runs edge effects as on a device with animations off (no glow); this restores
     * the glow.
     */
    @Implements(EdgeEffect.class)
    public static class GlowingEdgeEffect {
        @Implementation(minSdk = 31)
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // EdgeEffect.TYPE_GLOW
        }
    }

    @Test
    public void firstStartShowsGuideThenLandingAndNextStartGoesHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppDriver.nextStarted();
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());
        WelcomeGuideActivity guide = AppDriver.open(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // The user swipes through the three pages and on past the last one
        swipeLeft(pager);
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertNull(AppDriver.nextStarted());
        swipeLeft(pager);
        Intent landing = AppDriver.nextStarted();
        assertNotNull(landing);
        assertEquals(EkbProActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(AppPreferences.getInstance().isWelcomeGuideShown());

        // Logged in once, the next start skips the guide and the landing page
        AppDriver.login("13800000002", "member123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] route = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (route[0] = AppDriver.nextStarted()) != null));
        assertEquals(MainActivity2.class.getName(), route[0].getComponent().getClassName());
    }

    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        AppDriver.advance(400);
    }
}
