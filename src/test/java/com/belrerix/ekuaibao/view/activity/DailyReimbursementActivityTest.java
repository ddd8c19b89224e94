/*
 * Exercises the daily expense report screen. Consumption records are seeded with
 * `BillFlow.consume`. `newReportWithRecords` then logs in, opens a new report from home's create
 * button, and feeds the records picked on `CreateExpenseActivity` back with `receiveResult`,
 * because activities built here pass no results to each other on their own. Submitting goes
 * through the server's rule check before the approver dialog appears, and `chooseApprover` answers
 * the org-user picker and confirms. The tests read bills, consumes, favs and templates straight
 * from server state. The loan tests post approvals over HTTP to move a loan's balance through
 * write-offs.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URLEncoder;

import standin.StandInServer;

/** Create a daily expense report from consumption records and submit it; write a paid loan off against it; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DailyReimbursementActivityTest {

    /** 李小梅 opens a new report from home's "+", with her records 9001 and 9002 added. */
    private DailyReimbursementActivity newReportWithRecords() throws Exception {
        // This is user 10002's login, so the records seeded for this helper must carry userid
        // 10002.
        return newReportWithRecords("13800000002", "member123");
    }

    /** A user opens a new report from home's "+", with their records added. */
    private DailyReimbursementActivity newReportWithRecords(String mobile, String password) throws Exception {
        Activity home = AppDriver.login(mobile, password);
        // Advancing the clock lets home's startup loads finish before the create button is tapped.
        AppDriver.advance(1000);
        AppDriver.tap(home.findViewById(R.id.create_button));
        AppDriver.advance(1200);
        BillFlow.tap(home, "报销单");
        DailyReimbursementActivity daily = AppDriver.open(BillFlow.next());
        AppDriver.advance(1500);
        // Delivers the window-focus callback by hand before the title is tapped.
        daily.onWindowFocusChanged(true);
        AppDriver.tap(daily.findViewById(R.id.rl_title_layout));
        // The title tap opens a dialog, and this item starts the records picker for a result.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.modify_to_person_approve_item));
        Intent pick = shadowOf(daily).getNextStartedActivityForResult().intent;
        // The picker is built from the exact intent the report started, so its extras match what
        // the report asked for.
        CreateExpenseActivity records = Robolectric.buildActivity(CreateExpenseActivity.class, pick).setup().get();
        AppDriver.advance(1000);
        AppDriver.tap(records.findViewById(R.id.textview_right));
        AppDriver.tap(records.findViewById(R.id.btn_next_step));
        // The records screen's result is handed back with the same intent, so the report matches
        // it to its own request.
        shadowOf(daily).receiveResult(pick, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        AppDriver.advance(500);
        return daily;
    }

    /** Submits the report and, in the dialog that asks for the approver, opens the loan picker. */
    private static ShadowActivity.IntentForResult openLoanPicker(DailyReimbursementActivity daily) {
        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
        // `waitFor` polls until the dialog's views show "送审给", which appears only after the rule
        // check passes.
        assertTrue(AppDriver.waitFor(() -> BillFlow.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送审给") != null));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_loan));
        // Returns the loan picker's intent, so the caller can build `LoanSelectActivity` and pass
        // its result back.
        return shadowOf(daily).getNextStartedActivityForResult();
    }

    /** Chooses the approver in the submit dialog, as the org list returns it, and confirms. */
    static void chooseApprover(DailyReimbursementActivity daily, String userId) {
        // The dialog is captured before `rl_bottom` starts the org list, so the confirm tap
        // reaches this same dialog.
        Dialog approver = ShadowDialog.getLatestDialog();
        AppDriver.tap(approver.findViewById(R.id.rl_bottom));
        ShadowActivity.IntentForResult orgList = shadowOf(daily).getNextStartedActivityForResult();
        assertEquals(OrgUserListActivity.class.getName(), orgList.intent.getComponent().getClassName());
        // The user is read from the local org-user table, so login must already have synced that
        // member there.
        Orguser user = OrgUserOperator.findOrgUserByKey(daily, userId);
        Intent chosen = new Intent();
        chosen.putExtra("intent_data-orguser", user);
        // `RESULT_OK` with the user under `"intent_data-orguser"` imitates the answer of
        // `OrgUserListActivity`.
        shadowOf(daily).receiveResult(orgList.intent, Activity.RESULT_OK, chosen);
        AppDriver.tap(approver.findViewById(R.id.tv_confirm));
    }

    @Test
    public void reportOfTwoRecordsIsSubmittedToTheChosenApprover() throws Exception {
        StandInServer server = AppDriver.server();
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        String screen = AppDriver.describe(daily);
        // The header counts two records, and the total is 35.50 + 120.00 = 155.50.
        assertTrue(screen, screen.contains("消费明细（2）") && screen.contains("¥ 155.50"));

        // The reason field is found by its label, not by its id.
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("客户拜访");
        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
        assertTrue(AppDriver.waitFor(() -> BillFlow.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送审给") != null));
        chooseApprover(daily, "10003");

        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MainActivity2.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // This test submits only one bill, so the first entry in the list is that bill.
        JSONObject bill = server.state.list("bills").getJSONObject(0);
        assertEquals("客户拜访", bill.getString("title"));
        assertEquals("200", bill.getString("status"));
        assertEquals("10003", bill.getString("nowapprid"));
        assertEquals("155.50", bill.getString("docamt"));
        // Each submitted record is linked to the new bill through `exprptid`.
        assertEquals(bill.getString("id"), server.state.find("consumes", "id", "9001").getString("exprptid"));
        assertEquals(bill.getString("id"), server.state.find("consumes", "id", "9002").getString("exprptid"));
    }

    @Test
    public void reportWithoutReasonIsNotSent() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
        AppDriver.advance(1000);
        // Without a reason, the screen stops at a toast and no bill reaches the server.
        assertEquals("请输入报销事由", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
    }

    @Test
    public void overBudgetReportIsResentWithForceAfterConfirm() throws Exception {
        StandInServer server = AppDriver.server();
        // This single record of 25000.00 is what the server answers as over budget.
        BillFlow.consume("9001", "10002", "ZS", "住宿", "25000.00", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("年会场地");
        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
        assertTrue(AppDriver.waitFor(() -> BillFlow.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送审给") != null));
        chooseApprover(daily, "10003");

        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("超出预算")));
        // Nothing is stored while the over-budget dialog waits. Tapping "继续" sends the report
        // again, and the stored bill has `isBudgetForce` set.
        assertTrue(server.state.list("bills").isEmpty());
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject bill = server.state.list("bills").getJSONObject(0);
        assertEquals("200", bill.getString("status"));
        assertTrue(bill.getBooleanValue("isBudgetForce"));
    }

    /** Fills the reason and taps submit: the server's rule check answers first. */
    private static void submit(DailyReimbursementActivity daily) {
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("客户拜访");
        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
    }

    /**
     * The null check covers the case where no dialog has shown yet. Only the latest dialog is
     * looked at.
     */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    /** 李小梅 submits a report from home to 张伟, not yet one of her favourite approvers. */
    private void submitToANewApprover() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        submit(daily);
        assertTrue(AppDriver.waitFor(() -> dialogShows("送审给")));
        chooseApprover(daily, "10003");
        // User 10003 is not yet among the submitter's favourites, so the server's answer leads to
        // this question.
        assertTrue(AppDriver.waitFor(() -> dialogShows("是否将张伟添加为常用审批人？")));
    }

    @Test
    public void newApproverBecomesAFavouriteWhenTheSubmitterAgrees() throws Exception {
        submitToANewApprover();
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加常用");
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().state.find("favs", "favuserid", "10003") != null));
        // The favourite is stored for the submitter, user 10002.
        assertEquals("10002", AppDriver.server().state.find("favs", "favuserid", "10003").getString("userid"));
        // home reads the answer: the member is starred here too
        assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the success toast, the local org-user copy of 10003 is starred as well.
        assertTrue(OrgUserOperator.findOrgUserByCode(RuntimeEnvironment.getApplication(), "10003").isStarred());
    }

    @Test
    public void newApproverIsNotKeptWhenTheSubmitterDeclines() throws Exception {
        submitToANewApprover();
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        AppDriver.advance(1000);
        // Declining stores no favourite on the server.
        assertTrue(AppDriver.server().state.list("favs").isEmpty());
    }

    @Test
    public void recordDeletedMeanwhileIsRefusedByTheRuleCheck() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        // deleted from her other phone after she added it
        AppDriver.server().state.find("consumes", "id", "9002").put("isdelete", "1");
        submit(daily);
        assertTrue(AppDriver.waitFor(() -> dialogShows("消费记录不存在或已删除：餐饮")));
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
    }

    @Test
    public void recordsPastTheFeePeriodAreListed() throws Exception {
        // 400 days back, in milliseconds (400 × 86400000), which is past the 365-day limit that
        // the dialog names.
        long old = System.currentTimeMillis() - 400L * 86400000L;
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", old);
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", old);
        DailyReimbursementActivity daily = newReportWithRecords();
        submit(daily);
        // Both expired records are named in the same dialog.
        assertTrue(AppDriver.waitFor(() -> dialogShows("出租车已超过365天报销期限") && dialogShows("餐饮已超过365天报销期限")));
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
    }

    @Test
    public void templateWithdrawnMeanwhileIsReportedAndReloaded() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        // the admin switches the template off while she fills it in
        AppDriver.server().state.find("templates", "id", 1001).put("disabled", "1");
        submit(daily);
        assertTrue(AppDriver.waitFor(() -> dialogShows("单据模板已变更，请重新选择模板")));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppDriver.advance(500);
        assertTrue(AppDriver.describe(daily), AppDriver.describe(daily).contains("报销事由"));
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
    }

    @Test
    public void templateDeletedMeanwhileIsReportedWithoutClosingTheReport() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        // the admin deletes the template while she fills it in
        AppDriver.server().state.list("templates").remove(AppDriver.server().state.find("templates", "id", 1001));
        submit(daily);
        assertTrue(AppDriver.waitFor(() -> dialogShows("单据模板已变更，请重新选择模板")));
        // The local template cache must drop template 1001 of bill type B001, while the report
        // itself stays open.
        assertTrue(AppDriver.waitFor(() -> TemplateOperator.loadTemplate(daily, 1001L, "B001") == null));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppDriver.advance(500);
        assertTrue(!daily.isFinishing() && AppDriver.server().state.list("bills").isEmpty());
    }

    @Test
    public void paidLoanIsWrittenOffByTheReportWhenItIsPaid() throws Exception {
        // 李小梅's loan of 300, approved and paid by the cashier 张伟 from their phones
        JSONObject loan = BillFlow.post("/loan/loanbillsave.do", "orgid=2001&userid=10002&action=200&nowapprid=10003&data="
                + URLEncoder.encode("{\"title\":\"备用金\",\"loanmoney\":\"300\"}", "UTF-8")).getJSONObject("object");
        // Two approvals by 10003, first with vstatus 320 and then with 300, leave the loan with a
        // balance of 300.00.
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=320&id=" + loan.getString("id"));
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=300&id=" + loan.getString("id"));
        assertEquals("300.00", BillFlow.bill(loan.getString("id")).getString("loanbalance"));
        BillFlow.consume("9001", "10002", "JT01", "出租车", "120.00", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("出差打车");
        ShadowActivity.IntentForResult pick = openLoanPicker(daily);
        assertEquals(LoanSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        LoanSelectActivity select = Robolectric.buildActivity(LoanSelectActivity.class, pick.intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(select).contains("剩余¥300.00")));
        assertTrue(BillFlow.tapRow(select.getWindow().getDecorView(), "剩余¥300.00"));
        String shown = AppDriver.describe(select);
        // The picker shows 120.00 of the report's 120.00 written off against this loan, with one
        // row chosen.
        assertTrue(shown, shown.contains("核销¥120.00/120.00") && shown.contains("确定(1)"));
        AppDriver.tap(select.findViewById(R.id.btn_next_step));
        shadowOf(daily).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(AppDriver.dialogTexts().contains("¥120.00"));
        chooseApprover(daily, "10003");
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject report = AppDriver.server().state.find("bills", "title", "出差打车");
        assertEquals("120.00", report.getString("writtenoffmoney"));
        // Submitting leaves the loan's balance unchanged. The write-off is deducted only once the
        // report is paid: 300.00 − 120.00 = 180.00.
        assertEquals("300.00", BillFlow.bill(loan.getString("id")).getString("loanbalance"));

        // 张伟 passes the report on to himself as cashier and pays it: the loan keeps 180
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=320&nowapprid=10003&id=" + report.getString("id"));
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=300&id=" + report.getString("id"));
        assertEquals("180.00", BillFlow.bill(loan.getString("id")).getString("loanbalance"));
    }

    @Test
    public void loanTakingTheRestOfTheReportWritesOffTheExactDifference() throws Exception {
        // 李小梅's paid loans of 100.10 and 500; her report of 300.30 takes 100.10, then the 200.20 left
        String secondLoan = null;
        // Each loan is saved, then approved with vstatus 320 and 300. `secondLoan` ends up holding
        // the id of the 500 loan, the last one saved.
        for (String money : new String[]{"100.10", "500"}) {
            JSONObject loan = BillFlow.post("/loan/loanbillsave.do", "orgid=2001&userid=10002&action=200&nowapprid=10003&data="
                    + URLEncoder.encode("{\"title\":\"备用金\",\"loanmoney\":\"" + money + "\"}", "UTF-8")).getJSONObject("object");
            BillFlow.post("/loan/approve.do", "userid=10003&vstatus=320&id=" + loan.getString("id"));
            BillFlow.post("/loan/approve.do", "userid=10003&vstatus=300&id=" + loan.getString("id"));
            secondLoan = loan.getString("id");
        }
        BillFlow.consume("9001", "10002", "JT01", "出租车", "300.30", System.currentTimeMillis());
        DailyReimbursementActivity daily = newReportWithRecords();
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("出差打车");
        ShadowActivity.IntentForResult pick = openLoanPicker(daily);
        LoanSelectActivity select = Robolectric.buildActivity(LoanSelectActivity.class, pick.intent).setup().get();
        // Tapping the row inside `waitFor` retries until the list has loaded. The 100.10 loan is
        // tapped first, so the 500 loan covers the rest: 300.30 − 100.10 = 200.20.
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(select.getWindow().getDecorView(), "剩余¥100.10")));
        assertTrue(BillFlow.tapRow(select.getWindow().getDecorView(), "剩余¥500.00"));
        AppDriver.tap(select.findViewById(R.id.btn_next_step));
        shadowOf(daily).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        chooseApprover(daily, "10003");
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject report = AppDriver.server().state.find("bills", "title", "出差打车");
        BigDecimal rest = null;
        // Searches the report's write-off entries for the one whose source is the 500 loan.
        for (Object w : report.getJSONArray("writtenoff")) {
            if (secondLoan.equals(((JSONObject) w).getString("sourcebillid"))) {
                rest = new BigDecimal(((JSONObject) w).getString("writtenoffmoney"));
            }
        }
        // `compareTo` ignores scale, so 200.2 and 200.20 both pass. A `rest` left null would throw
        // here.
        assertEquals(0, new BigDecimal("200.20").compareTo(rest));
    }

    @Test
    public void reportFiledForAnotherIsHisAndWritesHisLoanOff() throws Exception {
        // 张伟 lets 王建国 file for him; 张伟's loan of 300, approved by 王建国 and paid by 张伟, from their phones
        JSONObject delegate = new JSONObject();
        delegate.put("orgid", "2001");
        delegate.put("operatorid", "10001");
        delegate.put("clientid", "10003");
        // This entry lets operator 10001 file reports for client 10003 in org 2001.
        AppDriver.server().state.list("clients").add(delegate);
        JSONObject loan = BillFlow.post("/loan/loanbillsave.do", "orgid=2001&userid=10003&action=200&nowapprid=10001&data="
                + URLEncoder.encode("{\"title\":\"备用金\",\"loanmoney\":\"300\"}", "UTF-8")).getJSONObject("object");
        // The client's loan is approved by 10001, passed to 10003, and paid by 10003.
        BillFlow.post("/loan/approve.do", "userid=10001&vstatus=320&nowapprid=10003&id=" + loan.getString("id"));
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=300&id=" + loan.getString("id"));
        BillFlow.consume("9001", "10001", "JT01", "出租车", "120.00", System.currentTimeMillis());
        // Logs in as 10001, the operator, whose record 9001 the report picks up.
        DailyReimbursementActivity daily = newReportWithRecords("13800000001", "admin123");
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("代张伟报销打车");
        BillFlow.tap(daily, "提交人");
        ShadowActivity.IntentForResult client = shadowOf(daily).getNextStartedActivityForResult();
        SelectClientActivity clients = Robolectric.buildActivity(SelectClientActivity.class, client.intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(clients.getWindow().getDecorView(), "张伟")));
        shadowOf(daily).receiveResult(client.intent, shadowOf(clients).getResultCode(), shadowOf(clients).getResultIntent());
        // The submitter label shows the client, with the operator named as the one who submitted
        // for him.
        assertTrue(AppDriver.describe(daily), AppDriver.describe(daily).contains("张伟(王建国代提交)"));
        ShadowActivity.IntentForResult pick = openLoanPicker(daily);
        LoanSelectActivity select = Robolectric.buildActivity(LoanSelectActivity.class, pick.intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(select.getWindow().getDecorView(), "剩余¥300.00")));
        AppDriver.tap(select.findViewById(R.id.btn_next_step));
        shadowOf(daily).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        chooseApprover(daily, "10002");
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject report = AppDriver.server().state.find("bills", "title", "代张伟报销打车");
        // The report belongs to the client, while the operator who filed it is kept in
        // `operatorid`.
        assertEquals("10003", report.getString("userid"));
        assertEquals("10001", report.getString("operatorid"));

        // listed as 张伟's to his app: in approval; handed to him as cashier and paid, finished, his loan keeping 180
        assertTrue(BillFlow.post("/exprpt/apphomepageinfo.do", "orgid=2001&userid=10003").toJSONString().contains("代张伟报销打车"));
        BillFlow.post("/loan/approve.do", "userid=10002&vstatus=320&nowapprid=10003&id=" + report.getString("id"));
        BillFlow.post("/loan/approve.do", "userid=10003&vstatus=300&id=" + report.getString("id"));
        // The client marks the paid report as seen, and after that it is listed under status 310.
        BillFlow.post("/exprptsetstatus.do", "orgid=2001&userid=10003&id=" + report.getString("id"));
        assertTrue(BillFlow.post("/exprptlistpage.do", "orgid=2001&userid=10003&status=310").toJSONString().contains("代张伟报销打车"));
        // The client's loan keeps 300.00 − 120.00 = 180.00.
        assertEquals("180.00", BillFlow.bill(loan.getString("id")).getString("loanbalance"));
    }
}
