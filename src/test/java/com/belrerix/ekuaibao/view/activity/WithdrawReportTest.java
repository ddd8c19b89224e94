package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J20 detail of my report and J21 withdraw it from approval back to the editor, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawReportTest {

    private static void pull(View view) {
        if (view instanceof PullToRefreshBase && view.isShown()) {
            ((PullToRefreshBase<?>) view).setRefreshing();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pull(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void submitterWithdrawsHerReportInApproval() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        String id = BillFlow.submit("10002", "客户拜访", "10003", "9001").getJSONObject("object").getString("id");
        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.advance(1500);
        pull(home.getWindow().getDecorView());
        AppDriver.advance(2000);
        assertTrue(BillFlow.tapRow(home.getWindow().getDecorView(), "客户拜访"));
        Activity detail = AppDriver.open(BillFlow.next());
        AppDriver.advance(2000);
        String screen = AppDriver.describe(detail);
        assertTrue(screen, screen.contains("审批中") && screen.contains("35.50元"));

        detail.findViewById(R.id.revoke).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        BillFlow.tap(confirm.getWindow().getDecorView(), "确定");
        JSONObject bill = BillFlow.bill(id);
        assertTrue(AppDriver.waitFor(() -> !"200".equals(bill.getString("status"))));
        AppDriver.started(DailyReimbursementActivity.class);
    }
}
