/*
 * Shows the page named by the "bannerUrl" intent extra in a web view, under a fixed title with a
 * back arrow. It has the same structure and layout as SuggestActivity: findView sets up the title
 * bar and the web view, and onClick from the title bar's left image closes the screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.SimplePresenter;
import com.belrerix.ekuaibao.view.base.BaseActivity;

/**
 * 滴滴说明页面: shows the page behind the didi banner ("bannerUrl" extra) in a web view.
 */
public class ThirdDidiInstructionActivity extends BaseActivity<SimplePresenter> implements View.OnClickListener {

    @Override
    public SimplePresenter createManager(EKuaiBaoRequest request) {
        return new SimplePresenter(this, request);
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
        titleBar.setTitle("滴滴出行");
        // JavaScript and DOM storage are enabled, and a default WebViewClient keeps links the user
        // follows inside this view.
        WebView webView = (WebView) view.findViewById(R.id.wv_login);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only a missing extra is skipped here; an empty string still reaches loadUrl, whereas
        // SuggestActivity also skips empty values.
        String url = getIntent().getStringExtra("bannerUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The only listener is the back image, so every click ends the screen.
        VdsAgent.onClick(this, v);
        finish();
    }
}
