/*
 * Tests the approval list of user 10003, opened with mobile 13800000003: which tabs each role
 * sees, batch approval with failures reported per report, batch rejection, and how the loan and
 * authorization tabs load. twoWaiting seeds two records, submits a report for each with 10003 as
 * approver, adds a favourite approver, then opens the 报销 tab and pulls to refresh until its
 * fragment holds both reports. It also sets first and second, which the batch tests read
 * afterwards. Outcomes are checked on the server's bill records through BillFlow.bill.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.view.fragment.AuthorizeApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.LoanApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.ReimbursementApprovalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import standin.StandInServer;

/**
 * The approval tabs by role and batch approval and rejection: reports of 李小梅 waiting for 张伟 are
 * decided on together from his approval list, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementApprovalAndPayActivityTest {

    /**
     * Ids of the reports titled 客户拜访 and 出差餐饮, taken from the submit responses in twoWaiting.
     */
    private String first;
    private String second;

    /** Two reports of 李小梅 waiting for 张伟, in his refreshed report tab. */
    private ReimbursementApprovalAndPayActivity twoWaiting() throws Exception {
        // 35.50 + 120.00 = 155.50, the sum that the batch selection summary is expected to show.
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        first = BillFlow.submit("10002", "客户拜访", "10003", "9001").getJSONObject("object").getString("id");
        second = BillFlow.submit("10002", "出差餐饮", "10003", "9002").getJSONObject("object").getString("id");
        // 王建国 is one of 张伟's favourite approvers
        JSONObject fav = new JSONObject();
        // The favourite entry in org 2001 links user 10003 to user 10001, which is the approver
        // then picked in the batch approval dialog.
        fav.put("orgid", "2001");
        fav.put("userid", "10003");
        fav.put("favuserid", "10001");
        AppDriver.server().state.list("favs").add(fav);
        ReimbursementApprovalAndPayActivity list = BillFlow.approvals("13800000003");
        BillFlow.tap(list, "报销");
        // Pull-to-refresh loads the reports submitted above; the wait ends once the fragment
        // reports two checked items.
        AppDriver.pull(list.getWindow().getDecorView());
        assertTrue(AppDriver.waitFor(() -> ((ReimbursementApprovalFragment) list.getCurrentFragment()).getCheckedItems().size() == 2));
        return list;
    }

    @Test
    public void waitingBillsShowInTheTabPageOnADrawnScreen() throws Exception {
        ReimbursementApprovalAndPayActivity list = twoWaiting();
        // Lets the tabs settle before AppDriver.drawn lays the screen out, so heights and
        // visibility can be measured.
        AppDriver.advance(1000);
        View screen = AppDriver.drawn(list);
        View strip = list.findViewById(R.id.tab_layout);
        // The tab strip must have a real height under 300 px: laid out, but not filling the
        // screen.
        assertTrue(strip.getHeight() > 0 && strip.getHeight() < 300);
        assertTrue(AppDriver.seen(BillFlow.byText(screen, "客户拜访")));
        assertTrue(AppDriver.seen(BillFlow.byText(screen, "出差餐饮")));
    }

    @Test
    public void batchApprovalPassesTheBillsAndListsTheOnesThatFailed() throws Exception {
        ReimbursementApprovalAndPayActivity list = twoWaiting();
        // meanwhile 李小梅 withdraws the second one from her phone
        BillFlow.post("/withdrawbill.do", "orgid=2001&userid=10002&billid=" + second);

        // Batch mode is entered from the right-hand title image; 批量审批 confirms it before the
        // empty-selection refusal is checked.
        AppDriver.tap(list.findViewById(R.id.imageview_right));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("批量审批")));
        AppDriver.tap(list.findViewById(R.id.sure));
        assertTrue(AppDriver.dialogTexts().contains("请选择要审批的单据"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "出差餐饮"));
        // The summary gives the count and sum of the selection: 2 reports, 35.50 + 120.00 = 155.50
        // yuan.
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("已选择2条，155.50元"));
        AppDriver.tap(list.findViewById(R.id.sure));
        // Confirming opens the approver dialog, which lists the favourite approver who is picked
        // next together with a comment.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("同意并发送给")));
        Dialog approver = ShadowDialog.getLatestDialog();
        assertTrue(BillFlow.tapRow(approver.getWindow().getDecorView(), "王建国"));
        ((EditText) approver.findViewById(R.id.et_comment_info)).setText("批量同意");
        AppDriver.tap(approver.findViewById(R.id.tv_confirm));

        // The withdrawn report fails on its own: one failure is listed with its title and reason,
        // the first report moves on to 10001 with the comment as lastapprsug, and the second stays
        // at status 100.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("失败1条")));
        assertTrue(AppDriver.dialogTexts(), AppDriver.dialogTexts().contains("1.<<出差餐饮>> 失败，原因：单据草稿，不能审批"));
        JSONObject passed = BillFlow.bill(first);
        assertEquals("10001", passed.getString("nowapprid"));
        assertEquals("批量同意", passed.getString("lastapprsug"));
        assertEquals("100", BillFlow.bill(second).getString("status"));
    }

    @Test
    public void onlyACashierHasThePayTab() throws Exception {
        // A member signing in with 13800000002 sees the report and loan tabs but no pay tab.
        String member = AppDriver.describe(BillFlow.approvals("13800000002"));
        assertTrue(member, member.contains("报销") && member.contains("借款"));
        assertFalse(member, member.contains("支付"));
    }

    @Test
    public void loanTabRefreshLeavesTheAuthorizationTabWithoutTheLoan() throws Exception {
        // 李小梅's loan waiting for 张伟, sent from her phone
        BillFlow.post("/loan/loanbillsave.do", "orgid=2001&userid=10002&action=200&nowapprid=10003&data="
                + URLEncoder.encode("{\"title\":\"备用金\",\"loanmoney\":\"300\"}", "UTF-8"));
        // The loan was saved with action 200 and nowapprid 10003 before the screen opened, so
        // refreshing the loan tab must find exactly one item.
        ReimbursementApprovalAndPayActivity list = BillFlow.approvals("13800000003");
        BillFlow.tap(list, "借款");
        AppDriver.pull(list.getWindow().getDecorView());
        assertTrue(AppDriver.waitFor(() -> ((LoanApprovalFragment) list.getCurrentFragment()).getCheckedApproves().size() == 1));
        // Moving to the authorization tab after the loan tab has loaded must not carry the loan
        // over into that tab's adapter.
        BillFlow.tap(list, "授权");
        AppDriver.advance(500);
        assertTrue(((AuthorizeApprovalFragment) list.getCurrentFragment()).getAdapterApproves().isEmpty());
    }

    @Test
    public void anAuthorizationListWithoutObjectLeavesTheTabEmpty() throws Exception {
        // The authorization list endpoint is replaced with one that answers ok with a null object,
        // and the tab must end up empty.
        AppDriver.server().api("/applyAuth/listbills.do", req -> StandInServer.ok(null));
        ReimbursementApprovalAndPayActivity list = BillFlow.approvals("13800000003");
        BillFlow.tap(list, "授权");
        AppDriver.pull(list.getWindow().getDecorView());
        AppDriver.advance(1000);
        assertTrue(((AuthorizeApprovalFragment) list.getCurrentFragment()).getAdapterApproves().isEmpty());
    }

    @Test
    public void batchRejectionReturnsBothWithTheComment() throws Exception {
        ReimbursementApprovalAndPayActivity list = twoWaiting();
        AppDriver.tap(list.findViewById(R.id.imageview_right));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("批量审批")));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "出差餐饮"));
        // The cancel button rejects the selection and opens a dialog whose sug field holds the
        // comment.
        AppDriver.tap(list.findViewById(R.id.cancel));
        Dialog reject = ShadowDialog.getLatestDialog();
        ((EditText) reject.findViewById(R.id.sug)).setText("缺少发票");
        AppDriver.tap(reject.findViewById(R.id.done));

        // Both reports must end at status 400 with the comment stored as lastapprsug.
        assertTrue(AppDriver.waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast())));
        for (String id : new String[]{first, second}) {
            assertEquals("400", BillFlow.bill(id).getString("status"));
            assertEquals("缺少发票", BillFlow.bill(id).getString("lastapprsug"));
        }
    }
}
