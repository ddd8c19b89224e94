/*
 * Starts SplashActivity under Robolectric and follows the intents it starts. The first test checks
 * the first-start guide and the route after a login. The second checks how the bundle the landing
 * page runs is downloaded and kept. The first test swipes through the ViewPager with the Swipe
 * helper. The second wraps the server's bundle route to record every answer, replays a start with
 * the ETag stored, and reads the bundle path from the landing page's ReactInstanceManager by
 * reflection.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertArrayEquals;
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
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The welcome guide of a first start, and a later start with a saved user. */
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
        // On the last page nothing has been started yet; only a swipe past it starts the landing
        // page.
        assertNull(AppDriver.nextStarted());
        Swipe.left(pager);
        Intent landing = AppDriver.nextStarted();
        assertEquals(EkbProActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Leaving the guide through the landing page does not set the guide flag.
        assertFalse(AppPreferences.getInstance().isWelcomeGuideShown());

        // Logged in once, the next start skips the guide and the landing page
        AppDriver.login("13800000002", "member123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] route = new Intent[1];
        // The route is found asynchronously; the one-element array lets the lambda keep the intent
        // it polled, so the intent can be checked afterwards.
        assertTrue(AppDriver.waitFor(() -> (route[0] = AppDriver.nextStarted()) != null));
        assertEquals(MainActivity2.class.getName(), route[0].getComponent().getClassName());
    }

    @Test
    public void aStartKeepsTheBundleTheNextGetsItsETagAnswered304AndTheLandingPageRunsIt() throws Exception {
        java.util.List<Object> answers = new java.util.ArrayList<>();
        StandInServer.Route bundle = AppDriver.server().route("/mall/react/getBundle.php");
        // Replaces the route with a wrapper that delegates to the original handler and records
        // each answer, so the test can count the requests and read their results.
        AppDriver.server().route("/mall/react/getBundle.php", req -> {
            answers.add(bundle.handle(req));
            return answers.get(answers.size() - 1);
        });
        java.io.File kept = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "index.js");
        AppDriver.login("13800000002", "member123");
        // The login triggers the first download: the bundle is written to index.js in the files
        // directory, and a non-empty ETag is saved.
        assertTrue(AppDriver.waitFor(() -> kept.exists() && !AppPreferences.getInstance().getLatestEtagValue().isEmpty()));
        try (java.io.InputStream served = StandInServer.class.getResourceAsStream("bundle.js")) {
            assertArrayEquals(served.readAllBytes(), java.nio.file.Files.readAllBytes(kept.toPath()));
        }

        // the next start, past the guide of the first and the refresh interval, sends the ETag back:
        // 304, the kept file stays
        AppPreferences.getInstance().setWelcomeGuideShown(false);
        AppPreferences.getInstance().markAppStarted();
        AppPreferences.getInstance().putLong2("currentTime", 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.open(AppDriver.started(MainActivity2.class));
        assertTrue(AppDriver.waitFor(() -> answers.size() == 2));
        // The second answer is the status 304 rather than a body, and the kept file is neither
        // removed nor replaced.
        assertEquals(304, answers.get(1));
        assertTrue(kept.exists());

        EkbProActivity landing = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), EkbProActivity.class));
        Field manager = EkbProActivity.class.getDeclaredField("reactInstanceManager");
        manager.setAccessible(true);
        // jsBundleFile is private in ReactInstanceManager; its value shows that the landing page
        // loads the kept file.
        Field file = ReactInstanceManager.class.getDeclaredField("jsBundleFile");
        file.setAccessible(true);
        assertEquals(kept.getAbsolutePath(), file.get(manager.get(landing)));
    }
}
