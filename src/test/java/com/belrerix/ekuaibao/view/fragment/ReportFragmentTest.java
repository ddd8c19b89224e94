package com.belrerix.ekuaibao.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J46 the 统计 tab: personal and company reports computed by the stand-in from its bills. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    private static void bill(String id, String status, String userid, double amount, String feetype) {
        JSONObject bill = new JSONObject(true);
        bill.put("id", id);
        bill.put("billtype", "B001");
        bill.put("status", status);
        bill.put("userid", userid);
        bill.put("orgid", "2001");
        bill.put("docamt", amount);
        bill.put("submitdate", System.currentTimeMillis() - 60000L);
        bill.put("details", JSON.parseArray("[{\"id\":\"c" + id + "\",\"feetype\":\"" + feetype + "\",\"actlamount\":" + amount + "}]"));
        AppDriver.server().state.list("bills").add(bill);
    }

    @Test
    public void personalAndCompanyReportsShowTheMonthsBills() throws Exception {
        bill("8801", "200", "10001", 100, "JT01");
        bill("8802", "300", "10001", 150, "CY");
        bill("8803", "200", "10002", 80, "ZS");
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.report_button));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("100.00 审核中")));
        String personal = AppDriver.describe(home);
        assertTrue(personal.contains("个人报表"));
        assertTrue(personal.contains("150.00 已支付"));
        assertTrue(personal.contains("餐饮\n  60.0%\n  150.00"));

        AppDriver.tap(home.findViewById(R.id.textview_title));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(popup.getContentView().findViewById(R.id.report_corpration));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("企业报表")));
        String company = AppDriver.describe(home);
        assertTrue(company.contains("部门"));
        assertTrue(company.contains("180.00 审核中"));
        assertTrue(company.contains("餐饮\n  45.5%\n  150.00"));
    }

    @Test
    public void memberSeesOnlyOwnBillsAndNoCompanyReport() throws Exception {
        bill("8801", "200", "10001", 100, "JT01");
        bill("8803", "200", "10002", 80, "ZS");
        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.tap(home.findViewById(R.id.report_button));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("80.00 审核中")));
        assertFalse(AppDriver.describe(home).contains("100.00"));
        AppDriver.tap(home.findViewById(R.id.textview_title));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
