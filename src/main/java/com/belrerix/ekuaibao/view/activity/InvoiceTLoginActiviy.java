/*
 * Runs a web login and turns its callback link into values stored for InvoiceTListActivity.
 * createManager shows a loading dialog tagged "InvoiceTLoginActiviy" and requests the login
 * address; on code "100", onUpdateUi appends urlSuffix, keeps the redirect address and loads the
 * page. shouldOverrideUrlLoading checks each followed link: one starting with the redirect address
 * has its query parsed, the values saved to AppPreferences under InvoiceTListActivity's keys, and
 * InvoiceTListActivity opened in place of this screen. onUpdateUi relies on urlSuffix and the
 * WebView that findView sets up, and each finished page dismisses the loading dialog.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.InvoiceTLoginUrlResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.io.Serializable;

public class InvoiceTLoginActiviy extends BaseActivity<SubmitPresenter> implements View.OnClickListener {
    public static String activityTag = "InvoiceTLoginActiviy";
    private WebView webView;
    /**
     * Generated by EKuaiBaoApplication.generateId in findView and appended as-is to the login URL
     * from the response.
     */
    private String urlSuffix;
    // 回调请求地址
    private String redirectUrl = "";

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        webView = (WebView) view.findViewById(R.id.wv_login);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);// 设置内置的缩放控件 若为false 则该webview不可缩放
        urlSuffix = EKuaiBaoApplication.generateId(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //显示在当前页面打开
                view.loadUrl(url);
                // The link is loaded above before this check, and true is returned for every link
                // so the WebView never passes one to another app.
                if (url.startsWith(redirectUrl)) {
                    try {
                        String authorizationCode = "";
                        String state = "";
                        // 电话号码
                        String phone = "";
                        // Example: "cb?authorize_code=A1&state=S&account_no=P" gives code A1,
                        // state S and phone P; other keys are ignored, and a URL with no "?"
                        // throws and is caught below.
                        String[] pars = url.split("\\?");
                        String[] params = pars[1].split("&");
                        if (params != null && params.length > 0) {
                            for (int i = 0; i < params.length; i++) {
                                String[] vals = params[i].split("=");
                                // Keys are trimmed but values are used exactly as written, with no
                                // URL decoding.
                                String selStr = vals[0].trim();
                                if (selStr != null && selStr.equals("authorize_code")) {
                                    authorizationCode = vals[1];
                                } else if (selStr != null && selStr.equals("state")) {
                                    state = vals[1];
                                } else if (selStr != null && selStr.equals("account_no")) {
                                    phone = vals[1];
                                }
                            }
                        }
                        // Each value stays empty when its key is absent, and is stored anyway.
                        AppPreferences.getInstance().setFapiaoFpt(phone);
                        // 保存参数
                        AppPreferences.getInstance().putString(InvoiceTListActivity.phoneKey, phone);
                        AppPreferences.getInstance().putString(InvoiceTListActivity.authorizeCodeKey, authorizationCode);
                        AppPreferences.getInstance().putString(InvoiceTListActivity.stateKey, state);
                        // The redirect address is stored alongside, so all four values sit under
                        // InvoiceTListActivity's keys.
                        AppPreferences.getInstance().putString(InvoiceTListActivity.redirectUrlKey, redirectUrl);
                        Intent intent = new Intent(InvoiceTLoginActiviy.this, InvoiceTListActivity.class);
                        intent.putExtra(InvoiceTLoginActiviy.activityTag, "InvoiceTLoginActiviy");
                        startActivity(intent);
                        // Closing here replaces the login page with the list screen, so back does
                        // not return to it.
                        finish();
                    } catch (Exception e) {
                        // A parse failure is only printed; nothing is stored and the screen stays
                        // on the page loaded above.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every page finish, dismissing the loading tag shown in createManager.
                getApp().dismissLoading("InvoiceTLoginActiviy");
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitle(title);
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, webChromeClient);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest ekbRequest) {
        SubmitPresenter submitPresenter = new SubmitPresenter(this, ekbRequest);
        // The loading and the URL request start while the presenter is created, so onUpdateUi
        // checks webView for null before loading.
        getApp().showLoading(this, R.string.loading, "InvoiceTLoginActiviy");
        submitPresenter.getFptLoginUrl();
        return submitPresenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            boolean success = BaseManager.getStatus2(intent);
            if (success) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null && serializable instanceof InvoiceTLoginUrlResponseModel) {
                    InvoiceTLoginUrlResponseModel urlResponseModel = (InvoiceTLoginUrlResponseModel) serializable;
                    // Any code but "100" shows a dialog from the response's tips, title and
                    // message instead of loading a page.
                    if (urlResponseModel.getCode().equals("100")) {
                        InvoiceTLoginUrlResponseModel.InvocieUrl invocieUrl = urlResponseModel.getObject();
                        // The suffix is joined with no separator, e.g. "login?id=" plus suffix
                        // "42" gives "login?id=42".
                        String oursUrl = invocieUrl.getUrl() + urlSuffix;
                        // Must be set before the page loads, so shouldOverrideUrlLoading can
                        // recognise the callback link.
                        redirectUrl = invocieUrl.getRedirect_url();
                        if (webView != null) {
                            webView.loadUrl(oursUrl);
                        }
                    } else {
                        DialogHelper.showDialogByType(this, urlResponseModel.getTips(), urlResponseModel.getTitle(), urlResponseModel.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Goes through onBackPressed, which this class does not override.
            case R.id.imageview_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
