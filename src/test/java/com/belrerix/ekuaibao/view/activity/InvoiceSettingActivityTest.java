/*
 * Walks invoice import from three platforms. `openSource` turns on the three paid features, logs
 * in user 10001, and taps the platform's row on `InvoiceSettingActivity`. The WebView loads
 * nothing here, so `page` fetches a platform page over HTTP, `redirect` pulls the next URL out of
 * it, and the test hands that URL to the screen's `WebViewClient` itself. Chosen invoices then
 * open one `ConsumptionRecordThirdImportActivity` after another, and `saveAll` saves each one.
 * `assertSaved` checks that server state links every invoice to a consumption of user 10001.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Invoices imported from the invoice platforms, from the home "+" → 导入发票. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSettingActivityTest {

    /** The home "+" → 导入发票 → the platform's row, for an org that bought the three platforms. */
    static Intent openSource(String row) throws Exception {
        // Enables the three paid platform flags for the org before login, so the settings screen
        // lists all three rows.
        AppDriver.openPaid("IsEshuike", "IsFPT", "IsYOY");
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.create_button));
        AppDriver.advance(1500);
        BillFlow.tap(home, "导入发票");
        Activity settings = AppDriver.open(AppDriver.started(InvoiceSettingActivity.class));
        assertTrue(BillFlow.tapRow(settings.getWindow().getDecorView(), row));
        // Returns the intent of the screen the row started, and leaves building it to the caller.
        return AppDriver.nextStarted();
    }

    /** What a page of the platform answers (the WebView under this host loads no pages). */
    static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With `"\\A"` as the delimiter, the whole body is read as one token. An empty body
            // gives `""`.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The page a platform page sends the browser on to. */
    static String redirect(String html) {
        // Captures the text after `url=` up to the next double quote. A page with no match fails,
        // and the page HTML is shown as the message.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_login);
    }

    /** Saves each imported invoice as a consumption record, screen after screen. */
    static void saveAll(Intent first, int count) throws Exception {
        Intent next = first;
        for (int i = 1; i <= count; i++) {
            Activity form = AppDriver.open(next);
            String shown = AppDriver.describe(form);
            // The position label `i/count` confirms the forms come in order.
            assertTrue(shown, shown.contains("当前位置 " + i + "/" + count));
            // the user picks the consumption type once the form has settled (screens started
            // before are passed over)
            AppDriver.advance(600);
            // Drains the for-result intents that were started before the tap, so `pick` below is
            // the one the type field opened.
            while (shadowOf(form).getNextStartedActivityForResult() != null) { }
            AppDriver.tap(form.findViewById(R.id.consumption_edit));
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            Activity types = AppDriver.open(pick.intent);
            assertTrue(BillFlow.tapRow(types.getWindow().getDecorView(), "餐饮"));
            shadowOf(form).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
            // the toast of the previous save is not this one's
            ShadowToast.reset();
            AppDriver.tap(form.findViewById(R.id.consumption_import_next));
            boolean saved = AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // On failure, the message carries the last toast, the screen and the dialog texts.
            assertTrue(ShadowToast.getTextOfLatestToast() + AppDriver.describe(form) + AppDriver.dialogTexts(), saved);
            if (i < count) {
                // Each save except the last starts the next form, and the loop opens it.
                next = AppDriver.started(ConsumptionRecordThirdImportActivity.class);
            }
        }
    }

    @Test
    public void importsChosenInvoicesFromEshuike() throws Exception {
        Intent login = openSource("票＋＋");
        Activity eshuike = AppDriver.open(login);
        assertEquals(InvoiceLoginActivity.class, eshuike.getClass());
        ((TextView) eshuike.findViewById(R.id.phone_number)).setText("13900000001");
        AppDriver.tap(eshuike.findViewById(R.id.get_code));
        // The server keeps the issued code under `"eshuike#"` plus the phone number, and the test
        // copies it into the code field.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().state.captchas.get("eshuike#13900000001") != null));
        ((TextView) eshuike.findViewById(R.id.edit_code)).setText(AppDriver.server().state.captchas.get("eshuike#13900000001"));
        AppDriver.tap(eshuike.findViewById(R.id.finish));
        Activity select = AppDriver.open(AppDriver.started(InvoiceSelectActivity.class));
        assertTrue(AppDriver.waitFor(() -> shadowOf(webView(select)).getLastLoadedUrl() != null));
        // the platform's page: both invoices are picked and the page goes on to "invoice_selected"
        String url = shadowOf(webView(select)).getLastLoadedUrl();
        assertTrue(page(url).contains("北京国贸酒店有限公司"));
        // The `pick` parameter chooses invoices 9504 and 9505, and the page answers with a
        // redirect.
        String selected = redirect(page(url + "&pick=9504,9505"));
        // Reports the redirect URL as finished, as the WebView would once it loaded that URL.
        shadowOf(webView(select)).getWebViewClient().onPageFinished(webView(select), selected);
        saveAll(AppDriver.started(ConsumptionRecordThirdImportActivity.class), 2);
        assertSaved("9504", "9505");
    }

    /** The invoices are now consumption records of the user. */
    static void assertSaved(String... invoiceIds) {
        for (String id : invoiceIds) {
            // Each invoice's `consumeid` must point to a consumption that belongs to user 10001.
            String consume = AppDriver.server().state.find("invoices", "id", id).getString("consumeid");
            assertNotNull(id, consume);
            assertEquals("10001", AppDriver.server().state.find("consumes", "id", consume).getString("userid"));
        }
    }

    /**
     * The platform's login page the screen's WebView was given, filled in and sent; its redirect
     * (carrying the code) is handed to the screen's WebViewClient as the WebView would.
     */
    static void logInOnPage(Activity login, String phone, String password) throws Exception {
        WebView web = webView(login);
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        android.net.Uri url = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page(url.toString()).contains("登录"));
        // Builds the authorize URL from the scheme and authority of the loaded page, reusing its
        // `source` and `state` parameters.
        String answer = page(url.getScheme() + "://" + url.getAuthority() + "/hose-fapiao/authorize?source=" + url.getQueryParameter("source")
                + "&state=" + url.getQueryParameter("state") + "&phone=" + phone + "&password=" + password);
        // The redirect carries the code, and the screen's `WebViewClient` receives it as a URL
        // about to load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect(answer));
    }

    /** Ticks the rows of a platform's list and imports them. */
    static void importRows(Activity list, String... payees) {
        for (String payee : payees) {
            assertTrue(payee, AppDriver.waitFor(() -> BillFlow.tapRow(list.getWindow().getDecorView(), payee)));
        }
        // The confirm label counts the ticked rows, one per payee.
        assertTrue(AppDriver.describe(list).contains("确定(" + payees.length + ")"));
        AppDriver.tap(list.findViewById(R.id.ll_invoice));
    }

    @Test
    public void importsChosenInvoicesFromFpt() throws Exception {
        Activity login = AppDriver.open(openSource("发票通"));
        assertEquals(InvoiceTLoginActiviy.class, login.getClass());
        logInOnPage(login, "13900000002", "fpt123");
        Activity list = AppDriver.open(AppDriver.started(InvoiceTListActivity.class));
        importRows(list, "深圳航空服务有限公司", "深圳会展中心管理有限公司");
        saveAll(AppDriver.started(ConsumptionRecordThirdImportActivity.class), 2);
        assertSaved("9506", "9507");
    }

    @Test
    public void importsChosenInvoicesFromYongyou() throws Exception {
        Activity login = AppDriver.open(openSource("用友发票"));
        assertEquals(InvoiceYLoginActiviy.class, login.getClass());
        logInOnPage(login, "13900000003", "yy123");
        Activity list = AppDriver.open(AppDriver.started(InvoiceYListActivity.class));
        importRows(list, "杭州西湖文化用品有限公司", "杭州快递服务有限公司");
        saveAll(AppDriver.started(ConsumptionRecordThirdImportActivity.class), 2);
        assertSaved("9508", "9509");
    }

    @Test
    public void aFailedYongyouListClosesItsLoading() throws Exception {
        Activity login = AppDriver.open(openSource("用友发票"));
        logInOnPage(login, "13900000003", "yy123");
        // The replaced handler throws, so the list request fails.
        AppDriver.server().api("/fapiao/yongyou/getinvoicelist.do", req -> {
            throw new IllegalStateException("down");
        });
        AppDriver.open(AppDriver.started(InvoiceYListActivity.class));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.dialogTexts().contains("加载中")));
        // A loading dialog must have been shown, and the wait above proves none is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("加载中")));
    }

    @Test
    public void eshuikeRefusesAWrongCode() throws Exception {
        Activity eshuike = AppDriver.open(openSource("票＋＋"));
        AppDriver.tap(eshuike.findViewById(R.id.get_code));
        // Without a phone number, a toast appears and no code is requested.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) eshuike.findViewById(R.id.phone_number)).setText("13900000001");
        AppDriver.tap(eshuike.findViewById(R.id.get_code));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().state.captchas.get("eshuike#13900000001") != null));
        ((TextView) eshuike.findViewById(R.id.edit_code)).setText("000000".equals(AppDriver.server().state.captchas.get("eshuike#13900000001")) ? "111111" : "000000");
        AppDriver.tap(eshuike.findViewById(R.id.finish));
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("验证码错误")));
        assertTrue(!eshuike.isFinishing());
        // A refused code leaves no saved platform account and no binding on the server.
        assertEquals("", com.belrerix.ekuaibao.util.AppPreferences.getInstance().getFapiaoEshuike());
        assertEquals(0, AppDriver.server().state.list("invoicebindings").size());
    }
}
