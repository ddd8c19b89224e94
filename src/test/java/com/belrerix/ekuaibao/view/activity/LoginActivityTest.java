/*
 * Tests the login screen against the server from AppDriver.server(). A seeded user reaches
 * MainActivity2 with user and org ids and a server-issued token stored. A wrong password leaves
 * the screen open with no token saved. A user without a company lands on NoCompanyActivity. One
 * test makes sure that replies arriving after a successful login do not start the home screen a
 * second time. setUp only keeps the server, so tests can read its token map.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Log in and log out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    @Test
    public void seededUserLogsInAndReachesHome() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        assertEquals(MainActivity2.class, home.getClass());
        EKuaiBaoApplication app = (EKuaiBaoApplication) RuntimeEnvironment.getApplication();
        assertEquals("10001", app.getCurrentUserId());
        assertEquals("2001", app.getOrgId());
        // The token saved in preferences must be a key of the server's token map, which proves it
        // is the one the server issued rather than any stored value.
        assertTrue(server.state.tokens.containsKey(AppPreferences.getInstance().getToken()));
    }

    @Test
    public void repliesAfterTheLoginOpenHomeOnce() throws Exception {
        // Login is driven by hand instead of AppDriver.login, so the activities it starts can be
        // inspected one by one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edit_code)).setText("admin123");
        AppDriver.tap(login.findViewById(R.id.login));
        assertNotNull(AppDriver.started(MainActivity2.class));
        // the session's other replies still reach the finishing login screen
        AppDriver.advance(3000);
        Intent again;
        // nextStarted returns null once the queue of started intents is empty. The loop drains it
        // and allows no further MainActivity2.
        while ((again = AppDriver.nextStarted()) != null) {
            assertNotEquals(MainActivity2.class.getName(), again.getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edit_code)).setText("wrong");
        AppDriver.tap(login.findViewById(R.id.login));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("用户名或密码错误")));
        // On refusal no activity is started, the screen stays open, and the saved token remains
        // the empty string.
        assertNull(AppDriver.nextStarted());
        assertFalse(login.isFinishing());
        assertEquals("", AppPreferences.getInstance().getToken());
    }

    @Test
    public void userWithoutCompanyGoesToNoCompanyScreen() throws Exception {
        Activity next = AppDriver.login("13800000004", "guest123");
        assertEquals(NoCompanyActivity.class, next.getClass());
    }
}
