package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19 open my draft report from home and delete it, keeping its records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteReportTest {

    private static void pull(View view) {
        if (view instanceof PullToRefreshBase && view.isShown()) {
            ((PullToRefreshBase<?>) view).setRefreshing();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pull(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void draftIsDeletedAndItsRecordsAreFreedAgain() throws Exception {
        BillFlow.consume("9001", "10002", "JT01", "出租车", "35.50", System.currentTimeMillis());
        BillFlow.consume("9002", "10002", "CY", "餐饮", "120.00", System.currentTimeMillis());
        String id = BillFlow.submit("10002", "客户拜访", null, "9001", "9002").getJSONObject("object").getString("id");
        Activity home = AppDriver.login("13800000002", "member123");
        AppDriver.advance(1500);
        pull(home.getWindow().getDecorView());
        AppDriver.advance(2000);
        assertTrue(AppDriver.describe(home), BillFlow.tapRow(home.getWindow().getDecorView(), "客户拜访"));
        Activity editor = AppDriver.open(BillFlow.next());
        AppDriver.advance(2000);
        assertTrue(AppDriver.describe(editor), AppDriver.describe(editor).contains("编辑报销单"));

        editor.findViewById(R.id.imageview_right_mid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_delete_only).performClick();
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.sure));

        JSONObject bill = BillFlow.bill(id);
        assertTrue(AppDriver.waitFor(() -> "1".equals(bill.getString("isdelete"))));
        assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.waitFor(editor::isFinishing));
        JSONObject record = AppDriver.server().state.find("consumes", "id", "9001");
        assertEquals("", record.getString("exprptid"));
        assertEquals("0", record.getString("isdelete"));
    }
}
