/*
 * Tests binding external accounts through ThirdPartInputActivity and the login or list screens
 * that follow it, and importing their orders as expense records. Each binding test logs in as user
 * 10001 and opens the input screen, either by intent with a TYPE extra or through
 * ThirdPartManager.openThirdPart with a provider number. It then submits credentials or a code,
 * waits for the 绑定成功 dialog and for user 10001's userthirdinfo profile on the server to record the
 * account, and confirms the dialog to open the provider's list. Refusals are checked through
 * toasts and by confirming that no screen was started. find and clickText search a view tree
 * depth-first for a view of a given type and, if asked, exact text.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ThirdPart_where;
import com.belrerix.ekuaibao.thirdpart.ThirdPartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a third-party account (Baoku) and importing its orders, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartInputActivityTest {

    /**
     * Binding is saved against the logged-in user, so login comes first; the empty loop drains the
     * intents the login started, so that later nextStarted calls only see what binding starts.
     */
    private static Activity baokuLogin(String password) throws Exception {
        AppDriver.login("13800000001", "admin123");
        AppDriver.advance(300);
        while (AppDriver.nextStarted() != null) {
        }
        Intent input = new Intent(RuntimeEnvironment.getApplication(), ThirdPartInputActivity.class);
        // The TYPE extra selects the provider form, and the title check confirms that the matching
        // form was shown.
        input.putExtra("TYPE", "baoku");
        Activity login = AppDriver.open(input);
        assertTrue(AppDriver.describe(login).contains("绑定宝库"));
        ((TextView) login.findViewById(R.id.edit_phone)).setText("baoku_user");
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        ((TextView) login.findViewById(R.id.edit_cid)).setText("BK001");
        // Returns as soon as bind is tapped; the answer arrives asynchronously, so callers poll
        // for the dialog or toast.
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        return login;
    }

    private static String profile() {
        // Reads the profile text from user 10001's userthirdinfo record and is checked by
        // substring; such a record must exist at the time of the call.
        return AppDriver.server().state.find("userthirdinfo", "userid", "10001").getString("profile");
    }

    @Test
    public void bindBaokuListItsOrdersOpenOneAsARecordAndUnbind() throws Exception {
        baokuLogin("baoku123");
        // Guards against no dialog having been shown yet before reading the texts of the latest
        // one.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("绑定成功")));
        assertTrue(AppDriver.waitFor(() -> profile().contains("\"account\":\"baoku_user\"")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the success dialog starts the order list, and that start is read from the
        // recorded intents.
        Intent next = AppDriver.nextStarted();
        assertEquals(ThirdPartListBaoKuActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppDriver.open(next);
        // A one-element array lets the polling lambda keep the ListView it found, because a lambda
        // cannot assign a local variable.
        ListView[] rows = new ListView[1];
        // Waits for more than two rows, so that the items at positions 1 and 2 can be read.
        assertTrue(AppDriver.waitFor(() -> (rows[0] = find(list.getWindow().getDecorView(), ListView.class, null)) != null
                && rows[0].getCount() > 2));
        ThirdPart_where order = (ThirdPart_where) rows[0].getAdapter().getItem(1);
        assertTrue(order.getOrderID().startsWith("BKAIR"));
        // Clicking an order starts ConsumptionRecordActivity for a result, carrying thirdpart_type
        // 8.
        rows[0].performItemClick(rows[0].getChildAt(1), 1, 0);
        Intent card = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ConsumptionRecordActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(8, card.getIntExtra("thirdpart_type", 0));

        // The right-hand title image asks for confirmation to unbind; after confirming, the
        // profile loses the account and the list finishes itself.
        AppDriver.tap(list.findViewById(R.id.imageview_right));
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(unbind.getWindow().getDecorView()).contains("确定解除绑定吗？"));
        AppDriver.tap(unbind.findViewById(R.id.layout_sure));
        assertTrue(AppDriver.waitFor(() -> !profile().contains("baoku_user")));
        assertTrue(list.isFinishing());
    }

    @Test
    public void anOrderImportedBeforeIsMarkedAndNotOpenedAgain() throws Exception {
        // the user made a record from the first air order before (kept on the server)
        com.alibaba.fastjson.JSONObject record = new com.alibaba.fastjson.JSONObject();
        // This saved consumption's othercardmsg names the same order number as the first order in
        // the list, which marks that order as already imported.
        record.put("id", "88001");
        record.put("userid", "10001");
        record.put("orgid", "2001");
        record.put("feetype", "JT02");
        record.put("actlamount", "1280.00");
        record.put("docdate", "1762300800000");
        record.put("status", "0");
        record.put("isdelete", "0");
        record.put("othercardmsg", "{\"order\":{\"source\":\"com.ekuaibao.thirdaccount.baoku\",\"orderType\":\"plane\","
                + "\"orderNum\":\"BKAIR2026110501\"},\"card\":{}}");
        AppDriver.server().state.list("consumes").add(record);
        baokuLogin("baoku123");
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("绑定成功")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity list = AppDriver.open(AppDriver.started(ThirdPartListBaoKuActivity.class));
        ListView[] rows = new ListView[1];
        // Keeps polling until item 1 is flagged as imported, not just until rows exist, since the
        // flag can appear after the rows do.
        assertTrue(AppDriver.waitFor(() -> (rows[0] = find(list.getWindow().getDecorView(), ListView.class, null)) != null
                && rows[0].getCount() > 2 && ((ThirdPart_where) rows[0].getAdapter().getItem(1)).isImport()));
        assertEquals("BKAIR2026110501", ((ThirdPart_where) rows[0].getAdapter().getItem(1)).getOrderID());
        // The order at position 2 has no saved record and stays unflagged, so the flag follows the
        // order number.
        assertFalse(((ThirdPart_where) rows[0].getAdapter().getItem(2)).isImport());
        rows[0].performItemClick(rows[0].getChildAt(1), 1, 0);
        assertEquals("该订单已导入", ShadowToast.getTextOfLatestToast());
        // Drains every started intent and requires that none opens the record form for the
        // imported order.
        for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
            assertFalse(ConsumptionRecordActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void wrongBaokuPasswordIsRefused() throws Exception {
        // A wrong password leaves the input screen open, stores nothing in the profile and starts
        // no screen.
        Activity login = baokuLogin("wrong");
        assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(profile().contains("baoku_user"));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void bindUberRefusingAWrongPasswordAndListItsCompletedTrips() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        // Here openThirdPart with false and provider 3 starts ThirdPartInputActivity, while the
        // tests below that pass true after a binding exists land on a list.
        ThirdPartManager.openThirdPart(home, false, 3);
        Activity login = AppDriver.open(AppDriver.started(ThirdPartInputActivity.class));
        ((TextView) login.findViewById(R.id.edit_phone)).setText("uber_user@example.com");
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        // The first attempt fails with 绑定失败 and the same screen is reused for the correct
        // password.
        assertTrue(AppDriver.waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast())));

        ((TextView) login.findViewById(R.id.edit_password)).setText("uber123");
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("绑定成功")));
        assertTrue(AppDriver.waitFor(() -> profile().contains("\"uuid\":\"UB-UUID-3001\"")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity list = AppDriver.open(AppDriver.started(ThirdPartListUberActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("首都机场T3")));
        ListView rows = find(list.getWindow().getDecorView(), ListView.class, null);
        // Only trip rows are counted: the adapter count minus header and footer views must be 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void bindJdThroughItsLoginPageAndListItsOrders() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ThirdPartManager.openThirdPart(home, false, 4);
        // Provider 4 opens a WebView login screen instead of the input form.
        Activity login = AppDriver.open(AppDriver.started(ThirdPartJingDongLoginActivity.class));
        WebView web = find(login.getWindow().getDecorView(), WebView.class, null);
        String page = shadowOf(web).getLastLoadedUrl();
        // The WebView must have been pointed at the login page on the server's base URL.
        assertTrue(page, page.startsWith(AppDriver.server().baseUrl() + "/user/login.action?"));
        // no page loads under Robolectric: the user signs in on the JD page, which sets the sid
        // cookie and goes to the account's home page; the WebView tells its client so
        String answer = new java.util.Scanner(new java.net.URL(page + "&username=jd_user&password=jd123").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // The response, read whole by the Scanner with delimiter \A, embeds cookie='sid=...;', and
        // the regex keeps only the value; if that text is missing, replaceAll returns the response
        // unchanged.
        String sid = answer.replaceAll("(?s).*cookie='sid=([^;']+);.*", "$1");
        String homePage = AppDriver.server().baseUrl() + "/myJd/home.action?sid=" + sid;
        // The sid cookie is set for the home page URL before the page is reported finished by
        // hand, and the binding must then store this sid as the profile's token.
        CookieManager.getInstance().setCookie(homePage, "sid=" + sid);
        shadowOf(web).getWebViewClient().onPageFinished(web, homePage);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("绑定成功")));
        assertTrue(AppDriver.waitFor(() -> profile().contains("\"token\":\"" + sid + "\"")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity list = AppDriver.open(AppDriver.started(ThirdPartListDiDiAndJDActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("299.00")));
    }

    @Test
    public void aFailedJdListClosesItsLoading() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ((EKuaiBaoApplication) home.getApplication()).saveJdCookie("sid-1", "sid=sid-1");
        // A saved cookie lets openThirdPart with true go straight to the list, and the orders
        // route is replaced with one that throws, so loading the list fails.
        AppDriver.server().route("/newAllOrders/newAllOrders.json", req -> {
            throw new IllegalStateException("down");
        });
        ThirdPartManager.openThirdPart(home, true, 4);
        AppDriver.open(AppDriver.started(ThirdPartListDiDiAndJDActivity.class));
        // The loading dialog must be gone after the failure, and it must have been shown at some
        // point.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.dialogTexts().contains("加载中")));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("加载中")));
    }

    @Test
    public void bindCtripByTheCodeSentToThePhoneRefusingAWrongOneAndListItsOrders() throws Exception {
        AppDriver.login("13800000001", "admin123");
        Intent input = new Intent(RuntimeEnvironment.getApplication(), ThirdPartInputActivity.class);
        input.putExtra("TYPE", "ctrip");
        Activity login = AppDriver.open(input);
        // Waits until the screen has stored a non-empty value under CTRIP_SIGNATURE_KEY before a
        // code is requested.
        assertTrue(AppDriver.waitFor(() -> !com.belrerix.ekuaibao.util.AppPreferences.getInstance()
                .getString(ThirdPartInputActivity.CTRIP_SIGNATURE_KEY, "").isEmpty()));
        AppDriver.tap(login.findViewById(R.id.get_code));
        assertTrue(AppDriver.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server files the sent code under ctrip# plus the user's mobile; the wrong code typed
        // next is chosen so that it differs from the sent one.
        String sent = AppDriver.server().state.captchas.get("ctrip#13800000001");
        ((TextView) login.findViewById(R.id.edit_code)).setText(sent.equals("000000") ? "111111" : "000000");
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((TextView) login.findViewById(R.id.edit_code)).setText(sent);
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("绑定成功")));
        // After the right code is entered, the profile must record the bound account before the
        // list is opened.
        assertTrue(AppDriver.waitFor(() -> profile().contains("\"account\":\"ctripuser\"")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity list = AppDriver.open(AppDriver.started(ThirdPartListCtripActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("北京-上海")
                && AppDriver.describe(list).contains("上海虹桥-杭州东")));
    }

    @Test
    public void bind12306PickingTheCaptchaRefusingAWrongPasswordAndListItsTickets() throws Exception {
        AppDriver.login("13800000001", "admin123");
        Activity settings = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ThirdPartSettingActivity.class));
        ListView providers = find(settings.getWindow().getDecorView(), ListView.class, null);
        // Scans the provider list for the row whose ThirdPartSet has third type 11 and clicks it;
        // rows of other types, or items of other classes, are skipped.
        for (int i = 0; i < providers.getCount(); i++) {
            Object item = providers.getItemAtPosition(i);
            if (item instanceof com.belrerix.ekuaibao.database.dao.ThirdPartSet
                    && ((com.belrerix.ekuaibao.database.dao.ThirdPartSet) item).getThirdType() == 11) {
                providers.performItemClick(providers.getChildAt(i), i, 0);
            }
        }
        Activity login = AppDriver.open(AppDriver.started(ThirdPartInputActivity.class));
        android.widget.ImageView captcha = login.findViewById(R.id.iv_captha);
        // The captcha image loads asynchronously, so the tiles are only touched once it has a
        // drawable.
        assertTrue(AppDriver.waitFor(() -> captcha.getDrawable() != null));
        ((TextView) login.findViewById(R.id.edit_phone)).setText("train_user");
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        // The captcha answer is picked correctly on the first attempt, so the refusal is about the
        // password alone.
        pickCaptchaAnswer(captcha);
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("密码输入错误")));

        ((TextView) login.findViewById(R.id.edit_password)).setText("train123");
        pickCaptchaAnswer(captcha);
        AppDriver.tap(login.findViewById(R.id.btn_bind));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("绑定成功")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity list = AppDriver.open(AppDriver.started(ThirdPartList12306Activity.class));
        // Rebuilt on every poll from each ThirdPart_where row's address, each followed by a
        // semicolon, so the check needs exactly these two tickets in this order.
        StringBuilder issued = new StringBuilder();
        assertTrue(issued.toString(), AppDriver.waitFor(() -> {
            ListView rows = find(list.getWindow().getDecorView(), ListView.class, null);
            issued.setLength(0);
            for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof ThirdPart_where) {
                    issued.append(((ThirdPart_where) row).getAddress()).append(';');
                }
            }
            return issued.toString().equals("北京南-上海虹桥;上海-北京;");
        }));
    }

    /** Taps the middle of each picture the stand-in's captcha answer names (2 rows of 4, 72 px apart, below a 29 px prompt). */
    private static void pickCaptchaAnswer(android.view.View captcha) {
        // Goes through every captcha entry whose key starts with 12306#; its value lists tile
        // indexes separated by commas.
        for (java.util.Map.Entry<String, String> e : AppDriver.server().state.captchas.entrySet()) {
            if (e.getKey().startsWith("12306#")) {
                for (String tile : e.getValue().split(",")) {
                    // Tile t lies in column t % 4 and row t / 4, so tile 5 is touched at x = 39 +
                    // 1 * 72 = 111 and y = 68 + 1 * 72 = 140.
                    int t = Integer.parseInt(tile);
                    // Each pick is a single ACTION_DOWN event handed straight to the view's
                    // onTouchEvent.
                    captcha.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                            39 + t % 4 * 72, 68 + t / 4 * 72, 0));
                }
            }
        }
    }

    @Test
    public void bindingsKeptOnTheServerAreRestoredAtLogin() throws Exception {
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("id", "77001");
        info.put("userid", "10001");
        // A profile holding two bindings is stored on the server before login, so login must
        // restore both into the application.
        info.put("profile", "[{\"name\":\"uber\",\"token\":\"uber-token-1\",\"uuid\":\"UB-UUID-3001\",\"account\":\"uber_user@example.com\"},"
                + "{\"name\":\"jd\",\"token\":\"jd-sid-1\",\"cookie\":\"sid=jd-sid-1\"}]");
        AppDriver.server().state.list("userthirdinfo").add(info);
        AppDriver.login("13800000001", "admin123");
        com.belrerix.ekuaibao.EKuaiBaoApplication app = com.belrerix.ekuaibao.EKuaiBaoApplication.getInstance();
        // The sid is polled because restoring happens after login returns; the key is checked once
        // the sid has arrived.
        assertTrue(AppDriver.waitFor(() -> "jd-sid-1".equals(app.getJingdongSid())));
        assertEquals("uber-token-1", app.getUberKey());
        Activity settings = AppDriver.open(new Intent(app, ThirdPartSettingActivity.class));
        String shown = AppDriver.describe(settings);
        // The settings screen must show the restored account marked 已绑定.
        assertTrue(shown, shown.contains("uber_user@example.com") && shown.contains("已绑定"));
    }

    private static void clickText(android.view.View root, String text) {
        // Taps the first TextView, in depth-first order, whose text equals text exactly.
        AppDriver.tap(find(root, TextView.class, text));
    }

    private static <T extends android.view.View> T find(android.view.View view, Class<T> type, String text) {
        // A view matches when it is an instance of type and text is null or equal to its text;
        // passing text requires type to be TextView or a subclass, because the match reads the
        // view as a TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Children are searched in index order and each subtree is finished before the next
        // sibling, so the first match in pre-order wins; null when nothing matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ctripOrderImportedFromTheListIsDatedOnItsTrip() throws Exception {
        // 王建国's Ctrip binding, kept on the server, is restored at login
        com.alibaba.fastjson.JSONObject account = AppDriver.server().state.find("thirdaccounts", "provider", "ctrip");
        // The server's ctrip account gets a token, and a profile carrying the same token is saved
        // so that login restores the binding.
        account.put("token", "ctrip-token-1");
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("id", "77001");
        info.put("userid", "10001");
        info.put("profile", "[{\"name\":\"ctrip\",\"token\":\"ctrip-token-1\",\"account\":\"ctripuser\"}]");
        AppDriver.server().state.list("userthirdinfo").add(info);
        Activity home = AppDriver.login("13800000001", "admin123");
        assertTrue(AppDriver.waitFor(() -> "ctrip-token-1".equals(com.belrerix.ekuaibao.EKuaiBaoApplication.getInstance().getCtripKey())));
        // With the binding restored, provider 7 with true opens the order list directly.
        ThirdPartManager.openThirdPart(home, true, 7);
        Activity list = AppDriver.open(AppDriver.started(ThirdPartListCtripActivity.class));
        // Tapping the row inside waitFor retries until the orders have loaded and the row exists.
        assertTrue(AppDriver.waitFor(() -> com.belrerix.ekuaibao.BillFlow.tapRow(list.getWindow().getDecorView(), "上海虹桥-杭州东")));
        Activity form = AppDriver.open(AppDriver.started(ConsumptionRecordActivity.class));
        // the user picks the fee type, the date stays the trip's
        AppDriver.tap(form.findViewById(R.id.consumption_edit));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity feeTypes = AppDriver.open(pick);
        // Fee types are picked in two levels, a category and then an item, with a pause so the
        // second level can load.
        ConsumptionRecordActivityTest.tap(feeTypes, "交通");
        AppDriver.advance(500);
        ConsumptionRecordActivityTest.tap(feeTypes, "火车");
        shadowOf(form).receiveResult(pick, shadowOf(feeTypes).getResultCode(), shadowOf(feeTypes).getResultIntent());
        // Picking a fee type must not replace the date the form took from the order.
        assertTrue(AppDriver.describe(form), AppDriver.describe(form).contains("2026.11.10"));
        ((TextView) form.findViewById(R.id.description)).setText("去杭州出差");
        AppDriver.tap(form.findViewById(R.id.save_consumption));
        java.util.List<Object> consumes = AppDriver.server().state.list("consumes");
        assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.waitFor(() -> !consumes.isEmpty()));
        // The saved docdate must equal the order's time as parsed by SimpleDateFormat in the
        // default time zone, in epoch milliseconds.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-11-10 14:00:00").getTime(),
                ((com.alibaba.fastjson.JSONObject) consumes.get(0)).getLongValue("docdate"));
    }
}
