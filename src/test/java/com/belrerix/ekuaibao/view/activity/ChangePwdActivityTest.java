/*
 * Opens the password screen from settings as user 10003, submits an old and a new password, and
 * reads the server's users table directly to see whether the new password was stored.
 */
package com.belrerix.ekuaibao.view.activity;

import static com.belrerix.ekuaibao.view.activity.Screens.dialogText;
import static com.belrerix.ekuaibao.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Change password from settings; a wrong old password is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Logs in and taps Me → settings → edit password, so each test starts on a fresh
     * change-password screen.
     */
    private static Activity changePwdScreen() throws Exception {
        Activity settings = Screens.fromMe("13800000003", "member123", R.id.settings, SettingsActivity.class);
        return Screens.tap(settings, R.id.edit_password, ChangePwdActivity.class);
    }

    @Test
    public void passwordIsChanged() throws Exception {
        StandInServer server = AppDriver.server();
        Activity changePwd = changePwdScreen();
        // The field ids don't match their use here: edit_phone takes the current password and
        // edit_code takes the new one, as the stored password asserted below shows.
        type(changePwd, R.id.edit_phone, "member123");
        type(changePwd, R.id.edit_code, "zhangwei88");
        AppDriver.tap(changePwd.findViewById(R.id.login));
        assertTrue(AppDriver.waitFor(changePwd::isFinishing));
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        assertEquals("zhangwei88", server.state.find("users", "id", "10003").getString("password"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        StandInServer server = AppDriver.server();
        Activity changePwd = changePwdScreen();
        // This current password is one character off, so the server refuses it. The dialog says
        // so, the screen stays open and the stored value is still "member123".
        type(changePwd, R.id.edit_phone, "member124");
        type(changePwd, R.id.edit_code, "zhangwei88");
        AppDriver.tap(changePwd.findViewById(R.id.login));
        assertTrue(dialogText().contains("原密码错误"));
        assertFalse(changePwd.isFinishing());
        assertEquals("member123", server.state.find("users", "id", "10003").getString("password"));
    }
}
