/*
 * Tests the loan list and detail screens using bills created through LoanActivityTest's helpers.
 * The first test withdraws a submitted loan from its detail screen, then reopens a draft in the
 * editing form and deletes it. The second test repays a paid loan through the repay dialog. Each
 * result is checked on the server's bill records, found by title with LoanActivityTest.bill. When
 * the list contains a pull-to-refresh view, a refresh is forced so the list shows bills made
 * before it opened.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My loans, detail, withdraw and delete; repay; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoanDetailActivityTest {

    @Test
    public void loansAreListedWithdrawnAndDeleted() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        // A draft and a submitted loan are made first, with different titles, so the list shows
        // one row for each status.
        LoanActivityTest.saveDraft(LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class), "草稿借款", "800");
        LoanActivityTest.submit(LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class), "差旅借款", "1200", "10003");
        Activity list = Robolectric.buildActivity(LoanListActivity.class, new Intent(home, LoanListActivity.class)).setup().get();
        // pullView may return null. Only when it finds the view does the test wait 500 ms and then
        // start a refresh, which triggers a reload.
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = AppDriver.pullView(list.getWindow().getDecorView());
        if (pull != null) {
            AppDriver.advance(500);
            pull.setRefreshing();
        }
        AppDriver.advance(2000);
        String shown = AppDriver.describe(list);
        // The status names the rows must show are 审批中 for the submitted loan and 草稿 for the draft.
        assertTrue(shown, shown.contains("差旅借款") && shown.contains("审批中") && shown.contains("草稿借款") && shown.contains("草稿"));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "差旅借款"));
        Activity detail = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);
        shown = AppDriver.describe(detail);
        // The amount appears with ¥ and two decimals. The flow line names the submitter and the
        // approver who was chosen in submit.
        assertTrue(shown, shown.contains("¥1200.00") && shown.contains("王建国提交，待张伟"));
        AppDriver.tap(detail.findViewById(R.id.revoke));
        // The withdraw confirmation is answered by tapping the dialog's 确定 text.
        AppDriver.tap(LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(AppDriver.waitFor(detail::isFinishing));
        // A withdrawn bill stays on the server, with its status changed to 100.
        assertEquals("100", LoanActivityTest.bill("差旅借款").getString("status"));

        // The list activity is still alive after the detail screen closed, so its rows are
        // searched again without rebuilding it.
        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "草稿借款"));
        Intent edit = AppDriver.nextStarted();
        // A draft row opens LoanActivity, the editing form, rather than the detail screen.
        assertEquals(LoanActivity.class.getName(), edit.getComponent().getClassName());
        Activity draft = AppDriver.open(edit);
        AppDriver.advance(2000);
        AppDriver.tap(draft.findViewById(R.id.imageview_right_left));
        AppDriver.tap(LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(AppDriver.waitFor(draft::isFinishing));
        // Deleting keeps the record and sets isdelete to 1, so bill still finds it by title.
        assertEquals("1", LoanActivityTest.bill("草稿借款").getString("isdelete"));
    }

    @Test
    public void paidLoanIsRepaidUpToItsBalance() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        LoanActivityTest.submit(LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class), "项目借款", "1500", "10003");
        // what the cashier's payment leaves: paid, the whole amount still to repay
        JSONObject paid = LoanActivityTest.bill("项目借款");
        paid.put("status", "300");
        paid.put("statusname", "已支付");
        paid.put("loanbalance", "1500.00");
        // and the push the app then receives (PushClientHelper)
        org.simple.eventbus.EventBus.getDefault().postSticky("LoanListFragment.ACTION_UPDATE_LOAN_FROMPUSH", new org.simple.eventbus.NULL());
        Activity list = Robolectric.buildActivity(LoanListActivity.class, new Intent(home, LoanListActivity.class)).setup().get();
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = AppDriver.pullView(list.getWindow().getDecorView());
        if (pull != null) {
            AppDriver.advance(500);
            pull.setRefreshing();
        }
        // The test waits until the loan is listed without any row still reading 审批中, which shows
        // the edited status was fetched.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("项目借款") && !AppDriver.describe(list).contains("审批中")));
        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "项目借款"));
        Activity detail = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);

        AppDriver.tap(LoanActivityTest.find(detail.getWindow().getDecorView(), "发起还款"));
        Dialog repay = ShadowDialog.getLatestDialog();
        ((TextView) repay.findViewById(R.id.sug)).setText("2000");
        AppDriver.tap(repay.findViewById(R.id.done));
        assertEquals("还款金额不能大于借款单剩余金额", ShadowToast.getTextOfLatestToast());
        ((TextView) repay.findViewById(R.id.sug)).setText("0");
        AppDriver.tap(repay.findViewById(R.id.done));
        assertEquals("还款金额必须大于0", ShadowToast.getTextOfLatestToast());
        // Neither refused amount changed the balance.
        assertEquals("1500.00", paid.getString("loanbalance"));

        ((TextView) repay.findViewById(R.id.sug)).setText("500");
        AppDriver.tap(repay.findViewById(R.id.done));
        // A 500 repayment leaves 1500.00 − 500 = 1000.00, written by the server into the same
        // record this test holds.
        assertTrue(AppDriver.waitFor(() -> "1000.00".equals(paid.getString("loanbalance"))));
        AppDriver.advance(1000);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还款申请已递交"));
    }
}
