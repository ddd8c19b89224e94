package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34 my applications: list, detail, close an approved one, delete a draft; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuinessTripListActivityTest {

    @Test
    public void applicationsAreListedClosedAndDeleted() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        save(home, "上海客户拜访", "3000");
        save(home, "北京培训", "2000");
        // what the approvers' final approval leaves (J25)
        JSONObject approved = LoanActivityTest.bill("北京培训");
        approved.put("status", "300");
        approved.put("statusname", "审批通过");

        Activity list = AppDriver.open(new Intent(home, BuinessTripListActivity.class));
        AppDriver.advance(2000);
        String shown = AppDriver.describe(list);
        assertTrue(shown, shown.contains("北京培训\n  审批通过") && shown.contains("¥2000.00")
                && shown.contains("上海客户拜访\n  草稿") && shown.contains("¥3000.00"));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "北京培训"));
        Activity detail = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);
        shown = AppDriver.describe(detail);
        assertEquals(BusinessTripDetailActivity.class, detail.getClass());
        assertTrue(shown, shown.contains("¥ 2000.00") && shown.contains("B003"));
        LoanActivityTest.find(detail.getWindow().getDecorView(), "关闭申请单").performClick();
        LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppDriver.waitFor(() -> "2".equals(approved.getString("closestate"))));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "上海客户拜访"));
        Activity draft = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);
        assertTrue(AppDriver.describe(draft).contains("编辑申请单"));
        draft.findViewById(R.id.imageview_right_left).performClick();
        LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppDriver.waitFor(draft::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", LoanActivityTest.bill("上海客户拜访").getString("isdelete"));
    }

    private static void save(Activity home, String title, String amount) {
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(form.get(), "申请事由", title);
        LoanActivityTest.setField(form.get(), "预计金额", amount);
        form.get().findViewById(R.id.save).performClick();
        assertTrue(AppDriver.waitFor(form.get()::isFinishing));
        form.pause().stop().destroy();
    }
}
