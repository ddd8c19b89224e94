package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void show(String what) {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println(what + " toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + (d == null ? null : d.isShowing() + AppDriver.texts(d.getWindow().getDecorView())));
        Intent n;
        while ((n = AppDriver.nextStarted()) != null) System.out.println(what + " started " + n);
    }

    @Test
    public void trip() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> c = LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        Activity a = c.get();
        System.out.println(AppDriver.describe(a));
        show("open");
        try { LoanActivityTest.setField(a, "申请事由", "上海客户拜访"); LoanActivityTest.setField(a, "预计金额", "3000"); } catch (Throwable t) { System.out.println(t); }
        a.findViewById(R.id.save).performClick();
        AppDriver.advance(3000);
        c.pause().stop().destroy();
        c = LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        a = c.get();
        LoanActivityTest.setField(a, "申请事由", "北京培训");
        LoanActivityTest.setField(a, "预计金额", "2000");
        a.findViewById(R.id.save).performClick();
        AppDriver.advance(3000);
        c.pause().stop().destroy();
        AppDriver.nextStarted();
        for (Class<?> k : new Class<?>[] {BuinessTripListActivity.class, ApplyBillListActivity.class}) {
            try {
                Activity list = AppDriver.open(new Intent(home, k));
                AppDriver.advance(3000);
                System.out.println(AppDriver.describe(list));
                show("list");
                LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "北京培训"));
                Intent n = AppDriver.nextStarted();
                System.out.println("tap " + n);
                Activity det = AppDriver.open(n);
                AppDriver.advance(3000);
                System.out.println(AppDriver.describe(det));
                show("detail");
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
            }

    @Test
    public void reqMoney0() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<RequestMoneyBillActivity> c = LoanActivityTest.openFromAddMenu(home, "请款单", RequestMoneyBillActivity.class);
        Activity a = c.get();
        System.out.println(AppDriver.describe(a));
        show("open");
        try {
        LoanActivityTest.setField(a, "请款事由", "供应商货款");
        a.findViewById(R.id.tv_commit_name).performClick();
        AppDriver.advance(3000);
        show("commit");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("bills " + AppDriver.server().state.list("bills"));
        Activity list = AppDriver.open(new Intent(home, ReqMoneyBillListActivity.class));
        AppDriver.advance(2000);
        System.out.println(AppDriver.describe(list));
        show("list");
    }
}
