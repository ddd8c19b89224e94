package com.belrerix.ekuaibao.view.activity;

import static com.belrerix.ekuaibao.view.activity.Screens.dialogText;
import static com.belrerix.ekuaibao.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Change the bound mobile: verify the old number, then the new one; a taken number is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivity1Test {

    /**
     * Shared by both tests: it logs in as user 10002 and returns the step-two screen, ready for a
     * new number.
     */
    private static Activity verifyOldNumber(StandInServer server) throws Exception {
        Activity info = Screens.fromMe("13800000002", "member123", R.id.user_info, PersonInfoActivity.class);
        Activity step1 = Screens.tap(info, R.id.change_phone, ChangePhoneActivity1.class);
        assertTrue(AppDriver.describe(step1).contains("13800000002"));
        AppDriver.tap(step1.findViewById(R.id.get_code));
        // The code is never known in advance, so the test waits until the server has stored it
        // under the mobile joined with "#3", then types it back.
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13800000002#3")));
        type(step1, R.id.edit_code, server.state.captchas.get("13800000002#3"));
        return Screens.tap(step1, R.id.next_step, ChangePhoneActivity2.class);
    }

    @Test
    public void mobileIsChanged() throws Exception {
        StandInServer server = AppDriver.server();
        Activity step2 = verifyOldNumber(server);
        type(step2, R.id.phone_number, "13900000006");
        AppDriver.tap(step2.findViewById(R.id.get_code));
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13900000006#3")));
        type(step2, R.id.edit_code, server.state.captchas.get("13900000006#3"));
        AppDriver.tap(step2.findViewById(R.id.finish));

        assertTrue(AppDriver.waitFor(step2::isFinishing));
        // After a successful change, three places must agree: the server row for user 10002, the
        // locally stored current user and the bid of the application's current user.
        assertEquals("13900000006", server.state.find("users", "id", "10002").getString("mobile"));
        assertEquals("13900000006", UserInfoOperator.loadCurrent(step2).getMobile());
        assertEquals("13900000006",
                ((EKuaiBaoApplication) RuntimeEnvironment.getApplication()).getCurrentUser().getBid());
    }

    @Test
    public void numberOfAnotherUserIsRefused() throws Exception {
        StandInServer server = AppDriver.server();
        Activity step2 = verifyOldNumber(server);
        type(step2, R.id.phone_number, "13800000001");
        AppDriver.tap(step2.findViewById(R.id.get_code));
        // 13800000001 is the admin's login number elsewhere in these tests, so the server already
        // holds it for another user; the refusal shows as a dialog right after get_code is tapped.
        assertTrue(dialogText().contains("该手机号已注册"));
        assertFalse(step2.isFinishing());
        // The server row still holds the old number, and the screen stays open, so the refused
        // attempt changed nothing.
        assertEquals("13800000002", server.state.find("users", "id", "10002").getString("mobile"));
    }
}
