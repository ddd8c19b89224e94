/*
 * Shows a web page for picking invoices and sends the pick back as a sticky "START_FOR_RESULT"
 * EventBus event with request code 1000. findView reads the TYPE extra and the stored account,
 * sets up the WebView and asks the presenter for the page address, which onUpdateUi loads when the
 * open response code is "100". When a finished page's URL contains "invoice_selected", the
 * presenter is asked for the selection, and a "100" select response posts RESULT_OK with the data
 * and closes the screen. Back with no WebView history, an "access_denied" page and a "300" open
 * response also post a 1000 event and close.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FP_OpenInvoiceResponseModel;
import com.belrerix.ekuaibao.json.response.FP_SelectInvoiceResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

import org.simple.eventbus.EventBus;

public class InvoiceSelectActivity extends BaseActivity<SubmitPresenter> implements View.OnClickListener {

    private WebView webView;
    /**
     * Copied from the boolean TYPE extra in findView; stays false when the extra or the launching
     * intent is missing.
     */
    private boolean typeFlag = false;
    /**
     * Read from AppPreferences.getFapiaoEshuike in findView; a "300" open response clears that
     * stored value.
     */
    private String accountNo = "";
    /**
     * Holds the page address from a "100" open response, turned into text with String.valueOf so
     * the posted Runnable can read it.
     */
    private String url = "";

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest ekbRequest) {
        return new SubmitPresenter(this, ekbRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    /**
     * Handles presenter responses by type: an FP_OpenInvoiceResponseModel drives the page load, an
     * FP_SelectInvoiceResponseModel ends the screen, and any other type is ignored once the
     * loading is dismissed.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            boolean success = BaseManager.getStatus2(intent);
            if (success) {
                // Only a successful status is handled here. On failure the loading tag
                // "saveconsume" is dismissed, not sessionId.
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    // Dismissed only once a response object is present; a successful intent with
                    // no data leaves the loading shown.
                    getApp().dismissLoading(sessionId);
                    if (serializable instanceof FP_OpenInvoiceResponseModel) {
                        FP_OpenInvoiceResponseModel openInvoiceResponseModel = (FP_OpenInvoiceResponseModel) serializable;
                        // The isEmpty test runs first, so a null or empty code skips both code
                        // branches and falls to the message toast; for example "100" loads the
                        // page, "300" logs out and "200" shows the message.
                        if (!StringUtils2.isEmpty(openInvoiceResponseModel.getCode()) && openInvoiceResponseModel.getCode().equals("100")) {
                            url = String.valueOf(openInvoiceResponseModel.getObject());
                            // Posting queues loadUrl on the WebView's thread, so it runs after
                            // this handler returns instead of inside it.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(url);
                                }
                            });
                        } else if (!StringUtils2.isEmpty(openInvoiceResponseModel.getCode()) && openInvoiceResponseModel.getCode().equals("300")) {
                            AppPreferences.getInstance().setFapiaoEshuike("");
                            ToastManager.peekInstance().showToast("登录状态失效，请重新登录", Toast.LENGTH_SHORT);
                            // InvoiceSettingActivity.startForResult returns early on a non-OK
                            // result for request 1000, so this only ends the flow.
                            EventBus.getDefault().postSticky("START_FOR_RESULT", 1000, Activity.RESULT_CANCELED, new Intent());
                            finish();
                        } else {
                            ToastManager.peekInstance().showToast(openInvoiceResponseModel.getMessage(), Toast.LENGTH_SHORT);
                        }
                    } else if (serializable instanceof FP_SelectInvoiceResponseModel) {
                        FP_SelectInvoiceResponseModel selectInvoiceResponseModel = (FP_SelectInvoiceResponseModel) serializable;
                        if (!StringUtils2.isEmpty(selectInvoiceResponseModel.getCode()) && selectInvoiceResponseModel.getCode().equals("100")) {
                            Intent intentResult = new Intent();
                            // InvoiceSettingActivity reads this extra as an ArrayList for request
                            // 1000; a null or empty list there is taken as an expired token.
                            intentResult.putExtra("invoice_data", selectInvoiceResponseModel.getObject());
                            EventBus.getDefault().postSticky("START_FOR_RESULT", 1000, Activity.RESULT_OK, intentResult);
                            finish();
                        } else {
                            // A failed select still closes the screen, but posts no result event.
                            ToastManager.peekInstance().showToast(selectInvoiceResponseModel.getMessage(), Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                }
            } else {
                getApp().dismissLoading("saveconsume");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        Intent data = getIntent();
        if (data != null) {
            typeFlag = data.getBooleanExtra("TYPE", false);
        }
        // accountNo and typeFlag are read once here and passed to both openFapiaoH5 and selectInvoice, so
        // both calls use the same values.
        accountNo = AppPreferences.getInstance().getFapiaoEshuike();
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle("");
        webView = (WebView) view.findViewById(R.id.wv_login);
        WebSettings webSettings = webView.getSettings();
        // Zoom is first enabled and then turned off by the later setSupportZoom(false), which
        // wins, so the page cannot be zoomed.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);// 设置内置的缩放控件 若为false 则该webview不可缩放
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reaching a page whose URL contains "invoice_selected" triggers selectInvoice. The
                // response to that request then finishes the screen in onUpdateUi.
                if (url != null && url.contains("invoice_selected")) {
                    presenter.selectInvoice(accountNo, typeFlag);
                }
                // Posts RESULT_OK with an empty Intent; InvoiceSettingActivity then reads a null
                // invoice_data, takes the empty-list branch, clears the stored account and opens
                // InvoiceLoginActivity.
                if (url != null && url.contains("access_denied")) {
                    EventBus.getDefault().postSticky("START_FOR_RESULT", 1000, Activity.RESULT_OK, new Intent());
                    finish();
                }
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title replaces the title bar text that findView first sets to empty.
                titleBar.setTitle(title);
            }
        };
        // With a non-null webView the instanceof test holds, so the client is registered through
        // VdsAgent.setWebChromeClient.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, webChromeClient);
        }
        // Starts the request whose response returns the URL, handled in onUpdateUi with code "100".
        presenter.openFapiaoH5(accountNo, typeFlag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                // The title bar back icon goes through the same history-aware back handling as the
                // device back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through WebView history first; only with no history left does it post
        // RESULT_CANCELED for request 1000 and close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            EventBus.getDefault().postSticky("START_FOR_RESULT", 1000, Activity.RESULT_CANCELED, new Intent());
            super.onBackPressed();
        }
    }

}
