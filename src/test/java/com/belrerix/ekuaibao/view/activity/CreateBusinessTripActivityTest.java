package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33 create an application from the add menu, save it and submit one, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CreateBusinessTripActivityTest {

    @Test
    public void applicationIsSavedOrSubmittedToTheChosenApprover() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(form.get(), "申请事由", "上海客户拜访");
        LoanActivityTest.setField(form.get(), "预计金额", "3000");
        form.get().findViewById(R.id.save).performClick();
        assertTrue(AppDriver.waitFor(form.get()::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        form.pause().stop().destroy();
        JSONObject draft = LoanActivityTest.bill("上海客户拜访");
        assertEquals("B003", draft.getString("billtype"));
        assertEquals("100", draft.getString("status"));
        assertEquals("3000", draft.getJSONObject("extend").getString("applymoney"));

        form = LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        Activity trip = form.get();
        LoanActivityTest.setField(trip, "申请事由", "北京培训");
        LoanActivityTest.setField(trip, "预计金额", "2000");
        trip.findViewById(R.id.commit).performClick();
        AppDriver.advance(2000);
        Dialog approvers = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(approvers.getWindow().getDecorView()).contains("送审给"));
        approvers.findViewById(R.id.rl_bottom).performClick();
        Intent pick = AppDriver.nextStarted();
        assertEquals(OrgUserListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(trip).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(trip, "10003")));
        approvers.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(trip::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = LoanActivityTest.bill("北京培训");
        assertEquals("200", sent.getString("status"));
        assertEquals("10003", sent.getString("nowapprid"));
    }
}
