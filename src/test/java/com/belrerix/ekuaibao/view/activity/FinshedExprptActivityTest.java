/*
 * Builds finished reports through server calls, then checks the finished list and its search on
 * screen. `finished` submits a report, hands it to the cashier, pays it with vstatus 300, and lets
 * the submitter mark it as seen. `finishedList` makes two such reports plus one still in approval,
 * logs in as user 10002, pulls home to refresh, and opens the list from the home row, whose label
 * must count 2. The last test instead seeds twenty request-money bills straight into server state
 * and opens the list with the `isbops` extra.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My finished reports from home, and the search over them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FinshedExprptActivityTest {

    /** A report of 李小梅 approved by 王建国, paid by the cashier 张伟 and seen by her: finished. */
    private static void finished(String title, String record) throws Exception {
        // `submit` answers with JSON whose `object` holds the new bill's id. The record id ties
        // the seeded consumption to the report.
        String id = BillFlow.submit("10002", title, "10001", record).getJSONObject("object").getString("id");
        BillFlow.toCashier(id);
        BillFlow.post("/loan/approve.do", "orgid=2001&userid=10003&billtype=B001&id=" + id
                + "&vstatus=300&paymethod=2&lastapprsug=ok&isSureInv=0");
        // The submitter's status call is the last step before the report counts as finished here.
        BillFlow.post("/exprptsetstatus.do", "orgid=2001&userid=10002&id=" + id);
    }

    /** Two finished reports and one still in approval; 李小梅 opens the finished list from home. */
    private static Activity finishedList() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        BillFlow.consume("9003", "10002", "ZS", "住宿", "300.00", System.currentTimeMillis());
        finished("客户拜访", "9001");
        finished("出差餐饮", "9002");
        BillFlow.submit("10002", "出差住宿", "10003", "9003");
        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.advance(1500);
        // Pull-to-refresh reloads home from the server, and the advance lets that load finish
        // before the row is read.
        AppDriver.pull(home.getWindow().getDecorView());
        AppDriver.advance(2000);
        assertTrue(AppDriver.describe(home), BillFlow.tapRow(home.getWindow().getDecorView(), "查看已完成报销单 (2条 )"));
        Activity list = AppDriver.open(AppDriver.started(FinshedExprptActivity.class));
        AppDriver.advance(1000);
        AppDriver.pull(list.getWindow().getDecorView());
        AppDriver.advance(2000);
        return list;
    }

    @Test
    public void finishedReportsAreListedAndOpen() throws Exception {
        Activity list = finishedList();
        String screen = AppDriver.describe(list);
        // The report still in approval must not appear among the finished ones.
        assertTrue(screen, screen.contains("客户拜访") && screen.contains("出差餐饮") && !screen.contains("出差住宿"));
        assertTrue(BillFlow.tapRow(list.getWindow().getDecorView(), "出差餐饮"));
        Activity detail = AppDriver.open(AppDriver.started(ExpenseAccountDetailActivity.class));
        AppDriver.advance(2000);
        String shown = AppDriver.describe(detail);
        // The detail screen shows the report's title and the 120.00 amount of record 9002.
        assertTrue(shown, shown.contains("出差餐饮") && shown.contains("120.00元"));
    }

    @Test
    public void searchFindsFinishedReportsByTitle() throws Exception {
        Activity list = finishedList();
        AppDriver.tap(list.findViewById(R.id.imageview_right_left));
        Activity search = AppDriver.open(AppDriver.started(SearchBillActivity.class));
        ((EditText) search.findViewById(R.id.search_box)).setText("餐饮");
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(search).contains("出差餐饮")));
        // "餐饮" matches only one finished title, so the other finished report drops out.
        assertTrue(!AppDriver.describe(search).contains("客户拜访"));
        // nothing finished matches: the list empties
        ((EditText) search.findViewById(R.id.search_box)).setText("差旅");
        // The search waits until the earlier match has left the results.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(search).contains("出差餐饮")));
    }

    @Test
    public void searchOverFinishedRequestMoneyBillsShowsAFullPage() throws Exception {
        // twenty finished request-money bills of 李小梅, a whole page
        for (int i = 1; i <= 20; i++) {
            // The ordered `JSONObject` keeps insertion order. The ids run from "851" to "8520",
            // amounts from 101 to 120, and `updated` grows with `i`, so bill 20 is the newest.
            JSONObject bill = new JSONObject(true);
            bill.put("id", "85" + i);
            bill.put("billtype", "B005");
            bill.put("status", "310");
            bill.put("userid", "10002");
            bill.put("orgid", "2001");
            bill.put("title", "供应商货款" + i);
            bill.put("docamt", 100 + i);
            bill.put("updated", 1000L * i);
            AppDriver.server().state.list("bills").add(bill);
        }
        AppDriver.login("13800000002", "member123");
        // The list is opened straight from an intent with `isbops` set to true, not from home.
        Activity list = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FinshedExprptActivity.class).putExtra("isbops", true));
        AppDriver.tap(list.findViewById(R.id.imageview_right_left));
        Activity search = AppDriver.open(AppDriver.started(SearchBillActivity.class));
        ((EditText) search.findViewById(R.id.search_box)).setText("供应商");
        // The newest of the twenty bills must appear in the search results.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(search).contains("供应商货款20")));
    }
}
