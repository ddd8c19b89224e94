/*
 * Seeds bills into the test server's state, logs in, and reads the report tab's rendered text to
 * check totals and category shares in the admin's personal and company reports and in a member's
 * view. bill gives each record one detail line carrying the whole amount, so a bill's fee type
 * decides the category it counts toward. The assertions pin down status labels, money formatting
 * with thousands separators, and percentages with one decimal.
 */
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
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 统计 tab: personal and company reports computed by the stand-in from its bills. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    private static void bill(String id, String status, String userid, double amount, String feetype) {
        // true makes fastjson keep the keys in insertion order.
        JSONObject bill = new JSONObject(true);
        bill.put("id", id);
        bill.put("billtype", "B001");
        bill.put("status", status);
        bill.put("userid", userid);
        bill.put("orgid", "2001");
        bill.put("docamt", amount);
        // Dated one minute before now, so the bill falls in the period the report shows.
        bill.put("submitdate", System.currentTimeMillis() - 60000L);
        bill.put("details", JSON.parseArray("[{\"id\":\"c" + id + "\",\"feetype\":\"" + feetype + "\",\"actlamount\":" + amount + "}]"));
        AppDriver.server().state.list("bills").add(bill);
    }

    @Test
    public void personalAndCompanyReportsShowTheMonthsBills() throws Exception {
        // User 10001, the admin login, has 100 in status 200 and 150 in status 300, shown as 审核中
        // and 已支付; the personal CY (餐饮) share is 150 / (100 + 150) = 60.0%.
        bill("8801", "200", "10001", 100, "JT01");
        bill("8802", "300", "10001", 150, "CY");
        bill("8803", "200", "10002", 80, "ZS");
        bill("8804", "200", "10002", 892.50, "ZS");
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.report_button));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("100.00 审核中")));
        // the distribution's rows are laid out below its chart, as a phone's screen shows them
        AppDriver.drawn(home);
        String personal = AppDriver.describe(home);
        assertTrue(personal.contains("个人报表"));
        assertTrue(personal.contains("150.00 已支付"));
        assertTrue(personal.contains("餐饮\n  60.0%\n  150.00"));

        AppDriver.tap(home.findViewById(R.id.textview_title));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(popup.getContentView().findViewById(R.id.report_corpration));
        // The company report counts all four bills: 审核中 sums the status-200 ones, 100 + 80 +
        // 892.50 = 1,072.50, and 餐饮 is 150 / 1,222.50 ≈ 12.3%.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("企业报表")));
        AppDriver.drawn(home);
        String company = AppDriver.describe(home);
        assertTrue(company.contains("部门"));
        assertTrue(company, company.contains("1,072.50 审核中"));
        assertTrue(company.contains("餐饮\n  12.3%\n  150.00"));
        // the month's two amounts, long enough to stack, both show on the drawn screen
        assertTrue(AppDriver.seen(BillFlow.byText(home.getWindow().getDecorView(), "1,072.50 审核中")));
        assertTrue(AppDriver.seen(BillFlow.byText(home.getWindow().getDecorView(), "150.00 已支付")));
    }

    @Test
    public void memberSeesOnlyOwnBillsAndNoCompanyReport() throws Exception {
        bill("8801", "200", "10001", 100, "JT01");
        bill("8803", "200", "10002", 80, "ZS");
        // The member login sees only user 10002's bills, here the 80.00 one, and not the admin's
        // 100.00.
        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.tap(home.findViewById(R.id.report_button));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("80.00 审核中")));
        assertFalse(AppDriver.describe(home).contains("100.00"));
        AppDriver.tap(home.findViewById(R.id.textview_title));
        // For a member, the title tap opens no report switcher, so no popup was ever shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
