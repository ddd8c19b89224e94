/*
 * Runs a third-party invoice-account login in a WebView and keeps the authorization code it
 * returns. While the presenter is built, a loading dialog is shown and getYongyouLoginUrl is
 * requested. The reply in onUpdateUi supplies the login URL and the redirect URL, and the login
 * page is loaded. Every navigation goes through shouldOverrideUrlLoading. Once a URL begins with
 * the redirect URL, that method pulls out its code parameter, saves the bound status, the code and
 * the redirect URL to AppPreferences, and replaces this page with InvoiceYListActivity.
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
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.InvoiceYLoginUrlResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.io.Serializable;

public class InvoiceYLoginActiviy extends BaseActivity<SubmitPresenter> implements View.OnClickListener {
    private WebView webView;
    /**
     * Extra key used when opening InvoiceYListActivity to mark that it was reached from this
     * login.
     */
    public static String pageKey = "InvoiceYLoginActiviy";
    /**
     * Empty until the login-URL reply sets it, which happens before the login page is loaded, so
     * the prefix test compares against the server's value.
     */
    private String redirectUrl = "";


    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        webView = (WebView) view.findViewById(R.id.wv_login);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();

        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        // These calls come after the earlier setSupportZoom(true), so zoom ends up off.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded in this same WebView, and the method returns true whether or
                // not the redirect was matched.
                view.loadUrl(url);
                if (url.startsWith(redirectUrl)) {
                    try {
                        String code = "";
                        // Example: "…/cb?code=ab12&state=x" splits into code=ab12 and state=x, so
                        // code becomes ab12; a later code pair overwrites an earlier one. A
                        // matching URL with no query, or a code key with no value, throws an
                        // out-of-bounds exception that is caught below, leaving the user on the
                        // page.
                        String[] params = url.split("\\?")[1].split("&");
                        if (params != null && params.length > 0) {
                            for (int j = 0; j < params.length; j++) {
                                String[] aParam = params[j].split("=");
                                String key = aParam[0].trim();
                                if (key != null && key.equals("code")) {
                                    code = aParam[1];
                                }
                            }
                        }
                        // Without a code nothing is saved and the WebView stays, so the user can
                        // keep going through the login.
                        if (code.isEmpty()) {
                            return true;
                        }
                        // The status, code and redirect URL are saved before the list page starts,
                        // so they are already stored when it opens.
                        AppPreferences.getInstance().setFapiaoYoy("已绑定");
                        AppPreferences.getInstance().putString(InvoiceYListActivity.authorizeCodeKey, code);
                        AppPreferences.getInstance().putString(InvoiceYListActivity.redirectUrlKey, redirectUrl);
                        Intent intent = new Intent(InvoiceYLoginActiviy.this, InvoiceYListActivity.class);
                        intent.putExtra(InvoiceYLoginActiviy.pageKey, "InvoiceYLoginActiviy");
                        InvoiceYLoginActiviy.this.startActivity(intent);
                        InvoiceYLoginActiviy.this.finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                // Ends the loading shown in createManager; the tag must match the one passed to
                // showLoading.
                InvoiceYLoginActiviy.this.getApp().dismissLoading("InvoiceYLoginActiviy");
            }

        });
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each loaded page's title replaces the title bar text.
                titleBar.setTitle(title);
            }
        };
        // webView is declared as WebView, so for any non-null view this test is false and the
        // client is registered through VdsAgent.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        SubmitPresenter presenter = new SubmitPresenter(this, request);
        // The loading and getYongyouLoginUrl run while the presenter is built, before findView, so the
        // request starts at once.
        getApp().showLoading(this, R.string.loading, "InvoiceYLoginActiviy");
        presenter.getYongyouLoginUrl();
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    if (serializable instanceof InvoiceYLoginUrlResponseModel) {
                        InvoiceYLoginUrlResponseModel model = (InvoiceYLoginUrlResponseModel) serializable;
                        // Only code 100 carries the URLs; any other code shows the server's tips,
                        // title and message in a dialog, and no page is loaded.
                        if (model.getCode().equals("100")) {//获取到授权链接
                            InvoiceYLoginUrlResponseModel.InvocieUrl object = model.getObject();
                            String loginUrl = object.getUrl();
                            // Set before loadUrl so the redirect prefix is known when the first
                            // navigation is intercepted.
                            redirectUrl = object.getRedirect_url();
                            // Guards against a reply that arrives before findView has created the
                            // view.
                            if(webView!=null){
                                webView.loadUrl(loginUrl);
                            }
                        } else {
                            DialogHelper.showDialogByType(this, model.getTips(), model.getTitle(), model.getMessage());
                        }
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
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
        }
    }
}
