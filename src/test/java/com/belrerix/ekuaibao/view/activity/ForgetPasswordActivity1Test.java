package com.belrerix.ekuaibao.view.activity;

import static com.belrerix.ekuaibao.view.activity.Screens.dialogText;
import static com.belrerix.ekuaibao.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Reset a forgotten password, then the automatic login; and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivity1Test {

    /**
     * Builds a LoginActivity through its full setup and taps its forget link; Screens.tap hands
     * back the started screen, which must be a ForgetPasswordActivity1.
     */
    private static Activity forgetScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity forget = Screens.tap(login, R.id.forget, ForgetPasswordActivity1.class);
        return forget;
    }

    @Test
    public void newPasswordIsSetAndLogsIn() throws Exception {
        StandInServer server = AppDriver.server();
        Activity forget = forgetScreen();
        type(forget, R.id.edit_phone, "13800000002");
        AppDriver.tap(forget.findViewById(R.id.get_code));
        // The code is requested asynchronously, so the test polls until the server has stored it
        // under the mobile plus "#2", then types that stored value rather than a fixed one.
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13800000002#2")));
        type(forget, R.id.edit_code, server.state.captchas.get("13800000002#2"));
        Activity step2 = Screens.tap(forget, R.id.next_step, ForgetPasswordActivity2.class);

        type(step2, R.id.newpassword, "li654321");
        type(step2, R.id.confirm_password, "li654321");
        // Matching passwords on step 2 must lead straight to MainActivity2, with no separate
        // login.
        Screens.tap(step2, R.id.login, MainActivity2.class);
        assertEquals("li654321", server.state.find("users", "mobile", "13800000002").getString("password"));
        // The token now kept in AppPreferences must map, on the server, to user "10002", so the
        // new session belongs to the reset account.
        assertEquals("10002", server.state.tokens.get(AppPreferences.getInstance().getToken()));
        // The old password no longer opens the account
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13800000002");
        // On the login screen the password goes into edit_code; "member123" is the password held
        // before the reset.
        type(login, R.id.edit_code, "member123");
        AppDriver.tap(login.findViewById(R.id.login));
        assertTrue(dialogText().contains("用户名或密码错误"));
    }

    @Test
    public void unknownMobileAndMismatchedPasswordsAreRefused() throws Exception {
        StandInServer server = AppDriver.server();
        Activity forget = forgetScreen();
        type(forget, R.id.edit_phone, "13900000007");
        AppDriver.tap(forget.findViewById(R.id.get_code));
        assertTrue(dialogText().contains("该手机号未注册"));
        // Dismissed so that the dialog does not cover the next attempt on the same screen.
        ShadowDialog.getLatestDialog().dismiss();

        type(forget, R.id.edit_phone, "13800000003");
        AppDriver.tap(forget.findViewById(R.id.get_code));
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13800000003#2")));
        type(forget, R.id.edit_code, server.state.captchas.get("13800000003#2"));
        Activity step2 = Screens.tap(forget, R.id.next_step, ForgetPasswordActivity2.class);
        type(step2, R.id.newpassword, "zhang999");
        type(step2, R.id.confirm_password, "zhang998");
        AppDriver.tap(step2.findViewById(R.id.login));
        assertTrue(ShadowToast.showedToast("两次输入的密码不相同"));
        // showedToast looks through every toast of the test, not only the latest, so each refusal
        // message has only to have been shown once.
        type(step2, R.id.newpassword, "z12");
        AppDriver.tap(step2.findViewById(R.id.login));
        assertTrue(ShadowToast.showedToast("密码输入范围6-14位"));
        // Neither refusal may have started any screen.
        assertNull(AppDriver.nextStarted());
        // The server still holds the account's original password, so nothing was saved.
        assertEquals("member123", server.state.find("users", "mobile", "13800000003").getString("password"));
    }
}
