/*
 * Drives an approver's side of report approval: pending counts on home, the approval list, and
 * approving, rejecting, adding a signer or returning a report from its detail screen.
 * twoReportsWaitingForZhangWei seeds two reports and logs the approver in; approvalList and open
 * then walk from home to one report's detail. The field first links the setup to the later lookups
 * of the bill. Screens that ask for a user are answered by faking the org-user list's result with
 * shadowOf(...).receiveResult. Effects are checked on the server's live bill row and in the last
 * toast.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pending counts and approve or reject one report: 李小梅 submits two reports to 张伟, who
 * sees them counted, opens one from his approval list and decides on it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseAccountDetailActivityTest {

    /**
     * Id of the first seeded report; twoReportsWaitingForZhangWei must run before a test reads the
     * bill by it.
     */
    private String first;

    /** Two reports of 李小梅 waiting for 张伟; 张伟 logged in on his home screen. */
    private Activity twoReportsWaitingForZhangWei() throws Exception {
        // Three records; the first report takes 9001 and 9002, so its detail must show 35.50 +
        // 120.00 = 155.50.
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        BillFlow.consume("9003", "10002", "ZS", "住宿", "300.00", System.currentTimeMillis());
        // Both reports are sent to approver 10003, which makes the pending count on his home 2.
        first = BillFlow.submit("10002", "客户拜访", "10003", "9001", "9002").getJSONObject("object").getString("id");
        BillFlow.submit("10002", "出差住宿", "10003", "9003");
        // Logs in as the approver 10003 after the bills exist, so the first home load already
        // counts them.
        Activity home = AppDriver.login("13800000003", "member123");
        AppDriver.advance(1500);
        return home;
    }

    /** From home's title button to the report tab of the approval list, refreshed by a pull. */
    private Activity approvalList(Activity home) throws Exception {
        // The home title button starts the approval list; BillFlow.next hands back that started
        // intent.
        AppDriver.tap(home.findViewById(R.id.imageview_right));
        Activity list = AppDriver.open(BillFlow.next());
        AppDriver.advance(1500);
        // The report tab is chosen before the pull, so the refresh loads report bills.
        BillFlow.tap(list, "报销");
        AppDriver.pull(list.getWindow().getDecorView());
        AppDriver.advance(2500);
        return list;
    }

    private ExpenseAccountDetailActivity open(Activity list, String title) throws Exception {
        // Fails the test at once if no row shows the title.
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), title));
        ExpenseAccountDetailActivity detail = AppDriver.open(BillFlow.next());
        AppDriver.advance(2000);
        return detail;
    }

    @Test
    public void approverSeesTwoWaitingAndPassesOneToTheNextApprover() throws Exception {
        Activity home = twoReportsWaitingForZhangWei();
        // The pending count appears as a line of its own in the described screen text, here 2.
        assertTrue(AppDriver.describe(home), AppDriver.describe(home).contains("\n  2\n"));
        Activity list = approvalList(home);
        // The report tab shows its count in brackets.
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("(2)"));
        ExpenseAccountDetailActivity detail = open(list, "客户拜访");
        String screen = AppDriver.describe(detail);
        // The status line must name submitter and approver, and the total must be 155.50 from the
        // two records.
        assertTrue(screen, screen.contains("李小梅 已提交，待 张伟 审批") && screen.contains("155.50元"));

        // Approve first opens a dialog; the poll waits until its button for choosing the next
        // approver exists.
        AppDriver.tap(detail.findViewById(R.id.sure));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom) != null));
        Dialog approver = ShadowDialog.getLatestDialog();
        ((EditText) approver.findViewById(R.id.et_comment_info)).setText("同意，请王总审批");
        // That button starts the org-user list for a result; the test answers it with user 10001
        // under the extra key the screen reads.
        AppDriver.tap(approver.findViewById(R.id.rl_bottom));
        ShadowActivity.IntentForResult orgList = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(OrgUserListActivity.class.getName(), orgList.intent.getComponent().getClassName());
        Intent chosen = new Intent();
        chosen.putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(detail, "10001"));
        // Delivers the choice as if the list had returned OK; only after this does confirming send
        // the approval.
        shadowOf(detail).receiveResult(orgList.intent, Activity.RESULT_OK, chosen);
        AppDriver.tap(approver.findViewById(R.id.tv_confirm));

        JSONObject bill = BillFlow.bill(first);
        // Approving hands the bill to 10001 while the status stays "200", and bpmApprovalflow
        // records 10003 as the last approver.
        assertTrue(AppDriver.waitFor(() -> "10001".equals(bill.getString("nowapprid"))));
        assertTrue(AppDriver.waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("200", bill.getString("status"));
        assertEquals("同意，请王总审批", bill.getString("lastapprsug"));
        assertEquals("10003", bill.getJSONObject("bpmApprovalflow").getString("lastapprid"));
    }

    @Test
    public void rejectedReportGoesBackToTheSubmitterWithTheComment() throws Exception {
        Activity list = approvalList(twoReportsWaitingForZhangWei());
        ExpenseAccountDetailActivity detail = open(list, "客户拜访");
        // Reject opens a dialog at once; its suggestion field and done button send the rejection.
        AppDriver.tap(detail.findViewById(R.id.cancel));
        Dialog reject = ShadowDialog.getLatestDialog();
        ((EditText) reject.findViewById(R.id.sug)).setText("缺少发票");
        AppDriver.tap(reject.findViewById(R.id.done));

        JSONObject bill = BillFlow.bill(first);
        // A rejection sets status "400", saves the suggestion and closes the detail screen.
        assertTrue(AppDriver.waitFor(() -> "400".equals(bill.getString("status"))));
        assertTrue(AppDriver.waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.isFinishing());
        assertEquals("缺少发票", bill.getString("lastapprsug"));
    }

    /** The add-signer dialog's "more" list answered with the user of this id, then confirmed. */
    private static void addSigner(ExpenseAccountDetailActivity detail, String userId) {
        // Adding a signer uses the same pattern as approving: a dialog, then the org-user list
        // answered with a faked result, then confirm.
        AppDriver.tap(detail.findViewById(R.id.add_approver));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("单据加签给")));
        Dialog signer = ShadowDialog.getLatestDialog();
        AppDriver.tap(signer.findViewById(R.id.rl_bottom));
        ShadowActivity.IntentForResult orgList = shadowOf(detail).getNextStartedActivityForResult();
        Intent chosen = new Intent();
        chosen.putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(detail, userId));
        shadowOf(detail).receiveResult(orgList.intent, Activity.RESULT_OK, chosen);
        AppDriver.tap(signer.findViewById(R.id.tv_confirm));
    }

    @Test
    public void approverAddsASignerWhoDecidesNext() throws Exception {
        ExpenseAccountDetailActivity detail = open(approvalList(twoReportsWaitingForZhangWei()), "客户拜访");
        // With signer 10001 the bill moves to him, the status stays "200" and the screen closes.
        addSigner(detail, "10001");

        JSONObject bill = BillFlow.bill(first);
        assertTrue(AppDriver.waitFor(() -> "10001".equals(bill.getString("nowapprid"))));
        assertTrue(AppDriver.waitFor(() -> "加签成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.isFinishing());
        assertEquals("200", bill.getString("status"));
    }

    @Test
    public void approverCannotAddHimselfAsSigner() throws Exception {
        ExpenseAccountDetailActivity detail = open(approvalList(twoReportsWaitingForZhangWei()), "客户拜访");
        // 10003 is the logged-in approver himself: the app shows an error and the bill's current
        // approver does not change.
        addSigner(detail, "10003");

        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("不能加签给自己")));
        assertEquals("10003", BillFlow.bill(first).getString("nowapprid"));
    }

    @Test
    public void approverReturnsTheReportForEdit() throws Exception {
        // 张伟 may return reports for edit (role bit 4096)
        AppDriver.server().state.find("users", "id", "10003").put("role", "4104");
        // The role is set before the setup helper logs the approver in; 4104 is 4096 + 8, so bit
        // 4096 joins the bit already counted in.
        ExpenseAccountDetailActivity detail = open(approvalList(twoReportsWaitingForZhangWei()), "客户拜访");
        // This button exists for a role with bit 4096 and asks for confirmation in a dialog.
        AppDriver.tap(detail.findViewById(R.id.imageview_right_left_left));
        assertTrue(AppDriver.dialogTexts().contains("单据将退回到草稿状态，确定返回修改吗？"));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        JSONObject bill = BillFlow.bill(first);
        // Returning for edit sets status "210", sets nowapprid to "0" and closes the detail
        // screen.
        assertTrue(AppDriver.waitFor(() -> "210".equals(bill.getString("status"))));
        assertTrue(AppDriver.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.isFinishing());
        assertEquals("0", bill.getString("nowapprid"));
    }
}
