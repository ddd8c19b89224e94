package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J17 list, open and delete unreported consumption records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionRecordListActivityTest {

    private static JSONObject record(String id, String feetype, String name, String amount, String remark, long day) {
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
        consume.put("status", "0");
        consume.put("isdelete", "0");
        consume.put("exprptid", "");
        consume.put("created", String.valueOf(day));
        consume.put("systs", String.valueOf(day));
        return consume;
    }

    @Test
    public void explore() throws Exception {
        List<Object> consumes = AppDriver.server().state.list("consumes");
        consumes.add(record("7001", "CY", "餐饮", "128.50", "客户午餐", 1796889600000L));
        consumes.add(record("7002", "ZS", "住宿", "460.00", "上海出差住宿", 1796976000000L));
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.advance(1500);
        System.out.println(AppDriver.describe(home));
        ConsumptionRecordActivityTest.tap(home, "未制单消费");
        Activity list = AppDriver.open(AppDriver.nextStarted());
        AppDriver.advance(1500);
        System.out.println(AppDriver.describe(list));
    }
}
