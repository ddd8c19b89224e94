/*
 * Shared steps for the account tests, imported statically by the register and settings tests. tap
 * drains every started intent before tapping, so that AppDriver.started finds the one this tap
 * produced. fromMe builds on tap after logging in and switching to the Me tab.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the account tests; each waits for the screen it expects (AppDriver.started). */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and opens the screen of the given class that it starts. */
    static <T extends Activity> T tap(Activity screen, int id, Class<T> expected) throws Exception {
        // Draining the intents already recorded makes sure the screen opened next was started by
        // this tap and not by an earlier one.
        while (AppDriver.nextStarted() != null) {
            // earlier starts are passed over
        }
        AppDriver.tap(screen.findViewById(id));
        return AppDriver.open(AppDriver.started(expected));
    }

    /** The texts of the dialog showing now. */
    static String dialogText() {
        // Waits for a dialog that is showing, so an earlier, dismissed dialog is never read.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Logs a seeded user in and opens a row of the Me tab of home. */
    static <T extends Activity> T fromMe(String mobile, String password, int row, Class<T> expected) throws Exception {
        Activity home = AppDriver.login(mobile, password);
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        // A short advance of the clock comes after the Me tab tap and before the row is tapped.
        AppDriver.advance(100);
        return tap(home, row, expected);
    }
}
