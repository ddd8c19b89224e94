/*
 * Runs one Robolectric test that builds SplashActivity and follows up to five screen starts,
 * swiping past the welcome guide when it appears. It then prints the final screen's texts and
 * saves a PNG of it. When mobile and password properties are given and the walk ends on
 * EkbProActivity, it also opens the login screen through the React bridge, logs in, refreshes the
 * home list and reports again. All waiting goes through AppDriver, which runs the main looper
 * while server replies arrive on other threads.
 */
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.Swipe;
import com.belrerix.ekuaibao.view.activity.SplashActivity;
import com.belrerix.ekuaibao.view.activity.WelcomeGuideActivity;

import android.widget.TextView;

import com.belrerix.ekuaibao.reactnative.EventModule;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.LoginActivity;
import com.facebook.react.ReactInstanceManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in server, launches SplashActivity as the launcher does, follows the
 * route to the screen it reaches, prints that screen and saves a picture of it under target/.
 * Run with: mvn -q -B test -Dtest=StartApp; with -DextraArgLine="-Dmobile=13800000001
 * -Dpassword=admin123" it then logs that user in from the landing page and shows the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Swipe.GlowingEdgeEffect.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most five hops bound the walk. Example: a chain of three screens uses two hops, then
        // the third hop's wait finds no start and breaks.
        for (int hops = 0; hops < 5; hops++) {
            if (screen instanceof WelcomeGuideActivity) {
                // A first start shows the guide: the user swipes through its pages and past the last
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
                // getCount is read each round. With 3 pages the loop swipes three times: two
                // swipes reach the last page and the third goes past it.
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    Swipe.left(pager);
                }
            }
            Intent next = null;
            // Polls up to 40 times with 100 ms of looper time each, about four seconds in all, and
            // takes the first activity start the app records.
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

        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        // Login runs only when both properties are set and the walk ended on the landing activity.
        // Otherwise the test ends after the first report.
        if (mobile != null && password != null && screen instanceof EkbProActivity) {
            screen = logIn((EkbProActivity) screen, mobile, password);
            System.out.println("== after log in ==");
            System.out.println(AppDriver.describe(screen));
            System.out.println("picture: " + AppDriver.savePng(screen, "start-login"));
        }
    }

    /**
     * The landing page's part, which its JS does: it opens the native login screen through the
     * app's EventModule; the user types the mobile and password and taps log in.
     */
    private static Activity logIn(EkbProActivity landing, String mobile, String password) throws Exception {
        // The React instance manager is a private field, so it is read by reflection. Its current
        // React context must already exist before getNativeModule can be reached.
        Field field = EkbProActivity.class.getDeclaredField("reactInstanceManager");
        field.setAccessible(true);
        ReactInstanceManager react = (ReactInstanceManager) field.get(landing);
        react.getCurrentReactContext().getNativeModule(EventModule.class).goToPage(
                "{\"className\":\"" + LoginActivity.class.getName() + "\",\"params\":\"\",\"enterUrls\":\"\",\"url\":\"\"}");
        // nextStarted is read once without waiting, so goToPage must have recorded the login start
        // synchronously.
        LoginActivity login = AppDriver.open(AppDriver.nextStarted());
        ((TextView) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.edit_code)).setText(password);
        AppDriver.tap(login.findViewById(R.id.login));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null);
        Activity screen = AppDriver.open(next[0]);
        // the user pulls the home list down to load it
        PullToRefreshListView home = AppDriver.pullView(screen.getWindow().getDecorView());
        // A screen without a pull-to-refresh list is returned as opened. Otherwise the test waits
        // up to 30 s for the list's expected text to show.
        if (home != null) {
            home.setRefreshing();
            AppDriver.waitFor(() -> AppDriver.describe(screen).contains("未制单消费"));
        }
        return screen;
    }
}
