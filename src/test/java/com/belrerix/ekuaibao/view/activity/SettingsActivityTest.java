/*
 * Tests settings reached from the Me tab as the admin user: log out, the server ending the
 * session, the update check and the about page. openSettings goes through Screens.fromMe, so each
 * test starts logged in, with a token in AppPreferences that the server's tokens map knows. The
 * end of a session is checked in four places: the server token, the saved token, the application's
 * current user and the stored user record.
 */
package com.belrerix.ekuaibao.view.activity;

import static com.belrerix.ekuaibao.view.activity.Screens.dialogText;
import static com.belrerix.ekuaibao.AppDriver.started;
import static com.belrerix.ekuaibao.view.activity.Screens.tap;
import static com.belrerix.ekuaibao.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Settings and about, the update check and log out, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static Activity openSettings() throws Exception {
        return Screens.fromMe("13800000001", "admin123", R.id.settings, SettingsActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLandingPage() throws Exception {
        StandInServer server = AppDriver.server();
        Activity settings = openSettings();
        String token = AppPreferences.getInstance().getToken();
        assertTrue(server.state.tokens.containsKey(token));
        EKuaiBaoApplication app = (EKuaiBaoApplication) RuntimeEnvironment.getApplication();
        // A third-party binding is saved under the user's mobile first, so that log out can be
        // shown to remove it too.
        app.saveDidi("{\"token\":\"didi-token\"}", "13800000001");

        AppDriver.tap(settings.findViewById(R.id.exit_login));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(sheet.getWindow().getDecorView()).contains("退出登录"));
        // The sure row of the sheet confirms, after which the landing screen must be started.
        AppDriver.tap(sheet.findViewById(R.id.layout_sure));

        started(EkbProActivity.class);
        assertFalse(server.state.tokens.containsKey(token));
        assertEquals("", AppPreferences.getInstance().getToken());
        assertNull(app.getCurrentUser());
        assertNull(UserInfoOperator.loadCurrent(settings));
        // the third-party binding kept under the user's mobile goes with the session
        assertEquals("", AppPreferences.getInstance().getString("TP_key_didi13800000001", ""));
    }

    @Test
    public void sessionEndedByTheServerLogsOut() throws Exception {
        Activity settings = openSettings();
        // Clearing the server's token map ends every session at once, without telling the app.
        AppDriver.server().state.tokens.clear();
        // Any request that needs the session is now answered with code 501
        Activity changePwd = tap(settings, R.id.edit_password, ChangePwdActivity.class);
        // The change-password screen reuses the edit_phone and edit_code ids for its two password
        // fields, and its request then meets the ended session.
        type(changePwd, R.id.edit_phone, "admin123");
        type(changePwd, R.id.edit_code, "admin456");
        AppDriver.tap(changePwd.findViewById(R.id.login));

        Intent landing = started(EkbProActivity.class);
        // The landing intent must carry intent_data_push set to 2; the default of -1 would mean
        // the extra was missing.
        assertEquals(2, landing.getIntExtra("intent_data_push", -1));
        assertEquals("", AppPreferences.getInstance().getToken());
        assertNull(UserInfoOperator.loadCurrent(settings));
    }

    @Test
    public void updateCheckAnswersLatestOptionalOrForced() throws Exception {
        Activity settings = openSettings();
        AppDriver.tap(settings.findViewById(R.id.update_version));
        // With no newer entry in the versions list, the check reports the app as current.
        assertTrue(dialogText().contains("当前已是最新版本"));
        ShadowDialog.getLatestDialog().dismiss();

        // A newer version whose minversion does not exceed the client's 1.0.0 is offered in a
        // dialog.
        JSONObject newer = JSONObject.parseObject("{\"id\":\"2\",\"appid\":\"1\",\"versionname\":\"1.2.0\","
                + "\"content\":\"新增功能\",\"packageurl\":\"http://127.0.0.1/ekb.apk\",\"minversion\":\"1.0.0\"}");
        AppDriver.server().state.list("versions").add(newer);
        AppDriver.tap(settings.findViewById(R.id.update_version));
        assertTrue(AppDriver.waitFor(() -> dialogText().contains("最新版本为1.2.0，当前客户端版本为1.0.0")));
        ShadowDialog.getLatestDialog().dismiss();

        // Raising minversion above the client's version on the same object, which is already in
        // the server list, makes the check open UpdateActivity instead of a dialog.
        newer.put("minversion", "1.1.0");
        AppDriver.tap(settings.findViewById(R.id.update_version));
        Activity update = AppDriver.open(started(UpdateActivity.class));
        assertTrue(AppDriver.describe(update).contains("新增功能"));
    }

    @Test
    public void aboutOpensTheAgreement() throws Exception {
        // Screens.tap waits for each tap to start the named screen, so the test passes only if
        // both screens open in turn.
        Activity about = tap(openSettings(), R.id.about, AboutUsActivity.class);
        tap(about, R.id.agreement, AgreementActivity.class);
    }
}
