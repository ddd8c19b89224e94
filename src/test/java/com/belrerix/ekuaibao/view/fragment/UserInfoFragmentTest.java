/*
 * Exercises the Me tab and the home "+" menu through AppDriver, checking the activities they
 * start, the dialogs and toasts they show, and the server's orgauths records. me and addValueTab
 * are the shared routes: log in, switch to Me, drain already queued intents, then open the 增值功能
 * screen and one of its tabs. Every test that reads AppDriver.nextStarted drains the queue first,
 * so the intent it inspects is the one its own tap started.
 */
package com.belrerix.ekuaibao.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.activity.AddValueActivity;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.activity.SuggestActivity;
import com.belrerix.ekuaibao.view.widget.PluginScrollView;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's rows: value-added services, feedback, switching to the new app; the paid jobs of the home "+". */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private static Activity me() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        AppDriver.advance(300);
        // Empties the queue of intents left by login and the tab switch, so the next nextStarted
        // returns only what a later tap starts.
        while (AppDriver.nextStarted() != null) {
        }
        return home;
    }

    /** Opens Me → 增值功能 and its tab at the position. */
    private static Activity addValueTab(int position) throws Exception {
        Activity home = me();
        AppDriver.tap(home.findViewById(R.id.add_function));
        Intent next = AppDriver.nextStarted();
        assertEquals(AddValueActivity.class.getName(), next.getComponent().getClassName());
        Activity addValue = AppDriver.open(next);
        // The children of the tab strip are the tabs, indexed from 0.
        AppDriver.tap(((PluginScrollView) addValue.findViewById(R.id.pluginScrollView)).getLayouts().getChildAt(position));
        AppDriver.advance(300);
        return addValue;
    }

    @Test
    public void valueAddedServicesTrialIsRefusedAndTheContactFormOpens() throws Exception {
        // Tab 2 is a tier the org does not have, so nothing on the page reads 已开通.
        Activity addValue = addValueTab(2);
        String shown = AppDriver.describe(addValue);
        assertTrue(shown, shown.contains("增值功能") && shown.contains("基础版") && shown.contains("高级版") && !shown.contains("已开通"));
        // the tab page has room on a drawn screen, and the tabs share the row
        AppDriver.drawn(addValue);
        assertTrue(addValue.findViewById(R.id.pager).getHeight() > 1000);
        LinearLayout tabs = ((PluginScrollView) addValue.findViewById(R.id.pluginScrollView)).getLayouts();
        assertTrue(tabs.getChildAt(tabs.getChildCount() - 1).getRight() > 900);
        BillFlow.tap(addValue, "申请试用");
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("确定为企业申请试用该功能吗？")));
        // Confirming sends the trial request; the refusal dialog follows and no orgauths record is
        // added.
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请");
        // the vendor's licence side grants no trial here
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("该功能无法在此开通试用，请联系我们开通")));
        assertTrue(!AppDriver.describe(addValue).contains("已开通"));
        assertEquals(0, AppDriver.server().state.list("orgauths").size());

        // The info button starts MallActivity with a WEBURL extra rather than a trial, leading to
        // the contact form.
        AppDriver.tap(addValue.findViewById(R.id.btn_info));
        Intent form = AppDriver.nextStarted();
        assertEquals(MallActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("WEBURL").startsWith("http://form.mikecrm.com/"));
    }

    @Test
    public void trialIsNotRequestedForATierTheOrgHas() throws Exception {
        // Seeds an orgauths record for module erp so that the tier counts as owned.
        JSONObject erp = new JSONObject();
        erp.put("orgbid", "E2001");
        erp.put("moduleid", "erp");
        erp.put("code", "100");
        AppDriver.server().state.list("orgauths").add(erp);
        Activity addValue = addValueTab(1);
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(addValue).contains("已开通")));
        BillFlow.tap(addValue, "申请试用");
        // For an owned tier, the trial button only toasts 已开通.
        assertTrue(AppDriver.waitFor(() -> "已开通".equals(ShadowToast.getTextOfLatestToast())));
        // no confirmation, so no trial request follows
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Still only the seeded record.
        assertEquals(1, AppDriver.server().state.list("orgauths").size());
    }

    @Test
    public void paidInvoiceJobsOfThePlusMenuAreRefusedWithoutTheirFlags() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        // Both paid jobs get the same refusal toast and start nothing.
        for (String job : new String[] {"验证发票", "导入发票"}) {
            AppDriver.tap(home.findViewById(R.id.create_button));
            AppDriver.advance(1500);
            // Clears earlier toasts so the assertion reads this tap's toast, not one left over
            // from the previous job.
            ShadowToast.reset();
            BillFlow.tap(home, job);
            assertEquals(job, "该功能为收费功能，请联系企业管理员开通", ShadowToast.getTextOfLatestToast());
            // A null from nextStarted means the job's screen never started.
            assertEquals(job, null, AppDriver.nextStarted());
            AppDriver.advance(1500);
        }
    }

    @Test
    public void feedbackOpensFromTheHomeTitleBarAndFromMe() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        // The home title bar's left image opens SuggestActivity directly.
        AppDriver.tap(home.findViewById(R.id.imageview_left));
        assertEquals(SuggestActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        AppDriver.advance(300);
        // The tab switch can queue intents of its own, so the queue is drained again before the Me
        // row is tapped.
        while (AppDriver.nextStarted() != null) {
        }
        AppDriver.tap(home.findViewById(R.id.suggest));
        Intent next = AppDriver.nextStarted();
        assertEquals(SuggestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppDriver.describe(AppDriver.open(next)).contains("意见反馈"));
    }

    @Test
    public void newVersionStartsItsReactApplicationWithTheUsersSession() throws Exception {
        Activity home = me();
        AppDriver.tap(home.findViewById(R.id.ekb_v2));
        Intent next = AppDriver.nextStarted();
        assertEquals(EkbProActivity.class.getName(), next.getComponent().getClassName());
        // The React root view's launch properties carry the logged-in user's mobile and id, and a
        // session string containing the token that AppPreferences holds.
        Bundle launch = ((ReactRootView) AppDriver.open(next).findViewById(R.id.rn_third_setting)).getAppProperties();
        assertEquals("13800000001", launch.getString("mobile"));
        assertEquals("10001", launch.getString("userid"));
        assertTrue(launch.getString("session").contains(AppPreferences.getInstance().getToken()));
    }
}
