/*
 * Opens a web form whose address arrives as the "logId" extra, with "action" and "templateId"
 * appended as query parameters, and runs JavaScript in it. Back navigation first walks the page's
 * own history. Only when no history is left does the activity finish, returning RESULT_OK with the
 * same "logId" to the caller.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

/**
 * BOPS 请款页面：打开 logId 指向的网页（带上 action：create/update/find，和模板 id），返回时带回 logId
 */
public class BOPSWebActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    private WebView webView;

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("请款单");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        webView = (WebView) view.findViewById(R.id.wv_didi);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        Intent intent = getIntent();
        String logId = intent.getStringExtra("logId");
        // Without "logId" nothing is loaded and the page stays blank. For example, a logId of
        // "form" with action "create" and templateId "7" loads "form?action=create&templateid=7",
        // with the parameter name in lower case.
        if (logId != null) {
            webView.loadUrl(Uri.parse(logId).buildUpon().appendQueryParameter("action", intent.getStringExtra("action"))
                    .appendQueryParameter("templateid", intent.getStringExtra("templateId")).build().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press first undoes one page of web history. The result is set only on the
        // press that actually leaves.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent data = new Intent();
        data.putExtra("logId", getIntent().getStringExtra("logId"));
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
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
        VdsAgent.onClick(this, v);
        // The title-bar arrow goes through onBackPressed, so it follows the same
        // history-then-result path as the system back key.
        onBackPressed();
    }
}
