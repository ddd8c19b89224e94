/*
 * Seeds two unreported consumption records straight into server state, then follows them through
 * home, the list screen and the form. record builds a complete row, which the test then refreshes
 * into home's summary. The test opens the unreported list, edits one record's amount and deletes
 * the other, checking server rows, toasts and what the list shows.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** List, open and delete unreported consumption records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionRecordListActivityTest {

    private static JSONObject record(String id, String feetype, String name, String amount, String remark, long day) {
        // The true flag keeps keys in insertion order. Every value is a string, including amounts
        // and millisecond times, and the one day value fills docdate, sdate, edate, created and
        // systs.
        JSONObject consume = new JSONObject(true);
        consume.put("id", id);
        consume.put("userid", "10001");
        consume.put("orgid", "2001");
        consume.put("feetype", feetype);
        consume.put("feetypename", name);
        consume.put("parentfeetypecode", feetype);
        consume.put("feetypeinfocode", feetype);
        consume.put("actlamount", amount);
        consume.put("invamount", amount);
        consume.put("invcnt", "1");
        consume.put("invtype", "1");
        consume.put("isjuhe", "0");
        consume.put("isinvoice", "0");
        consume.put("remark", remark);
        consume.put("docdate", String.valueOf(day));
        consume.put("sdate", String.valueOf(day));
        consume.put("edate", String.valueOf(day));
        // As seeded, status "0", isdelete "0" and an empty exprptid are what the test expects an
        // unreported, undeleted record to carry.
        consume.put("status", "0");
        consume.put("isdelete", "0");
        consume.put("exprptid", "");
        consume.put("created", String.valueOf(day));
        consume.put("systs", String.valueOf(day));
        return consume;
    }

    @Test
    public void listsOpensEditsAndDeletesRecords() throws Exception {
        List<Object> consumes = AppDriver.server().state.list("consumes");
        consumes.add(record("7001", "CY", "餐饮", "128.50", "客户午餐", 1796889600000L));
        consumes.add(record("7002", "ZS", "住宿", "460.00", "上海出差住宿", 1796976000000L));
        Activity home = AppDriver.login("13800000001", "admin123");
        // the user pulls the home list down to refresh it
        AppDriver.pullView(home.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> ConsumptionRecordActivityTest.find(home.getWindow().getDecorView(), "未制单消费") != null));
        // The summary counts both records and adds their amounts: 128.50 + 460.00 = 588.50.
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("2条消费记录，共588.50元"));
        ConsumptionRecordActivityTest.tap(home, "未制单消费");
        Activity list = AppDriver.open(AppDriver.nextStarted());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("上海出差住宿")));
        String rows = AppDriver.texts(list.getWindow().getDecorView());
        // Rows show each amount with a ¥ prefix and the remark.
        assertTrue(rows.contains("¥460.00") && rows.contains("¥128.50") && rows.contains("客户午餐"));

        // open one and change its amount
        ConsumptionRecordActivityTest.tap(list, "客户午餐");
        Activity edit = AppDriver.open(AppDriver.nextStarted());
        assertEquals(ConsumptionRecordActivity.class, edit.getClass());
        assertEquals("128.50", ((TextView) edit.findViewById(R.id.money)).getText().toString());
        ((TextView) edit.findViewById(R.id.money)).setText("138.50");
        AppDriver.tap(edit.findViewById(R.id.save_consumption));
        JSONObject lunch = AppDriver.server().state.find("consumes", "id", "7001");
        // lunch is row 7001 as held in server state, so the wait sees the edit land; the count
        // staying at 2 shows the save updated the record instead of adding one.
        assertTrue(AppDriver.waitFor(() -> "138.50".equals(lunch.getString("actlamount")) && edit.isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, consumes.size());

        // open the other and delete it
        AppDriver.advance(600);
        ConsumptionRecordActivityTest.tap(list, "上海出差住宿");
        Activity other = AppDriver.open(AppDriver.nextStarted());
        AppDriver.tap(other.findViewById(R.id.delete_consumption));
        ConsumptionRecordActivityTest.tap(ShadowDialog.getLatestDialog(), "确定");
        JSONObject hotel = AppDriver.server().state.find("consumes", "id", "7002");
        // Deleting sets isdelete to "1" on the server row instead of removing it, and the list
        // then drops the record.
        assertTrue(AppDriver.waitFor(() -> "1".equals(hotel.getString("isdelete")) && other.isFinishing()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(list.getWindow().getDecorView()).contains("上海出差住宿")));
    }
}
