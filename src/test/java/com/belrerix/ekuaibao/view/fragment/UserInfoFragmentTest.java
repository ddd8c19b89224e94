package com.belrerix.ekuaibao.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.activity.AddValueActivity;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.activity.SuggestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's rows: J48 value-added services, J49 feedback, J51 switching to the new app. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private static Activity me() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        home.findViewById(R.id.user_info_button).performClick();
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        return home;
    }

    @Test
    public void valueAddedServicesListTheTiersAndOpenTheContactForm() throws Exception {
        Activity home = me();
        home.findViewById(R.id.add_function).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(AddValueActivity.class.getName(), next.getComponent().getClassName());
        Activity addValue = AppDriver.open(next);
        String shown = AppDriver.describe(addValue);
        assertTrue(shown.contains("增值功能"));
        assertTrue(shown.contains("基础版"));
        assertTrue(shown.contains("ERP对接"));
        assertTrue(shown.contains("高级版"));
        addValue.findViewById(R.id.btn_info).performClick();
        Intent form = AppDriver.nextStarted();
        assertEquals(MallActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("WEBURL").startsWith("http://form.mikecrm.com/"));
    }

    @Test
    public void feedbackOpensFromTheHomeTitleBarAndFromMe() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        home.findViewById(R.id.imageview_left).performClick();
        assertEquals(SuggestActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.user_info_button).performClick();
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        home.findViewById(R.id.suggest).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(SuggestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppDriver.describe(AppDriver.open(next)).contains("意见反馈"));
    }

    @Test
    public void newVersionGetsTheSessionAndOpensItsLoginHost() throws Exception {
        Activity home = me();
        home.findViewById(R.id.ekb_v2).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(EkbProActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("mobile"));
        assertEquals("10001", next.getStringExtra("userid"));
        JSONObject session = JSON.parseObject(AppPreferences.getInstance().getString("ekb_v2_session", ""));
        assertEquals(AppPreferences.getInstance().getToken(), session.getString("token"));
        assertTrue(AppDriver.server().state.tokens.containsKey(session.getString("token")));
    }
}
