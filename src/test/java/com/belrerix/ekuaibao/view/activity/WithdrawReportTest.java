/*
 * Builds bills on the server with BillFlow, opens them through the app's screens, and checks the
 * detail screen's actions by what reaches the server state, the toasts and the dialogs.
 * myReportInApproval is shared by three tests: it creates record 9001, submits it by user 10002
 * for approval by user 10003, logs in as 10002 and opens the detail from home. The cashier test
 * builds its own bill with approver 10001 and moves it to the cashier before opening the pay tab.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Detail of my report (share it, copy it, the cashier reminds me to print it) and withdraw it from
 * approval back to the editor, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawReportTest {

    /** 李小梅's report of record 9001 in approval with 张伟; she opens its detail from home. */
    static Activity myReportInApproval() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.submit("10002", "客户拜访", "10003", "9001");
        Activity home = AppDriver.login("13800000002", "member123");
        // The clock advances let the home list load before and after the pull refresh, so the
        // submitted bill is listed when its row is tapped.
        AppDriver.advance(1500);
        AppDriver.pull(home.getWindow().getDecorView());
        AppDriver.advance(2000);
        assertTrue(BillFlow.tapRow(home.getWindow().getDecorView(), "客户拜访"));
        Activity detail = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        AppDriver.advance(2000);
        return detail;
    }

    @Test
    public void submitterWithdrawsHerReportInApproval() throws Exception {
        Activity detail = myReportInApproval();
        String screen = AppDriver.describe(detail);
        // The screen description serves as the failure message; the detail must show the
        // in-approval status and the amount.
        assertTrue(screen, screen.contains("审批中") && screen.contains("35.50元"));

        AppDriver.tap(detail.findViewById(R.id.revoke));
        // Withdrawing asks for confirmation in a dialog, which is the latest one shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        BillFlow.tap(confirm.getWindow().getDecorView(), "确定");
        JSONObject bill = AppDriver.server().state.find("bills", "title", "客户拜访");
        // The test only requires the status to leave 200 and then the editor,
        // DailyReimbursementActivity, to have been started.
        assertTrue(AppDriver.waitFor(() -> !"200".equals(bill.getString("status"))));
        AppDriver.started(DailyReimbursementActivity.class);
    }

    @Test
    public void reportIsSharedByALinkWithAPassword() throws Exception {
        Activity detail = myReportInApproval();
        AppDriver.tap(detail.findViewById(R.id.imageview_right_mid));
        // myReportInApproval submitted the only bill on the server, so index 0 is that bill.
        JSONObject bill = AppDriver.server().state.list("bills").getJSONObject(0);
        // The share object and its code appear on the bill only after the tap, and the dialog must
        // show that code as the password.
        assertTrue(AppDriver.waitFor(() -> bill.getJSONObject("share") != null
                && AppDriver.dialogTexts().contains("密码：" + bill.getJSONObject("share").getString("code"))));
        assertTrue(AppDriver.dialogTexts(), AppDriver.dialogTexts().contains("/hose-web/share.html?id=" + bill.getString("id")));
    }

    @Test
    public void reportIsCopiedIntoANewDraftWithNewRecords() throws Exception {
        Activity detail = myReportInApproval();
        AppDriver.tap(detail.findViewById(R.id.imageview_right_left_left));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity copy = AppDriver.open(AppDriver.started(DailyReimbursementActivity.class));
        AppDriver.advance(2000);
        assertTrue(AppDriver.describe(copy), AppDriver.describe(copy).contains("¥ 35.50"));
        // Saves the copy from the editor.
        AppDriver.tap(copy.findViewById(R.id.imageview_right_left));

        assertTrue(AppDriver.waitFor(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The copy is a second bill at index 1, with status 100 and the same amount; its record
        // gets a new id instead of reusing 9001.
        assertEquals(2, AppDriver.server().state.list("bills").size());
        JSONObject draft = AppDriver.server().state.list("bills").getJSONObject(1);
        assertEquals("100", draft.getString("status"));
        assertEquals("35.50", draft.getString("docamt"));
        String record = draft.getJSONArray("details").getJSONObject(0).getString("id");
        assertTrue(record, !"9001".equals(record));
    }

    @Test
    public void cashierRemindsTheSubmitterToPrint() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        // Here the approver is 10001; the reply from submit carries the new bill's id under
        // object.id.
        String id = BillFlow.submit("10002", "客户拜访", "10001", "9001").getJSONObject("object").getString("id");
        BillFlow.toCashier(id);
        Activity list = BillFlow.payTab();
        assertTrue(AppDriver.describe(list), BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        Activity detail = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        AppDriver.advance(2000);

        AppDriver.tap(detail.findViewById(R.id.remind_print));
        assertTrue(AppDriver.waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server stores the reminding cashier's name in printreminduser, and the detail screen
        // closes once the reminder is sent.
        assertEquals("张伟", BillFlow.bill(id).getString("printreminduser"));
        assertTrue(detail.isFinishing());
    }
}
