/*
 * Covers an approver's history and search screens. The first test lists reports he passed on, and
 * the third lists reports he paid. The second searches bills still waiting for him by words, by
 * state and by type. Each test seeds reports with BillFlow, moves them on by posting approve.do
 * directly, then opens BillFlow.approvals for approver 10003. openReportHistory walks the view
 * tree to find the history entry of the report tab. Rows are checked by text and by the intent a
 * tap starts.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My approval history and the search of my approvals: the reports 张伟 passed on are listed
 * and open; the ones waiting for him are found by words, state and type; against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class FinshedReimbursementActivityTest {

    /** The history row of the report tab ("查看已审批的单据" under 报销). */
    private static Intent openReportHistory(View view) {
        // Several views may carry this id; each candidate is tapped and kept only if the intent it
        // started is for bill type B001.
        if (view.getId() == R.id.rl_finshed_exprpt) {
            AppDriver.tap(view);
            Intent next = AppDriver.nextStarted();
            if (next != null && "B001".equals(next.getStringExtra("billtype"))) {
                return next;
            }
        }
        // Depth-first through children, returning the first matching intent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Intent next = openReportHistory(((ViewGroup) view).getChildAt(i));
                if (next != null) {
                    return next;
                }
            }
        }
        // null when no view in this subtree led to the report history.
        return null;
    }

    @Test
    public void approvedReportsAreListedAndOpen() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        // Each report goes to approver 10003 and is then passed to 10001 with vstatus 200, so it
        // lands in 10003's history rather than his queue.
        for (String[] report : new String[][]{{"客户拜访", "9001"}, {"出差餐饮", "9002"}}) {
            String id = BillFlow.submit("10002", report[0], "10003", report[1]).getJSONObject("object").getString("id");
            // 张伟's app passes it on to 王建国
            BillFlow.post("/loan/approve.do", "orgid=2001&userid=10003&billtype=B001&id=" + id
                    + "&vstatus=200&nowapprid=10001&lastapprsug=ok&isSureInv=0");
        }
        Activity approvals = BillFlow.approvals("13800000003");
        // The report tab must be current before searching for its history row.
        BillFlow.tap(approvals, "报销");
        AppDriver.advance(500);
        Activity history = AppDriver.open(openReportHistory(approvals.getWindow().getDecorView()));
        AppDriver.advance(1500);
        // The history is opened, then pulled, so it fetches from the server.
        AppDriver.pull(history.getWindow().getDecorView());
        AppDriver.advance(2500);
        // History rows show the type name, a dot, then the title.
        assertTrue(AppDriver.describe(history), BillFlow.tapRow(history.getWindow().getDecorView(), "报销・出差餐饮"));
        // Tapping a history row opens the report detail screen.
        assertEquals(ExpenseAccountDetailActivity.class.getName(), BillFlow.next().getComponent().getClassName());
        assertTrue(AppDriver.describe(history).contains("报销・客户拜访"));
    }

    @Test
    public void waitingBillsAreFoundByWordsStateAndType() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        BillFlow.consume("9003", "10002", "ZS", "住宿", "300.00", System.currentTimeMillis());
        // Two bills wait for 10003 and both titles contain "客户"; the third goes to 10001 and is
        // then moved to 10003 for payment.
        BillFlow.submit("10002", "客户拜访", "10003", "9001");
        BillFlow.submit("10002", "客户餐饮", "10003", "9002");
        String toPay = BillFlow.submit("10002", "出差住宿", "10001", "9003").getJSONObject("object").getString("id");
        BillFlow.toCashier(toPay);
        Activity approvals = BillFlow.approvals("13800000003");
        AppDriver.tap(approvals.findViewById(R.id.imageview_right_left));
        SearchApproveBillActivity search = AppDriver.open(AppDriver.started(SearchApproveBillActivity.class));
        // Kept as the screen root so the filter rows can be tapped by text.
        View screen = search.getWindow().getDecorView();

        ((EditText) search.findViewById(R.id.search_box)).setText("客户");
        // "客户" matches the first two titles only, never the bill waiting for payment.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(search).contains("客户拜访")));
        assertTrue(AppDriver.describe(search).contains("客户餐饮"));
        assertFalse(AppDriver.describe(search).contains("出差住宿"));

        ((EditText) search.findViewById(R.id.search_box)).setText("");
        // An empty box lists every waiting bill again, the payment one included.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(search).contains("出差住宿")));
        // The second filter opens state choices; "待支付" leaves only the bill waiting for payment.
        AppDriver.tap(search.findViewById(R.id.pager2_layout));
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(screen, "待支付")));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(search).contains("客户拜访")));
        // The first filter narrows by type: the report category, then its daily report type.
        AppDriver.tap(search.findViewById(R.id.pager1_layout));
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(screen, "报销")));
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(screen, "日常报销单")));
        assertFalse(AppDriver.describe(search).contains("客户拜访"));
        // The remaining row states who approved it and who pays next.
        assertTrue(AppDriver.describe(search), AppDriver.describe(search).contains("王建国 审批同意，转 张伟 支付"));
        assertTrue(BillFlow.tapRow(screen, "出差住宿"));
        assertEquals(ExpenseAccountDetailActivity.class.getName(), BillFlow.next().getComponent().getClassName());
    }

    @Test
    public void paidReportsAreListedInThePayHistory() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        // Each report is approved by 10001, moved to 10003 and paid with vstatus 300, so both
        // belong in 10003's pay history.
        for (String[] report : new String[][]{{"客户拜访", "9001"}, {"出差餐饮", "9002"}}) {
            String id = BillFlow.submit("10002", report[0], "10001", report[1]).getJSONObject("object").getString("id");
            // 王建国 hands it to 张伟, whose app pays it
            BillFlow.toCashier(id);
            BillFlow.post("/loan/approve.do", "orgid=2001&userid=10003&billtype=B001&id=" + id
                    + "&vstatus=300&nowapprid=0&lastapprsug=&paymethod=2&isSureInv=0");
        }
        ReimbursementApprovalAndPayActivity approvals = BillFlow.approvals("13800000003");
        BillFlow.tap(approvals, "支付");
        // The pay tab's fragment exposes the history entry as a field, so it is tapped directly.
        AppDriver.tap(((com.belrerix.ekuaibao.view.fragment.PayReimbursementFragment) approvals.getCurrentFragment()).finishedLayout);
        Activity history = AppDriver.open(AppDriver.started(FinshedPayReimbursementActivity.class));
        AppDriver.advance(1500);
        AppDriver.pull(history.getWindow().getDecorView());
        // Polled, because the rows arrive only after the pull's reply.
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(history.getWindow().getDecorView(), "报销・客户拜访")));
        assertEquals(ExpenseAccountDetailActivity.class.getName(), BillFlow.next().getComponent().getClassName());
        String paid = AppDriver.describe(history);
        // Each paid row carries the line saying the viewer paid the report.
        assertTrue(paid, paid.contains("报销・出差餐饮") && paid.contains("我支付了该报销单"));
    }
}
