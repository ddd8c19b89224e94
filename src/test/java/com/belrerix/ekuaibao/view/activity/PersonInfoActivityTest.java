/*
 * Opens the profile screen from the Me tab through Screens.fromMe as the second seeded user and
 * checks the loaded values. It then edits and saves them, and the change must reach the server's
 * users and orgusers records and the local Users row. The binding's field names do not match what
 * the assertions show they hold: nicknameInput carries the full name, emailInput the department,
 * nameInput the nickname and phoneInput the email. A second test checks that an empty name and a
 * malformed email are refused with toasts and that nothing is saved.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** View and edit my profile; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void profileIsShownAndSaved() throws Exception {
        StandInServer server = AppDriver.server();
        PersonInfoActivity info = Screens.fromMe("13800000002", "member123", R.id.user_info, PersonInfoActivity.class);
        String shown = AppDriver.describe(info);
        assertTrue(shown, shown.contains("13800000002"));
        assertEquals("李小梅", info.binding.nicknameInput.getText().toString());
        assertEquals("市场部", info.binding.emailInput.getText().toString());
        assertEquals("小梅", info.binding.nameInput.getText().toString());
        assertEquals("lixm@xinghe.example", info.binding.phoneInput.getText().toString());

        info.binding.nicknameInput.setText("李晓梅");
        info.binding.emailInput.setText("市场一组");
        info.binding.nameInput.setText("梅子");
        info.binding.phoneInput.setText("meizi@xinghe.example");
        // The right-hand title button saves, and the screen closes only after a successful reply.
        AppDriver.tap(info.findViewById(R.id.imageview_right_left));

        assertTrue(AppDriver.waitFor(info::isFinishing));
        assertTrue(ShadowToast.showedToast("修改成功"));
        JSONObject user = server.state.find("users", "id", "10002");
        assertEquals("李晓梅", user.getString("fullname"));
        assertEquals("市场一组", user.getString("department"));
        assertEquals("梅子", user.getString("nickname"));
        assertEquals("meizi@xinghe.example", user.getString("email"));
        // The new full name also reaches the org user record for the same user id, so pickers
        // listing org users show it.
        assertEquals("李晓梅", server.state.find("orgusers", "userid", "10002").getString("fullname"));
        // The local Users row is updated as well, so the app shows the new values without fetching
        // them again.
        Users row = UserInfoOperator.loadCurrent(info);
        assertEquals("李晓梅", row.getFullname());
        assertEquals("市场一组", row.getDepartment());
        assertEquals("梅子", row.getNickname());
        assertEquals("meizi@xinghe.example", row.getEmail());
    }

    @Test
    public void emptyNameAndBadEmailAreRefused() throws Exception {
        StandInServer server = AppDriver.server();
        PersonInfoActivity info = Screens.fromMe("13800000002", "member123", R.id.user_info, PersonInfoActivity.class);
        // Clearing the full name field must be refused before anything is sent.
        info.binding.nicknameInput.setText("");
        AppDriver.tap(info.findViewById(R.id.imageview_right_left));
        assertTrue(ShadowToast.showedToast("姓名不能为空"));
        info.binding.nicknameInput.setText("李晓梅");
        // An email value without an @ must be refused by the form's format check.
        info.binding.phoneInput.setText("meizi");
        AppDriver.advance(1100);
        AppDriver.tap(info.findViewById(R.id.imageview_right_left));
        assertTrue(ShadowToast.showedToast("邮箱格式不正确"));
        // After both refusals the screen stays open and the server still holds the original full
        // name.
        assertFalse(info.isFinishing());
        assertEquals("李小梅", server.state.find("users", "id", "10002").getString("fullname"));
    }
}
