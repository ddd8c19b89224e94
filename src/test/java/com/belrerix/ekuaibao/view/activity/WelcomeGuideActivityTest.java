package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.Swipe;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1 the welcome guide of a first start, and a later start with a saved user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Swipe.GlowingEdgeEffect.class)
public class WelcomeGuideActivityTest {

    @Test
    public void firstStartShowsGuideThenLandingAndNextStartGoesHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppDriver.nextStarted();
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());
        WelcomeGuideActivity guide = AppDriver.open(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // The user swipes through the three pages and on past the last one
        Swipe.left(pager);
        Swipe.left(pager);
        assertEquals(2, pager.getCurrentItem());
        assertNull(AppDriver.nextStarted());
        Swipe.left(pager);
        Intent landing = AppDriver.nextStarted();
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
}
