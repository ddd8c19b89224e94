package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J35 the loan form's link row offers the approved applications, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripSelectActivityTest {

    @Test
    public void approvedApplicationIsOfferedFromTheLoanForm() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> trip =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(trip.get(), "申请事由", "北京培训");
        LoanActivityTest.setField(trip.get(), "预计金额", "2000");
        trip.get().findViewById(R.id.save).performClick();
        assertTrue(AppDriver.waitFor(trip.get()::isFinishing));
        trip.pause().stop().destroy();
        // what the approvers' final approval leaves (J25)
        JSONObject approved = LoanActivityTest.bill("北京培训");
        approved.put("status", "300");

        ActivityController<LoanActivity> form = LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class);
        View row = LoanActivityTest.find(form.get().getWindow().getDecorView(), "关联申请单");
        while (row.findViewById(R.id.et_info) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.et_info).performClick();
        Intent open = AppDriver.nextStarted();
        assertEquals(BusinessTripSelectActivity.class.getName(), open.getComponent().getClassName());
        Activity select = AppDriver.open(open);
        AppDriver.advance(2000);
        String shown = AppDriver.describe(select);
        assertTrue(shown, shown.contains("北京培训"));
    }
}
