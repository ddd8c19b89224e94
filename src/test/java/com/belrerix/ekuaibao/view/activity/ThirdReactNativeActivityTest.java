/*
 * Drives the React Native screens through their native module in place of the JavaScript. Each
 * test reaches a screen's EventModule through its private ReactInstanceManager, calls the host
 * methods on it, and reads the events the host sent back from the ReactContext log. openDidiImport
 * must run first in the import tests, because it sets bridge and token, which importOrders and
 * post then read. importOrders asks the app's server for the provider's orders, saves the chosen
 * ones as records and reports them to the host. The tests then check the dialog, the started
 * activity and the server's records.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.reactnative.EventModule;
import com.belrerix.ekuaibao.thirdpart.ThirdPartManager;
import com.belrerix.ekuaibao.view.fragment.MallHomePageFragment;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The React Native screens: importing Didi enterprise orders on the import screen, the
 * purchase tab and the mall screens. No JavaScript runs here: the test plays its part (asks the
 * host for the token, reads the provider's list, saves the chosen orders with the token, calls the
 * host's showBottomDialog, goToMallPage, goToPage, reactReady), the host's part is the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdReactNativeActivityTest {

    private Activity importScreen;
    /**
     * The EventModule of the screen under test; the mall test reassigns it for each new screen, so
     * calls always go to the screen opened last.
     */
    private EventModule bridge;
    /**
     * The parsed tokenEvent payload: post reads its Authorization, and importOrders reads its
     * userid and orgid, so it stays null until openDidiImport has run.
     */
    private JSONObject token;

    /** The admin opens Didi from the third-party list (bound: the import screen) and the JS asks the host for the token. */
    private Activity openDidiImport() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ThirdPartManager.openThirdPart(home, true, 1);
        // Opens the activity that openThirdPart started, which shows the import screen is the one
        // chosen.
        importScreen = AppDriver.open(AppDriver.started(ThirdReactNativeActivity.class));
        // The manager is private, so reflection reaches it; its current ReactContext must already
        // exist, or the chained call on the next line throws.
        Field field = ThirdReactNativeActivity.class.getDeclaredField("reactInstanceManager");
        field.setAccessible(true);
        bridge = ((ReactInstanceManager) field.get(importScreen)).getCurrentReactContext().getNativeModule(EventModule.class);
        bridge.getToken();
        // getToken answers by emitting an event rather than by returning a value, so the test
        // polls the log until the tokenEvent entry appears.
        assertTrue(AppDriver.waitFor(() -> emitted("tokenEvent") != null));
        token = JSON.parseObject(emitted("tokenEvent"));
        return home;
    }

    /** The JS saves the chosen orders of the provider's list as records and tells the host (showBottomDialog). */
    private JSONObject importOrders(int... chosen) throws Exception {
        // Reads the first page (offset 0); the chosen indexes pick from these records, so an index
        // past the list size fails in getJSONObject.
        JSONArray records = JSON.parseObject(post("/hose-didi/api/getOrderList.do", "offset=0"))
                .getJSONObject("data").getJSONArray("records");
        JSONArray consumes = new JSONArray();
        for (int i : chosen) {
            JSONObject order = records.getJSONObject(i);
            JSONObject consume = new JSONObject();
            consume.put("feetype", "JT01");
            consume.put("actlamount", order.getString("actualPrice"));
            // othercardmsg carries the source marker that didiRecords counts by, plus the order id
            // and the whole order as JSON; the second test expects the same order sent again to be
            // skipped.
            consume.put("othercardmsg", "{\"order\":{\"source\":\"com.ekuaibao.thirdaccount.didi\",\"orderType\":\"\",\"orderNum\":\""
                    + order.getString("orderId") + "\"},\"card\":" + order.toJSONString() + "}");
            consumes.add(consume);
        }
        // The JSON list is URL-encoded because it travels as a single form field next to userid
        // and orgid.
        JSONObject saved = JSON.parseObject(post("/hose-api/api/batchsaveconsume.do", "userid=" + token.getString("userid")
                + "&orgid=" + token.getString("orgid") + "&data=" + URLEncoder.encode(consumes.toJSONString(), "UTF-8")));
        JSONArray list = new JSONArray();
        // The reply's object is a comma-separated list of saved ids; each one is looked up in the
        // server state, so the dialog gets full records and its count equals the number of ids.
        for (String id : saved.getString("object").split(",")) {
            list.add(AppDriver.server().state.find("consumes", "id", id));
        }
        // The payload the JS would hand to showBottomDialog: the count as a string, the class to
        // return to, the saved records as a JSON string and the server's message as the text.
        JSONObject dialog = new JSONObject();
        dialog.put("count", String.valueOf(list.size()));
        dialog.put("className", MainActivity2.class.getName());
        dialog.put("type", "suc");
        dialog.put("consumeList", list.toJSONString());
        dialog.put("content", saved.getString("message"));
        bridge.showBottomDialog(dialog.toJSONString());
        return saved;
    }

    @Test
    public void importTwoOrdersAndUndo() throws Exception {
        openDidiImport();
        assertEquals("10001", token.getString("userid"));
        importOrders(0, 1);
        // The className in the dialog payload is the activity the host starts.
        assertEquals(MainActivity2.class.getName(), AppDriver.started(MainActivity2.class).getComponent().getClassName());
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("导入2条，跳过0条")));
        assertEquals(2, didiRecords());
        // Tapping the dialog's batch-delete button undoes the import; afterwards no live provider
        // record remains, since didiRecords skips records marked deleted.
        AppDriver.tap(dialogWith("导入2条，跳过0条").findViewById(R.id.tv_batchdelete));
        assertTrue(AppDriver.waitFor(() -> "撤销成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, didiRecords());
    }

    @Test
    public void anOrderImportedBeforeIsSkippedAndASingleImportOffersNoUndo() throws Exception {
        openDidiImport();
        // Importing order 0 alone first makes it a repeat in the next batch, so the batch of 0 and
        // 1 saves one and skips one, for two records in total.
        importOrders(0);
        importOrders(0, 1);
        assertTrue(AppDriver.waitFor(() -> dialogWith("导入1条，跳过1条") != null));
        assertEquals(2, didiRecords());
        // With a single record saved, the undo button is hidden, unlike the two-record case of the
        // first test.
        assertEquals(android.view.View.GONE, dialogWith("导入1条，跳过1条").findViewById(R.id.tv_batchdelete).getVisibility());
    }

    @Test
    public void purchaseTabHandsTheMallItsTokenAndOpensAShopAndTheOrderImport() throws Exception {
        MainActivity2 home = (MainActivity2) AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.mall_button));
        // The fragment may not be current right after the tap, so the test waits before reading
        // its private manager.
        assertTrue(AppDriver.waitFor(() -> home.getCurrentFragment() instanceof MallHomePageFragment));
        Field field = MallHomePageFragment.class.getDeclaredField("reactInstanceManager");
        field.setAccessible(true);
        bridge = ((ReactInstanceManager) field.get(home.getCurrentFragment())).getCurrentReactContext().getNativeModule(EventModule.class);

        bridge.getToken();
        // In this fragment getToken emits systemPara instead of tokenEvent; its Authorization must
        // map on the server to user 10001, the admin logged in.
        assertTrue(AppDriver.waitFor(() -> emitted("systemPara") != null));
        JSONObject para = JSON.parseObject(emitted("systemPara"));
        assertEquals("10001", AppDriver.server().state.tokens.get(para.getString("Authorization")));
        assertEquals(Boolean.TRUE, para.getBoolean("IsEKBPurchase"));

        String shop = AppDriver.server().baseUrl() + "/hose-mall/v2/shop/1";
        // Only the URL is checked: it must reach the web view inside MallActivity's content
        // fragment.
        bridge.goToMallPage(4, shop);
        Activity mall = AppDriver.open(AppDriver.started(MallActivity.class));
        WebView page = (WebView) ((MallActivity) mall).getSupportFragmentManager().findFragmentById(R.id.layout_content).getView();
        assertEquals(shop, org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());

        // The JSON names the activity to start; its url value is what the new screen later reports
        // back as getTypeEvent.
        bridge.goToPage("{\"className\":\"" + MallImportListActivity.class.getName() + "\",\"params\":\"\",\"enterUrls\":\"\",\"url\":\"jd\"}");
        Activity orders = AppDriver.open(AppDriver.started(MallImportListActivity.class));
        field = MallImportListActivity.class.getDeclaredField("reactInstanceManager");
        field.setAccessible(true);
        bridge = ((ReactInstanceManager) field.get(orders)).getCurrentReactContext().getNativeModule(EventModule.class);
        // After reactReady with 0 and then 2, the screen must have emitted both getTypeEvent and a
        // getTokenEvent that carries the mall's Authorization.
        bridge.reactReady(0);
        bridge.reactReady(2);
        assertTrue(AppDriver.waitFor(() -> emitted("getTypeEvent") != null));
        assertEquals("jd", emitted("getTypeEvent"));
        assertEquals(para.getString("Authorization"), JSON.parseObject(emitted("getTokenEvent")).getString("token"));
    }

    /** The last dialog showing that text. */
    private static Dialog dialogWith(String text) {
        Dialog found = null;
        // Scans every dialog ever shown and keeps the last one still showing the text, so a
        // dismissed earlier match is never returned; it returns null if none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text)) {
                found = dialog;
            }
        }
        return found;
    }

    /** The live records made from Didi orders. */
    private static int didiRecords() {
        int n = 0;
        for (Object o : AppDriver.server().state.list("consumes")) {
            JSONObject consume = (JSONObject) o;
            // String.valueOf turns a missing field into "null", so such records are passed over
            // instead of throwing; a record counts only while isdelete is not "1".
            if (String.valueOf(consume.get("othercardmsg")).contains("thirdaccount.didi") && !"1".equals(consume.getString("isdelete"))) {
                n++;
            }
        }
        return n;
    }

    /** The data of the last event the host sent to the JS under that name, or null. */
    private static String emitted(String event) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactContext")) {
            // Entries look like RCTDeviceEventEmitter.emit[name, data]; the prefix and the closing
            // bracket are stripped off. The comma in the prefix keeps one event name from matching
            // a longer one, and the last match wins.
            if (item.msg.startsWith("RCTDeviceEventEmitter.emit[" + event + ", ")) {
                found = item.msg.substring(("RCTDeviceEventEmitter.emit[" + event + ", ").length(), item.msg.length() - 1);
            }
        }
        return found;
    }

    /** A request of the JS to the app's server, with the token the host handed over. */
    private String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Sends the token the host handed over, as the JS would, so token must be set before any
        // call.
        http.setRequestProperty("Authorization", token.getString("Authorization"));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the Scanner return the whole body as one token; an empty body
        // gives an empty string.
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.hasNext() ? all.next() : "";
        }
    }
}
