/*
 * Drives a submitter's report editor and detail screens, then checks the bill and consume-record
 * rows held in the server state. Each test seeds consume records and a bill through BillFlow and
 * opens the bill with openFromHome. It then acts on the screen and polls with AppDriver.waitFor,
 * because replies arrive asynchronously. The tests cover four cases: deleting a draft and freeing
 * its records, re-sending a rejected report, showing a submitter kept in the bill's extend data,
 * and refusing to save over a draft whose status changed on the server.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** Open my draft or rejected report from home and delete it, or edit and send it again, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteReportTest {

    /** 李小梅 logs in and opens her report from home's list. */
    private static <T extends Activity> T openFromHome(String title, Class<T> screen) throws Exception {
        // Logs in as the submitter who owns the bills that each test created before calling this
        // helper.
        Activity home = AppDriver.login("13800000002", "member123");
        // Lets login's asynchronous work and the first home load finish before the list is pulled.
        AppDriver.advance(1500);
        // The pull makes home fetch again, so bills seeded before login appear; without it the row
        // for the title may be missing.
        AppDriver.pull(home.getWindow().getDecorView());
        AppDriver.advance(2000);
        // The screen text serves as the failure message, so a missing row shows what home actually
        // listed.
        assertTrue(AppDriver.describe(home), BillFlow.tapRow(home.getWindow().getDecorView(), title));
        // started picks the intent that the row tap fired for the expected screen class, and open
        // builds that activity; the class argument also fixes the returned type.
        T opened = AppDriver.open(AppDriver.started(screen));
        AppDriver.advance(2000);
        return opened;
    }

    @Test
    public void draftIsDeletedAndItsRecordsAreFreedAgain() throws Exception {
        // Two consume records of user 10002, ids 9001 and 9002, which the draft below takes in.
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        // No approver is passed, and the editor title asserted below shows the bill stays a draft,
        // so home opens it in the editor rather than the detail screen.
        String id = BillFlow.submit("10002", "客户拜访", null, "9001", "9002").getJSONObject("object").getString("id");
        Activity editor = openFromHome("客户拜访", DailyReimbursementActivity.class);
        assertTrue(AppDriver.describe(editor), AppDriver.describe(editor).contains("编辑报销单"));

        // The title button opens a menu dialog; its delete entry opens a second dialog whose
        // confirm button is found by the app's own string.
        AppDriver.tap(editor.findViewById(R.id.imageview_right_mid));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.modify_delete_only));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.sure));

        // bill returns the server's live row, so the polls below see its later changes.
        JSONObject bill = BillFlow.bill(id);
        // Deletion only sets isdelete to "1"; the row stays in the server state.
        assertTrue(AppDriver.waitFor(() -> "1".equals(bill.getString("isdelete"))));
        assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.waitFor(editor::isFinishing));
        // After deletion, record 9001 is unlinked (empty exprptid) and not itself deleted, so it
        // can go into another report.
        JSONObject record = AppDriver.server().state.find("consumes", "id", "9001");
        assertEquals("", record.getString("exprptid"));
        assertEquals("0", record.getString("isdelete"));
    }

    @Test
    public void rejectedReportIsEditedFromItsDetailAndSentAgain() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        String id = BillFlow.submit("10002", "客户拜访", "10003", "9001").getJSONObject("object").getString("id");
        // 张伟's app rejects it
        BillFlow.post("/loan/approve.do", "orgid=2001&userid=10003&billtype=B001&id=" + id
                + "&vstatus=400&lastapprsug=缺少发票&isSureInv=0");
        // The rejection is posted directly with vstatus 400 and a suggestion, so home opens this
        // bill in the detail screen and shows it as rejected.
        Activity detail = openFromHome("客户拜访", ExpenseAccountDetailActivity.class);
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("已驳回"));
        // On a rejected report this title button leads into the editor, whose intent is taken
        // next.
        AppDriver.tap(detail.findViewById(R.id.imageview_right_mid));
        DailyReimbursementActivity editor = AppDriver.open(AppDriver.started(DailyReimbursementActivity.class));
        AppDriver.advance(2000);
        // field finds the input by its label; the new reason must be saved by the resend.
        BillFlow.field(editor.getWindow().getDecorView(), "报销事由").setText("客户拜访（补发票）");
        // Commit opens the approver dialog; the poll waits until the dialog holding that label
        // exists before choosing.
        AppDriver.tap(editor.findViewById(R.id.tv_commit_name));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && BillFlow.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送审给") != null));
        DailyReimbursementActivityTest.chooseApprover(editor, "10003");

        JSONObject bill = BillFlow.bill(id);
        // Status "200" with nowapprid 10003 means the same bill went back to the approver under
        // its new title.
        assertTrue(AppDriver.waitFor(() -> "200".equals(bill.getString("status"))));
        assertEquals("客户拜访（补发票）", bill.getString("title"));
        assertEquals("10003", bill.getString("nowapprid"));
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        // One bill only: re-sending updated the rejected bill instead of creating a second one.
        assertEquals(1, AppDriver.server().state.list("bills").size());
    }

    @Test
    public void draftFiledForHerOpensWithHerAsSubmitter() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        String id = BillFlow.submit("10002", "客户拜访", null, "9001").getJSONObject("object").getString("id");
        // 王建国 saved it for her: the form's submitter field keeps the user picked
        JSONObject extend = new JSONObject();
        // The submitter is stored as a JSON string inside extend, not as a nested object; the
        // editor must read the name from that string.
        extend.put("submitter", "{\"userid\":\"10002\",\"name\":\"李小梅\"}");
        // Changed on the live row after submitting but before opening, so the editor loads it with
        // the extend data.
        BillFlow.bill(id).put("extend", extend);
        DailyReimbursementActivity editor = openFromHome("客户拜访", DailyReimbursementActivity.class);
        // The value sits beside the label, so the label's parent row is searched for the name.
        View submitter = (View) BillFlow.byText(editor.getWindow().getDecorView(), "提交人").getParent();
        assertTrue(AppDriver.texts(submitter), AppDriver.texts(submitter).contains("李小梅"));
    }

    @Test
    public void draftSubmittedMeanwhileFromAnotherPhoneIsNotSavedOver() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        String id = BillFlow.submit("10002", "客户拜访", null, "9001").getJSONObject("object").getString("id");
        DailyReimbursementActivity editor = openFromHome("客户拜访", DailyReimbursementActivity.class);
        // The editor is already open with the draft; changing status and approver on the server
        // now acts as a submission made elsewhere.
        JSONObject bill = BillFlow.bill(id);
        bill.put("status", "200");
        bill.put("nowapprid", "10003");
        BillFlow.field(editor.getWindow().getDecorView(), "报销事由").setText("改过的事由");
        // Saving must be refused: the dialog text appears, the title stays the old one and no
        // second bill is made.
        AppDriver.tap(editor.findViewById(R.id.imageview_right_left));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("单据审批中，不能修改")));
        assertEquals("客户拜访", bill.getString("title"));
        assertEquals(1, AppDriver.server().state.list("bills").size());
    }
}
