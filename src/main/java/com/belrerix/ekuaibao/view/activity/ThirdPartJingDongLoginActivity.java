/*
 * Shows a web login page in a WebView and, when a finished page's address equals the home address
 * built from the sid cookie, stores that sid and the whole cookie string through saveJingdong.
 * findView sets up the title bar and the WebView, wipes all cookies when the app holds no saved
 * sid, loads the login URL and installs a WebViewClient whose onPageFinished does the cookie
 * check. The isfrist flag lets the success broadcast and dialog fire once, even if the matching
 * page finishes more than once. Confirming the dialog opens ThirdPartListDiDiAndJDActivity with
 * type 4 and finishes this screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;

/**
 * 京东登录页面
 *
 */
public class ThirdPartJingDongLoginActivity extends BaseActivity<ThirdPartLoginRequest> implements View.OnClickListener {
    /**
     * Starts true and becomes false after the first match, so later matching page loads still save
     * the sid but send no broadcast and show no second dialog.
     */
    private boolean                                isfrist = true;

    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest request) {
        // Reuses the application's sessionService as this screen's ThirdPartLoginRequest instead
        // of building one from the request.
        return getApp().sessionService;
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle(R.string.bind_jd);
        WebView wv_login = (WebView) view.findViewById(R.id.wv_login);
        wv_login.getSettings().setJavaScriptEnabled(true);
        // 需要让网页能够支持缩放
        wv_login.getSettings().setSupportZoom(true);
        wv_login.getSettings().setDomStorageEnabled(true);
        // 触摸焦点起作用
        wv_login.requestFocus();
        wv_login.getSettings().setUseWideViewPort(false);
        wv_login.getSettings().setLoadWithOverviewMode(true);
        wv_login.getSettings().setSupportZoom(false);
        wv_login.getSettings().setBuiltInZoomControls(false);
        // With no saved sid, old cookies are removed so the login page starts without an earlier
        // session; a saved sid keeps them.
        if (StringUtils2.isEmpty(getApp().getJingdongSid())) {
            clearCookies();
        }
        WebChromeClient wvcc = new WebChromeClient();
        if (!(wv_login instanceof WebView)) {
            wv_login.setWebChromeClient(wvcc);
        } else {
            VdsAgent.setWebChromeClient((WebView) wv_login, wvcc);
        }
        // Only the host comes from the system property ekb.jd.login, with the literal default when
        // it is unset; the path and the encoded return address are fixed.
        String url = System.getProperty("ekb.jd.login", "https://plogin.m.jd.com") + "/user/login.action?appid=100&returnurl=http%3A%2F%2Fhome.m.jd.com%2FmyJd%2Fhome.action%3Fsid%3DSESSION_ID_PLACEHOLDER";
        wv_login.loadUrl(url);
        wv_login.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true tells the
                // WebView that this method handled the load.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                // getCookie gives all cookies for the URL as one "name=value; name=value" string,
                // or null when there are none, which skips the whole check.
                String cookie = cookieManager.getCookie(url);
                if (null != cookie) {
                    String[] strings = cookie.split(";");
                    if (null != strings && strings.length > 0) {
                        for (int i = 0; i < strings.length; i++) {
                            // A part must start with "sid" after trimming and split on "=" into
                            // more than one piece; index 1 is taken as the value, so " sid=abc"
                            // gives "abc" and "sid=a=b" gives "a". A name like "sidx" also passes
                            // the prefix test.
                            if (null != strings[i] && strings[i].trim().startsWith("sid") && strings[i].trim().split("=").length > 1) {
                                // Parts without a non-empty value after "=" are skipped above.
                                String bindSuccessLink = System.getProperty("ekb.jd.home", "http://home.m.jd.com") + "/myJd/home.action?sid=" + strings[i].trim().split("=")[1];
                                if (null != url && url.equals(bindSuccessLink)) {
                                    // 绑定成功
                                    getApp().saveJingdong(strings[i].trim().split("=")[1], cookie);
                                    // 防止多次弹出绑定成功dialog
                                    if (isfrist) {
                                        // Local broadcast with type 4, delivered only to receivers
                                        // in this process registered for this action string, sent
                                        // before the dialog is shown.
                                        Intent intent = new Intent("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_UPDATE_LOGIN_UI");
                                        intent.putExtra("type", 4);
                                        LocalBroadcastManager.getInstance(ThirdPartJingDongLoginActivity.this).sendBroadcast(intent);
                                        showBindSuccessDialog();
                                        isfrist = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    /**
     * 清除cookie
     */
    private void clearCookies() {
        // createInstance has to run before CookieSyncManager.getInstance is used below; the sync
        // then pushes the cleared cookie state to storage.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.imageview_left:
            onBackPressed();
            break;
        }
    }

    /**
     * 京东绑定成功后，弹出dialog
     */
    public void showBindSuccessDialog() {
        // The dialog has an empty title; its confirm handler dismisses it, opens the list screen
        // with type 4 and finishes this screen, so back does not return to the login page.
        DialogHelper.showConfirmDialog(this, "", getString(R.string.bind_succ), getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {
            @Override
            public void onClick3(MessageDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(ThirdPartJingDongLoginActivity.this, ThirdPartListDiDiAndJDActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                finish();
            }
        });
    }
}
