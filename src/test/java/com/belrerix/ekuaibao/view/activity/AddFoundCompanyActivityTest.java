/*
 * Drives the join-or-create company flow under Robolectric. `openPage` logs in an account that has
 * no company, taps join on the no-company screen and opens the `AddFoundCompanyActivity` that this
 * tap starts. The page's WebView loads nothing here, so `submit` posts the page's form over HTTP
 * itself, with the auth token read from the page's session JSON, and the server's state changes as
 * if the page had sent it. Each test then presses back and checks which screen starts and which
 * org id the application holds.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.view.dialog.InviteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** Join or create a company: no-company screen → the regorg.html page → back to home. */
@RunWith(RobolectricTestRunner.class)
public class AddFoundCompanyActivityTest {

    private static AddFoundCompanyActivity openPage() throws Exception {
        // This account belongs to no org, so login must land on `NoCompanyActivity` and not on
        // home.
        Activity none = AppDriver.login("13800000004", "guest123");
        assertEquals(NoCompanyActivity.class, none.getClass());
        AppDriver.tap(none.findViewById(R.id.join_company));
        // `started` gives the intent the tap launched and `open` builds the activity from it, so
        // the page gets the extras the no-company screen passed.
        return AppDriver.open(AppDriver.started(AddFoundCompanyActivity.class));
    }

    /** What the page's form does: posts the session's token with the form fields. */
    private static String submit(String auth, String form) throws Exception {
        // The address comes from the server running for the current test, the same base the
        // WebView URL is checked against.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.current().baseUrl() + "/hose-web/regorg.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // Only the token is encoded here. Callers must URL-encode the values in `form`
            // themselves, as the tests do for the company name.
            out.write(("auth=" + URLEncoder.encode(auth, "UTF-8") + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // `getInputStream` throws an `IOException` on an HTTP error status, so a refused post
            // fails the test instead of returning text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void userCreatesCompanyOnThePageAndGoesHomeOnBack() throws Exception {
        AddFoundCompanyActivity page = openPage();
        WebView web = (WebView) page.findViewById(R.id.wv_addCompany);
        // The WebView must be pointed at the registration page on the current server, with a `ts`
        // query parameter after it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.current().baseUrl() + "/hose-web/regorg.html?ts="));
        JSONObject session = JSON.parseObject(page.getSessionJson());
        // The session JSON carries both the user and the auth token, and `submit` posts that
        // token.
        assertEquals("赵云", session.getJSONObject("user").getString("fullname"));

        String answer = submit(session.getString("auth"), "action=create&name=" + URLEncoder.encode("云帆贸易", "UTF-8"));
        assertTrue(answer.contains("已加入企业：云帆贸易"));
        // After a company has been created, back leads home rather than to the no-company screen.
        // The org id must match the org the server stored, and the org info must also be written
        // to the local database.
        page.onBackPressed();
        assertNotNull(AppDriver.started(MainActivity2.class));
        JSONObject org = StandInServer.current().state.find("orgs", "fullname", "云帆贸易");
        EKuaiBaoApplication app = (EKuaiBaoApplication) page.getApplication();
        assertEquals(org.getString("id"), app.getOrgId());
        assertEquals("云帆贸易", OrgInfoOperator.loadOrgInfo(page).getFullname());
    }

    @Test
    public void userJoinsByInviteCode() throws Exception {
        AddFoundCompanyActivity page = openPage();
        JSONObject invite = new JSONObject();
        invite.put("code", "123456");
        invite.put("orgid", "2001");
        invite.put("userid", "10001");
        // The invite expires one hour (3600000 ms) from now, so only the code value decides
        // whether the join works.
        invite.put("expire", System.currentTimeMillis() + 3600000L);
        invite.put("status", "1");
        StandInServer.current().state.list("invites").add(invite);
        String auth = JSON.parseObject(page.getSessionJson()).getString("auth");

        // An unknown code is refused first. The stored code then joins org 2001, the org named in
        // the invite.
        assertTrue(submit(auth, "action=join&invitecode=654321").contains("邀请码无效或已过期"));
        assertTrue(submit(auth, "action=join&invitecode=123456").contains("已加入企业：星河科技有限公司"));
        page.onBackPressed();
        assertNotNull(AppDriver.started(MainActivity2.class));
        assertEquals("2001", ((EKuaiBaoApplication) page.getApplication()).getOrgId());
    }

    @Test
    public void backWithoutCompanyReturnsToNoCompanyScreen() throws Exception {
        AddFoundCompanyActivity page = openPage();
        page.onBackPressed();
        assertNotNull(AppDriver.started(NoCompanyActivity.class));
        // With no company joined, back returns to the no-company screen and the org id stays
        // `"0"`.
        assertEquals("0", ((EKuaiBaoApplication) page.getApplication()).getOrgId());
    }

    @Test
    public void pageScriptOpensTheInviteSheetFromItsOwnThread() throws Exception {
        AddFoundCompanyActivity page = openPage();
        Object ekb = shadowOf((WebView) page.findViewById(R.id.wv_addCompany)).getJavascriptInterface("ekb");
        // The one-element array lets the lambda record an error. `join` waits for the thread to
        // end, so `failed[0]` is read only after the handler could have run.
        Throwable[] failed = new Throwable[1];
        // Calls the bridge object registered as `"ekb"` from a thread other than the main one, as
        // page script would.
        Thread script = new Thread(() -> ((AddFoundCompanyActivity.InJavaScriptObj) ekb).showInvite(StandInServer.current().baseUrl() + "/join"));
        script.setUncaughtExceptionHandler((thread, error) -> failed[0] = error);
        script.start();
        script.join();
        assertNull(failed[0]);
        // The invite sheet shows only after the main looper has run the work the bridge posted to
        // it.
        AppDriver.advance(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
