/*
 * Tests the request-for-payment form, whose amount and records come only from a bill made on the
 * page BOPSWebActivity loads. Each test logs in and opens RequestMoneyBillActivity from the add
 * menu through LoanActivityTest helpers. Where the web page is involved, the web screen's result
 * is handed back to the form by hand with receiveResult, because Robolectric does not chain
 * activity results. State is checked in the server's bills list and through the list and detail
 * screens. Screens built with an ActivityController are destroyed before the test ends so they
 * stop reacting to later updates.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.model.ReqExprpt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** Request-for-payment bills: made on the BOPS page, submitted, listed, withdrawn; the amount check, a BOPS page left without a bill, unbind; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestMoneyBillActivityTest {

    @Test
    public void billWithoutRecordsIsRefusedAndBopsIsUnbound() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<RequestMoneyBillActivity> form =
                LoanActivityTest.openFromAddMenu(home, "请款单", RequestMoneyBillActivity.class);
        Activity bill = form.get();
        assertTrue(AppDriver.describe(bill).contains("新建请款单"));
        LoanActivityTest.setField(bill, "请款事由", "供应商货款");
        // Committing with no records gives a zero amount, which is refused by toast. The form
        // stays open and no bill reaches the server.
        AppDriver.tap(bill.findViewById(R.id.tv_commit_name));
        AppDriver.advance(1000);
        assertEquals("请款单金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(bill.isFinishing());
        assertTrue(AppDriver.server().state.list("bills").isEmpty());

        // back from the BOPS page without making a bill there
        AppDriver.tap(LoanActivityTest.find(bill.getWindow().getDecorView(), "点击开始申请"));
        // The started intent is opened as its own activity. The request for a result is read
        // separately so that the form can later be given the web screen's answer.
        Activity web = AppDriver.open(AppDriver.started(BOPSWebActivity.class));
        ShadowActivity.IntentForResult linked = shadowOf(bill).getNextStartedActivityForResult();
        // Going back from the web page without making a bill returns whatever code and intent the
        // page set. The form must then warn that no bill was generated, and the bills list must
        // stay empty.
        web.onBackPressed();
        shadowOf(bill).receiveResult(linked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("尚未在业务系统中生成单据")));
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
        // The form is torn down before the list screen opens.
        form.pause().stop().destroy();

        // the BOPS account the link bound is unbound from the list screen
        Activity list = AppDriver.open(new Intent(home, ReqMoneyBillListActivity.class));
        AppDriver.advance(1000);
        assertTrue(AppDriver.describe(list).contains("我的请款单"));
        // The right-left icon of the list starts unbinding, and confirming its dialog must end
        // with the unbind toast.
        AppDriver.tap(list.findViewById(R.id.imageview_right_left));
        AppDriver.tap(LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(AppDriver.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void billMadeInBopsIsSubmittedListedAndWithdrawn() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<RequestMoneyBillActivity> form =
                LoanActivityTest.openFromAddMenu(home, "请款单", RequestMoneyBillActivity.class);
        RequestMoneyBillActivity bill = form.get();
        AppDriver.tap(LoanActivityTest.find(bill.getWindow().getDecorView(), "点击开始申请"));
        Activity web = AppDriver.open(AppDriver.started(BOPSWebActivity.class));
        ShadowActivity.IntentForResult linked = shadowOf(bill).getNextStartedActivityForResult();
        // the user makes the bill of two records on the BOPS page the screen shows
        String page = shadowOf((WebView) web.findViewById(R.id.wv_didi)).getLastLoadedUrl();
        try (InputStream in = new URL(page + "&title=" + URLEncoder.encode("供应商货款", "UTF-8")
                + "&items=" + URLEncoder.encode("BG 800\nCY 200.50", "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("已生成请款单"));
        }
        web.onBackPressed();
        shadowOf(bill).receiveResult(linked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // Once the result is delivered, the form shows the bill from the server: 800 + 200.50 =
        // 1000.50, two records, and the BG record shown by its type name.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(bill).contains("¥ 1000.50")));
        String shown = AppDriver.describe(bill);
        assertTrue(shown, shown.contains("消费明细（2）") && shown.contains("办公用品") && shown.contains("供应商货款"));

        AppDriver.tap(bill.findViewById(R.id.tv_commit_name));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("送审给")));
        Dialog approvers = ShadowDialog.getLatestDialog();
        // The bottom row of the approver dialog opens the user picker. Its result is built by hand
        // from the local org user 10003.
        AppDriver.tap(approvers.findViewById(R.id.rl_bottom));
        Intent pick = AppDriver.started(OrgUserListActivity.class);
        shadowOf(bill).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_data-orguser",
                OrgUserOperator.findOrgUserByKey(bill, "10003")));
        AppDriver.tap(approvers.findViewById(R.id.tv_confirm));
        // The form finishing marks the submit as done, after which the saved bill is looked up by
        // its title.
        assertTrue(AppDriver.waitFor(bill::isFinishing));
        JSONObject saved = LoanActivityTest.bill("供应商货款");
        // The bill must carry type B005 and status 200, be waiting at 10003, and hold the summed
        // amount and both records.
        assertEquals("B005", saved.getString("billtype"));
        assertEquals("200", saved.getString("status"));
        assertEquals("10003", saved.getString("nowapprid"));
        assertEquals("1000.50", saved.getString("docamt"));
        assertEquals(2, saved.getJSONArray("details").size());
        form.pause().stop().destroy();

        // home pulled as a user would: its row of my request-for-payment bills opens their list
        AppDriver.pullView(home.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(home.getWindow().getDecorView(), "我的请款单")));
        Activity list = AppDriver.open(AppDriver.started(ReqMoneyBillListActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("供应商货款")));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "供应商货款"));
        Activity detail = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(detail).contains("查看BOPS单据")));
        shown = AppDriver.describe(detail);
        // The detail must show the in-approval state, the bill total and the 200.50 record amount.
        assertTrue(shown, shown.contains("审批中 | 请款单") && shown.contains("1000.50元") && shown.contains("¥200.50"));
        AppDriver.tap(detail.findViewById(R.id.revoke));
        // Confirming the revoke dialog withdraws the bill, which must then be started again in the
        // editor with its title in the data extra.
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // withdrawn, it opens in the editor again
        Intent edit = AppDriver.started(RequestMoneyBillActivity.class);
        assertEquals("100", saved.getString("status"));
        assertEquals("供应商货款", ((ReqExprpt) edit.getSerializableExtra("data")).getTitle());
    }

    @Test
    public void recordsOfAPaidBillReadPaidAndOfOneInPaymentPaying() throws Exception {
        // 李小梅's bill of one record, submitted to 王建国, handed to the cashier 张伟 and paid, from their phones
        BillFlow.consume("9001", "10002", "BG", "办公用品", "800.00", System.currentTimeMillis());
        // The bill is built and saved as user 10002 through the server API, with action 200 and
        // nextuserid 10001. It is then handed to the cashier and approved with vstatus 300, so the
        // app under test only reads it.
        JSONObject data = new JSONObject();
        data.put("billtype", "B005");
        data.put("templateid", 1005);
        data.put("title", "供应商货款");
        data.put("details", new com.alibaba.fastjson.JSONArray());
        // The details array holds the server's own consumption 9001.
        data.getJSONArray("details").add(AppDriver.server().state.find("consumes", "id", "9001"));
        data.put("action", "200");
        data.put("nextuserid", "10001");
        String id = BillFlow.post("/exprpt/v16/exprpthsave.do", "orgid=2001&userid=10002&data="
                + URLEncoder.encode(data.toJSONString(), "UTF-8")).getJSONObject("object").getString("id");
        BillFlow.toCashier(id);
        BillFlow.post("/loan/approve.do", "orgid=2001&userid=10003&id=" + id + "&vstatus=300&paymethod=2");

        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.pullView(home.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(home.getWindow().getDecorView(), "我的请款单")));
        // closed at the end, so that it no longer takes the next app's list updates
        ActivityController<ReqMoneyBillListActivity> listScreen =
                Robolectric.buildActivity(ReqMoneyBillListActivity.class, AppDriver.started(ReqMoneyBillListActivity.class)).setup();
        Activity list = listScreen.get();
        AppDriver.pull(list.getWindow().getDecorView());
        assertTrue(AppDriver.describe(list), AppDriver.waitFor(() -> BillFlow.tapRow(list.getWindow().getDecorView(), "供应商货款")));
        Activity paid = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        // A bill approved with vstatus 300 must open as paid.
        assertTrue(AppDriver.describe(paid), AppDriver.waitFor(() -> AppDriver.describe(paid).contains("支付成功")));

        // the bank has paid part of it (the stand-in has no bank: its answer is put in the bill)
        BillFlow.bill(id).put("status", "350");
        // Status 350 is set together with a fresh updated time, and the list is pulled again
        // before the detail is reopened, which must then read in payment.
        BillFlow.bill(id).put("updated", String.valueOf(System.currentTimeMillis()));
        AppDriver.pull(list.getWindow().getDecorView());
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(list.getWindow().getDecorView(), "供应商货款")));
        Activity paying = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        assertTrue(AppDriver.describe(paying), AppDriver.waitFor(() -> AppDriver.describe(paying).contains("支付中")));
        listScreen.pause().stop().destroy();
    }
}
