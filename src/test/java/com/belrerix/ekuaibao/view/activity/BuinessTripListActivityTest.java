/*
 * Saves applications through the add menu's form with save, then changes the server's bill records
 * by hand to take the place of the approvers. The tests then work through the list screen: opening
 * a detail, closing an approved application, deleting a draft, resubmitting a rejected one, and
 * listing the loans that reference an approved one. LoanActivityTest.bill returns the server's
 * record for a title, and the tests both read it and change it.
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
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My applications: list, detail, close an approved one, delete a draft; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuinessTripListActivityTest {

    @Test
    public void applicationsAreListedClosedAndDeleted() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        save(home, "上海客户拜访", "3000");
        save(home, "北京培训", "2000");
        // what the approvers' final approval leaves
        JSONObject approved = LoanActivityTest.bill("北京培训");
        approved.put("status", "300");
        approved.put("statusname", "审批通过");

        Activity list = AppDriver.open(new Intent(home, BuinessTripListActivity.class));
        // The list loads in the background; 2000 ms lets it fill before it is described.
        AppDriver.advance(2000);
        String shown = AppDriver.describe(list);
        // describe puts each row's title and its status on lines of their own, with the status
        // indented by two spaces.
        assertTrue(shown, shown.contains("北京培训\n  审批通过") && shown.contains("¥2000.00")
                && shown.contains("上海客户拜访\n  草稿") && shown.contains("¥3000.00"));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "北京培训"));
        Activity detail = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);
        shown = AppDriver.describe(detail);
        assertEquals(BusinessTripDetailActivity.class, detail.getClass());
        assertTrue(shown, shown.contains("¥ 2000.00") && shown.contains("B003"));
        // Closing needs the button and then the confirmation dialog's 确定.
        AppDriver.tap(LoanActivityTest.find(detail.getWindow().getDecorView(), "关闭申请单"));
        AppDriver.tap(LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The close request is asynchronous, so the test waits until the server has set closestate
        // to "2".
        assertTrue(AppDriver.waitFor(() -> "2".equals(approved.getString("closestate"))));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "上海客户拜访"));
        Activity draft = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(2000);
        // A draft opens as an editable screen, not as the detail.
        assertTrue(AppDriver.describe(draft).contains("编辑申请单"));
        // This top-bar action asks for confirmation, and confirming it deletes the draft.
        AppDriver.tap(draft.findViewById(R.id.imageview_right_left));
        AppDriver.tap(LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(AppDriver.waitFor(draft::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion marks the record with isdelete "1" and does not remove it, so bill still finds
        // it.
        assertEquals("1", LoanActivityTest.bill("上海客户拜访").getString("isdelete"));
    }

    @Test
    public void rejectedOneIsResubmittedAndBillsUsingOneAreListed() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        save(home, "上海客户拜访", "3000");
        save(home, "北京培训", "2000");
        // what the approvers leave: one rejected, one approved
        JSONObject rejected = LoanActivityTest.bill("上海客户拜访");
        // A rejected application has status 400; the approved one below has 300.
        rejected.put("status", "400");
        rejected.put("statusname", "已驳回");
        JSONObject approved = LoanActivityTest.bill("北京培训");
        approved.put("status", "300");
        approved.put("statusname", "审批通过");
        // two loans that use the approved one: one submitted, one a draft
        LoanActivityTest.submit(LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class), "培训借款", "600", "10003");
        LoanActivityTest.saveDraft(LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class), "培训借款二", "300");
        // Both loans are linked to the approved application through applybillid on their server
        // records.
        LoanActivityTest.bill("培训借款").put("applybillid", approved.getString("id"));
        LoanActivityTest.bill("培训借款二").put("applybillid", approved.getString("id"));

        // the user pulls the home list down to load its rows
        AppDriver.pullView(home.getWindow().getDecorView()).setRefreshing();
        // The home rows appear only after the pull-to-refresh load completes.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(home).contains("我的申请")));
        // This home row opens the application list.
        assertTrue(BillFlow.tapRow(home.getWindow().getDecorView(), "差旅行程"));
        Activity list = AppDriver.open(AppDriver.started(BuinessTripListActivity.class));
        // the user pulls the list down to load it
        AppDriver.pullView(list.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("上海客户拜访")));

        // A rejected application opens as EditBusinessTripActivity, where it can be resubmitted.
        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "上海客户拜访"));
        Activity edit = AppDriver.open(AppDriver.started(EditBusinessTripActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(edit).contains("预计金额")));
        LoanActivityTest.setField(edit, "预计金额", "2500");
        // Commit opens the dialog for choosing approvers.
        AppDriver.tap(edit.findViewById(R.id.commit));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("送审给")));
        Dialog approvers = ShadowDialog.getLatestDialog();
        AppDriver.tap(approvers.findViewById(R.id.rl_bottom));
        Intent pick = AppDriver.started(OrgUserListActivity.class);
        // The picker screen is never run; its result is handed to the edit screen with user 10003
        // as the chosen approver.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(edit, "10003")));
        AppDriver.tap(approvers.findViewById(R.id.tv_confirm));
        assertTrue(AppDriver.waitFor(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Resubmitting puts the status back to 200 and stores the new amount under
        // extend.applymoney.
        assertEquals("200", rejected.getString("status"));
        assertEquals("2500", rejected.getJSONObject("extend").getString("applymoney"));

        LoanActivityTest.tapRow(LoanActivityTest.find(list.getWindow().getDecorView(), "北京培训"));
        Activity detail = AppDriver.open(AppDriver.started(BusinessTripDetailActivity.class));
        AppDriver.advance(2000);
        // This row of the approved application's detail opens the list of bills that reference it.
        AppDriver.tap(detail.findViewById(R.id.reference_list_layout));
        Activity refs = AppDriver.open(AppDriver.started(ReferenceBillListActivity.class));
        // the user pulls the list down to load it
        AppDriver.pullView(refs.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(refs).contains("培训借款二")));
        // The trailing newline separates the submitted loan's title from the draft's title, which
        // starts with the same text.
        assertTrue(AppDriver.describe(refs).contains("培训借款\n"));
        LoanActivityTest.tapRow(LoanActivityTest.find(refs.getWindow().getDecorView(), "培训借款二"));
        // Tapping a draft reference only shows a toast and opens nothing.
        assertEquals("草稿单据不可查看", ShadowToast.getTextOfLatestToast());
        LoanActivityTest.tapRow(LoanActivityTest.find(refs.getWindow().getDecorView(), "培训借款"));
        Intent loan = AppDriver.started(LoanDetailActivity.class);
        // The submitted loan opens LoanDetailActivity, and its RefBill extra carries the loan's
        // id.
        assertEquals(LoanActivityTest.bill("培训借款").getString("id"), ((com.belrerix.ekuaibao.model.RefBill) loan.getSerializableExtra("data")).getId());

        // the other home row opens the React Native list of my applications
        assertTrue(BillFlow.tapRow(home.getWindow().getDecorView(), "我的申请"));
        // The other home row opens the React Native screen instead of the native list.
        Activity rn = AppDriver.open(AppDriver.started(ApplyBillListActivity.class));
        assertTrue(AppDriver.describe(rn).contains("我的申请"));
    }

    /**
     * Saves one application as a draft through the add menu's form.
     */
    private static void save(Activity home, String title, String amount) {
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(form.get(), "申请事由", title);
        LoanActivityTest.setField(form.get(), "预计金额", amount);
        AppDriver.tap(form.get().findViewById(R.id.save));
        // The form finishes only after the save has gone through, so the server has the record
        // once this returns.
        assertTrue(AppDriver.waitFor(form.get()::isFinishing));
        // Takes the finished form through the rest of its lifecycle so that it does not stay alive
        // into the next step.
        form.pause().stop().destroy();
    }
}
