import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.Swipe;
import com.belrerix.ekuaibao.view.activity.SplashActivity;
import com.belrerix.ekuaibao.view.activity.WelcomeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in server, launches SplashActivity as the launcher does, follows the
 * route to the screen it reaches, prints that screen and saves a picture of it under target/.
 * Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Swipe.GlowingEdgeEffect.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int hops = 0; hops < 5; hops++) {
            if (screen instanceof WelcomeGuideActivity) {
                // A first start shows the guide: the user swipes through its pages and past the last
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    Swipe.left(pager);
                }
            }
            Intent next = null;
            for (int i = 0; i < 40 && next == null; i++) {
                AppDriver.advance(100);
                next = AppDriver.nextStarted();
            }
            if (next == null) {
                break;
            }
            screen = AppDriver.open(next);
        }
        assertNotNull(screen);
        System.out.println("== screen reached ==");
        System.out.println(AppDriver.describe(screen));
        System.out.println("picture: " + AppDriver.savePng(screen, "start"));
    }
}
