package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the account tests. Under Robolectric a finished screen is not destroyed, so its
 * receivers stay registered and may start their next screen again; a step therefore waits for
 * the screen it expects and passes over such repeats.
 */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the app starts a screen of the given class and returns its intent. */
    static Intent started(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        assertTrue("no " + expected.getSimpleName() + " started", AppDriver.waitFor(() -> {
            Intent intent;
            while ((intent = AppDriver.nextStarted()) != null) {
                if (intent.getComponent().getClassName().equals(expected.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        return next[0];
    }

    /** Taps a view and opens the screen of the given class that it starts. */
    static <T extends Activity> T tap(Activity screen, int id, Class<T> expected) throws Exception {
        while (AppDriver.nextStarted() != null) {
            // earlier starts are passed over
        }
        screen.findViewById(id).performClick();
        return AppDriver.open(started(expected));
    }

    /** The texts of the dialog showing now. */
    static String dialogText() {
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Logs a seeded user in and opens a row of the Me tab of home. */
    static <T extends Activity> T fromMe(String mobile, String password, int row, Class<T> expected) throws Exception {
        Activity home = AppDriver.login(mobile, password);
        home.findViewById(R.id.user_info_button).performClick();
        AppDriver.advance(100);
        return tap(home, row, expected);
    }
}
