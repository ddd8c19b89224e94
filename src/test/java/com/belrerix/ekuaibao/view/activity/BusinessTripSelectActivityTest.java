/*
 * Saves applications through the add menu's form and marks some of them approved by setting status
 * 300 on their server records. It then opens the picker from the 关联申请单 row of a loan or report
 * form. The picker's result code and intent are passed to the form with receiveResult, which does
 * what a device's return from the picker would do. Each test ends by submitting the form and
 * checking that applybillid on the saved bill is the approved application's id, or by checking
 * which applications the picker offers.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** Link an approved application to a loan from the form's link row, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripSelectActivityTest {

    @Test
    public void approvedApplicationIsLinkedToTheLoan() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> trip =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(trip.get(), "申请事由", "北京培训");
        LoanActivityTest.setField(trip.get(), "预计金额", "2000");
        AppDriver.tap(trip.get().findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(trip.get()::isFinishing));
        trip.pause().stop().destroy();
        // what the approvers' final approval leaves
        JSONObject approved = LoanActivityTest.bill("北京培训");
        approved.put("status", "300");

        ActivityController<LoanActivity> form = LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class);
        View row = LoanActivityTest.find(form.get().getWindow().getDecorView(), "关联申请单");
        // Climbs from the label to the first ancestor that contains the row's et_info field, which
        // is the view that opens the picker.
        while (row.findViewById(R.id.et_info) == null) {
            row = (View) row.getParent();
        }
        AppDriver.tap(row.findViewById(R.id.et_info));
        // The started intent is kept so that receiveResult can answer this exact request.
        Intent open = AppDriver.nextStarted();
        assertEquals(BusinessTripSelectActivity.class.getName(), open.getComponent().getClassName());
        Activity select = AppDriver.open(open);
        AppDriver.advance(2000);
        View choice = LoanActivityTest.find(select.getWindow().getDecorView(), "北京培训");
        // Climbs to the list item, the direct child of the AdapterView, because taps are handled
        // by the item and not by its inner text view.
        while (!(choice.getParent() instanceof android.widget.AdapterView)) {
            choice = (View) choice.getParent();
        }
        AppDriver.tap(choice);
        // The right title action confirms the choice and finishes the picker with its result.
        AppDriver.tap(select.findViewById(R.id.textview_right));
        assertTrue(select.isFinishing());
        shadowOf(form.get()).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(AppDriver.describe(form.get()).contains("北京培训"));

        // Submitted to approver 10003 so that the loan is saved along with its link.
        LoanActivityTest.submit(form, "培训借款", "600", "10003");
        assertEquals(approved.getString("id"), LoanActivityTest.bill("培训借款").getString("applybillid"));
    }

    @Test
    public void onlyApprovedApplicationsAreOfferedAndTheSearchNarrowsThem() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        // Three applications of 1000 each, so that only status and search can set them apart.
        for (String title : new String[]{"北京培训", "上海客户拜访", "深圳展会"}) {
            ActivityController<CreateBusinessTripActivity> trip =
                    LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
            LoanActivityTest.setField(trip.get(), "申请事由", title);
            LoanActivityTest.setField(trip.get(), "预计金额", "1000");
            AppDriver.tap(trip.get().findViewById(R.id.save));
            assertTrue(AppDriver.waitFor(trip.get()::isFinishing));
            trip.pause().stop().destroy();
        }
        // what the approvers' final approval leaves; 深圳展会 stays a draft
        LoanActivityTest.bill("北京培训").put("status", "300");
        // Only the two approved applications may appear in the picker.
        LoanActivityTest.bill("上海客户拜访").put("status", "300");

        ActivityController<LoanActivity> form = LoanActivityTest.openFromAddMenu(home, "借款单", LoanActivity.class);
        View row = LoanActivityTest.find(form.get().getWindow().getDecorView(), "关联申请单");
        while (row.findViewById(R.id.et_info) == null) {
            row = (View) row.getParent();
        }
        AppDriver.tap(row.findViewById(R.id.et_info));
        Activity select = AppDriver.open(AppDriver.started(BusinessTripSelectActivity.class));
        // The picker loads in the background; the test waits until an approved title is shown.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(select).contains("上海客户拜访")));
        String shown = AppDriver.describe(select);
        assertTrue(shown, shown.contains("北京培训") && !shown.contains("深圳展会"));
        ((android.widget.TextView) select.findViewById(R.id.search_box)).setText("北京");
        // Typing into the search box filters the list; after 500 ms only titles that contain the
        // typed text remain.
        AppDriver.advance(500);
        shown = AppDriver.describe(select);
        assertTrue(shown, shown.contains("北京培训") && !shown.contains("上海客户拜访"));
    }

    @Test
    public void approvedApplicationIsLinkedToTheReport() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        Activity home = AppDriver.login("13800000002", "member123");
        ActivityController<CreateBusinessTripActivity> trip =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(trip.get(), "申请事由", "杭州出差");
        LoanActivityTest.setField(trip.get(), "预计金额", "800");
        AppDriver.tap(trip.get().findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(trip.get()::isFinishing));
        trip.pause().stop().destroy();
        // what the approvers' final approval leaves
        JSONObject approved = LoanActivityTest.bill("杭州出差");
        approved.put("status", "300");

        DailyReimbursementActivity daily = LoanActivityTest.openFromAddMenu(home, "报销单", DailyReimbursementActivity.class).get();
        // Called by hand, as it would be when the window gains focus on a device.
        daily.onWindowFocusChanged(true);
        AppDriver.tap(daily.findViewById(R.id.rl_title_layout));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.modify_to_person_approve_item));
        // The option in the title dialog opens the records screen for a result; its intent is kept
        // so the result can be returned.
        Intent pick = shadowOf(daily).getNextStartedActivityForResult().intent;
        Activity records = AppDriver.open(pick);
        AppDriver.advance(1000);
        AppDriver.tap(records.findViewById(R.id.textview_right));
        AppDriver.tap(records.findViewById(R.id.btn_next_step));
        // The records screen's choice is passed back to the report form, which needs 500 ms to add
        // it.
        shadowOf(daily).receiveResult(pick, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        AppDriver.advance(500);
        BillFlow.field(daily.getWindow().getDecorView(), "报销事由").setText("杭州出差报销");

        // The report form's link row opens the same picker as the loan form's row.
        AppDriver.tap(BillFlow.field(daily.getWindow().getDecorView(), "关联申请单"));
        Intent open = AppDriver.started(BusinessTripSelectActivity.class);
        Activity select = AppDriver.open(open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(select).contains("杭州出差")));
        View choice = LoanActivityTest.find(select.getWindow().getDecorView(), "杭州出差");
        while (!(choice.getParent() instanceof android.widget.AdapterView)) {
            choice = (View) choice.getParent();
        }
        AppDriver.tap(choice);
        AppDriver.tap(select.findViewById(R.id.textview_right));
        shadowOf(daily).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The chosen application's title now fills the link row.
        assertEquals("杭州出差", BillFlow.field(daily.getWindow().getDecorView(), "关联申请单").getText().toString());

        AppDriver.tap(daily.findViewById(R.id.tv_commit_name));
        assertTrue(AppDriver.waitFor(() -> BillFlow.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "送审给") != null));
        android.app.Dialog approver = ShadowDialog.getLatestDialog();
        AppDriver.tap(approver.findViewById(R.id.rl_bottom));
        Intent orgList = AppDriver.started(OrgUserListActivity.class);
        // The approver picker is skipped here too; user 10001 is handed back as the chosen
        // approver.
        shadowOf(daily).receiveResult(orgList, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(daily, "10001")));
        AppDriver.tap(approver.findViewById(R.id.tv_confirm));
        // This screen's success toast ends with "!", unlike the one for applications.
        assertTrue(AppDriver.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The report saved under its reason is linked to the approved application by applybillid.
        assertEquals(approved.getString("id"), LoanActivityTest.bill("杭州出差报销").getString("applybillid"));
    }
}
