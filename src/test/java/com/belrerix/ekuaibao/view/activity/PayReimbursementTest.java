/*
 * Drives the cashier's payment screens from end to end. payList seeds two expense records for user
 * 10002, submits one report for each, hands both to the cashier and opens the pay tab. firstToPay
 * builds on it and opens the first report's detail screen, while payBoth and chooseMethod do the
 * same steps in batch mode from the list. A chosen method comes back from PayMethodActivity by
 * passing its result to the caller. Each test then polls the server's bill records through
 * BillFlow.bill. The fields first and second are only set inside payList, so every test reaches
 * it, directly or through firstToPay, before reading them.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay one report with the method chosen in PayMethodActivity: two reports of 李小梅, approved
 * by 王建国 and handed to the cashier 张伟, wait in 张伟's "支付" tab; against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayReimbursementTest {

    /**
     * Id of the report titled 客户拜访, read from object.id in the submit response; null until payList
     * has run.
     */
    private String first;

    /**
     * Id of the report titled 出差餐饮, set at the same time as first.
     */
    private String second;

    /** 张伟's "支付" tab with two reports of 李小梅 handed to him. */
    private Activity payList() throws Exception {
        // Records 9001 and 9002 belong to user 10002 and add up to 35.50 + 120.00 = 155.50, the
        // total that the batch tests expect in the pay dialog.
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        // Each report is submitted with 10001 as its approver and carries exactly one record, so
        // each report's amount equals that record's amount.
        first = BillFlow.submit("10002", "客户拜访", "10001", "9001").getJSONObject("object").getString("id");
        second = BillFlow.submit("10002", "出差餐饮", "10001", "9002").getJSONObject("object").getString("id");
        // Both reports have to reach the cashier before the tab opens, otherwise the count check
        // below would see fewer than two.
        for (String id : new String[]{first, second}) {
            BillFlow.toCashier(id);
        }
        Activity list = BillFlow.payTab();
        // The tab shows its count in parentheses, so (2) confirms that both reports arrived; the
        // screen description becomes the failure message.
        assertTrue(AppDriver.describe(list), AppDriver.describe(list).contains("(2)"));
        return list;
    }

    private ExpenseAccountDetailActivity firstToPay() throws Exception {
        Activity list = payList();
        // Tapping a row only records the start intent; BillFlow.next returns that intent and
        // AppDriver.open builds the detail activity from it.
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        ExpenseAccountDetailActivity detail = AppDriver.open(BillFlow.next());
        // Gives the detail screen time to load the report, so its status text and pay button are
        // present before they are checked.
        AppDriver.advance(2000);
        return detail;
    }

    @Test
    public void cashierPaysOneReportByTheChosenMethod() throws Exception {
        ExpenseAccountDetailActivity detail = firstToPay();
        assertTrue(AppDriver.describe(detail).contains("待支付"));
        AppDriver.tap(detail.findViewById(R.id.pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        // Confirming before any method is picked is refused with a toast and the dialog stays
        // open, which is why the same dialog object is reused below.
        AppDriver.tap(pay.findViewById(R.id.done));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(pay.findViewById(R.id.select_pay_method));
        // The picker is started for a result, so Robolectric only records the intent; the test
        // builds PayMethodActivity from it and hands the picker's result code and intent back with
        // receiveResult.
        ShadowActivity.IntentForResult methods = shadowOf(detail).getNextStartedActivityForResult();
        PayMethodActivity picker = Robolectric.buildActivity(PayMethodActivity.class, methods.intent).setup().get();
        // Waits for the picker to load its list of methods before a row is tapped.
        AppDriver.advance(1500);
        assertTrue(BillFlow.tapRow(picker.getWindow().getDecorView(), "网银支付"));
        shadowOf(detail).receiveResult(methods.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.tap(pay.findViewById(R.id.done));

        JSONObject bill = BillFlow.bill(first);
        // Payment completes asynchronously, so waitFor polls until the bill's status reads 300 and
        // the success toast appears; choosing 网银支付 is then stored as paymethod 2.
        assertTrue(AppDriver.waitFor(() -> "300".equals(bill.getString("status"))));
        assertTrue(AppDriver.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", bill.getString("paymethod"));
    }

    /** Batch mode of the pay tab, both reports selected, the pay dialog open. */
    private Dialog payBoth(Activity list) {
        // The right-hand image in the title bar switches the tab into batch mode, and the 批量审批
        // label confirms the switch before both rows are tapped to select them.
        AppDriver.tap(list.findViewById(R.id.imageview_right));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("批量审批")));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "出差餐饮"));
        // The pay button opens the pay dialog for the whole selection, and the latest shown dialog
        // is taken to be that one.
        AppDriver.tap(list.findViewById(R.id.pay));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same picker round trip as in the single-report test, except that it is started from the list
     * activity, so the result is delivered to the list.
     */
    private static void chooseMethod(Activity list, Dialog pay, String name) throws Exception {
        AppDriver.tap(pay.findViewById(R.id.select_pay_method));
        ShadowActivity.IntentForResult methods = shadowOf(list).getNextStartedActivityForResult();
        PayMethodActivity picker = Robolectric.buildActivity(PayMethodActivity.class, methods.intent).setup().get();
        AppDriver.advance(1500);
        assertTrue(BillFlow.tapRow(picker.getWindow().getDecorView(), name));
        shadowOf(list).receiveResult(methods.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void cashierPaysTwoReportsAtOnce() throws Exception {
        Activity list = payList();
        Dialog pay = payBoth(list);
        // 155.50 is the sum of both selected reports, 35.50 + 120.00.
        assertTrue(AppDriver.texts(pay.getWindow().getDecorView()).contains("155.50"));
        chooseMethod(list, pay, "网银支付");
        AppDriver.tap(pay.findViewById(R.id.done));

        // One confirm pays the whole batch, so both reports must end at status 300 with paymethod
        // 2.
        assertTrue(AppDriver.waitFor(() -> "300".equals(BillFlow.bill(second).getString("status"))));
        assertTrue(AppDriver.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("300", BillFlow.bill(first).getString("status"));
        assertEquals("2", BillFlow.bill(first).getString("paymethod"));
        assertEquals("2", BillFlow.bill(second).getString("paymethod"));
    }

    @Test
    public void aUserNoLongerCashierIsRefusedPayment() throws Exception {
        Activity list = payList();
        // the admin takes the cashier role from 张伟 while his list is open
        AppDriver.server().state.find("users", "id", "10003").put("role", "0");
        // The role is taken away after the list has loaded, so the list still offers payment and
        // each report is refused only when the payment is sent.
        Dialog pay = payBoth(list);
        chooseMethod(list, pay, "网银支付");
        AppDriver.tap(pay.findViewById(R.id.done));

        // The result dialog counts both reports as failed and lists each by title with its reason,
        // and the first report stays at status 320.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("失败2条")));
        assertTrue(AppDriver.dialogTexts(), AppDriver.dialogTexts().contains("<<客户拜访>> 失败，原因：您不是出纳，不能支付该单据"));
        assertEquals("320", BillFlow.bill(first).getString("status"));
    }

    @Test
    public void cashierHandsAReportOnToAnotherCashier() throws Exception {
        ExpenseAccountDetailActivity detail = firstToPay();
        // Handing a report on opens a dialog for picking a cashier; confirming user 10001 moves
        // nowapprid to 10001 while the status remains 320.
        AppDriver.tap(detail.findViewById(R.id.transfer_pay));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("选择出纳来支付该单据")));
        Dialog cashier = ShadowDialog.getLatestDialog();
        assertTrue(BillFlow.tapRow(cashier.getWindow().getDecorView(), "王建国"));
        AppDriver.tap(cashier.findViewById(R.id.tv_confirm));

        JSONObject bill = BillFlow.bill(first);
        assertTrue(AppDriver.waitFor(() -> "10001".equals(bill.getString("nowapprid"))));
        assertTrue(AppDriver.waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("320", bill.getString("status"));
    }

    @Test
    public void reportsWithoutAWrittenOffAmountArePaidInFull() throws Exception {
        // Blanking writtenoffmoney on the server records after the list has loaded checks that the
        // amount due falls back to the full total: 35.50 for one report, 155.50 for both.
        Activity list = payList();
        for (String id : new String[]{first, second}) {
            BillFlow.bill(id).put("writtenoffmoney", "");
        }
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "客户拜访"));
        ExpenseAccountDetailActivity detail = AppDriver.open(BillFlow.next());
        AppDriver.advance(2000);
        AppDriver.tap(detail.findViewById(R.id.pay));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("35.50"));
        // Dismissing this dialog keeps it from being returned later as the latest dialog, so
        // payBoth gets the batch pay dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Pull-to-refresh reloads the list, so its rows carry the blanked field before the batch
        // dialog is opened.
        AppDriver.pull(list.getWindow().getDecorView());
        AppDriver.advance(2500);
        assertTrue(AppDriver.texts(payBoth(list).getWindow().getDecorView()).contains("155.50"));
    }
}
