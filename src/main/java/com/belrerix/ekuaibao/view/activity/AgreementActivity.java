/*
 * Shows the user agreement: findView sets the title bar, wires the back arrow to this activity and
 * loads a fixed page into the WebView, and onClick closes the screen. There is no presenter and no
 * broadcast handling, so the other overrides are empty.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    /**
     * Address of the agreement page. It is loaded once when the view is found, and nothing changes
     * it afterwards.
     */
    private static final String AGREEMENT_URL = "https://www.app-vendor.example/agreement.html";

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("用户协议");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        WebView webView = (WebView) view.findViewById(R.id.wv_didi);
        webView.loadUrl(AGREEMENT_URL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_didih5_layout;
    }

    @Override
    public EmptyPresenter createManager(EKuaiBaoRequest request) {
        return null;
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
    @Instrumented
    public void onClick(View v) {
        // Hands the click to VdsAgent first. The back arrow is the only view wired to this
        // listener here, so any click finishes the activity.
        VdsAgent.onClick(this, v);
        finish();
    }
}
