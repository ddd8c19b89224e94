/*
 * Uses a WebView as the fragment's entire view: it loads a URL that can be set before or after the
 * view is created, shows each page's title in the title bar, and handles the back key. The title
 * bar must come through initTitleBar before createView for the back-button hookup to happen.
 * handleKeyDown walks back through the web history; once none is left it hands the current page to
 * MallActivity and finishes the activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReactButton;
import com.belrerix.ekuaibao.presenter.SimplePresenter;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.TitleBar;

import java.util.List;

/**
 * MallActivity 中显示网页的Fragment：打开启动时给出的地址，页面标题显示在标题栏，返回键先在网页内后退。
 */
public class MallFragment extends BaseFragment<SimplePresenter> {

    private WebView webView;
    private TitleBar titleBar;
    private String initialUrl;
    private List<ReactButton> reactButtons;

    @Override
    protected View createView(LayoutInflater inflater) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Titles arrive asynchronously as pages load, so the title bar is checked when each title
        // comes in rather than when the client is created.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleBar != null && title != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        // This is skipped when no title bar has arrived yet, and it is not retried later.
        if (titleBar != null) {
            ThirdPartUtils.setupWebViewBackButton(webView, titleBar, getActivity(), true);
        }
        // A URL set before the view exists is loaded here; setInitialUrl loads it directly once
        // the view exists, so either way the URL is loaded once.
        if (initialUrl != null) {
            webView.loadUrl(initialUrl);
        }
        return webView;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
    }

    public void setInitialUrl(String url) {
        this.initialUrl = url;
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    public void setReactButtons(List<ReactButton> reactButtons) {
        this.reactButtons = reactButtons;
    }

    /**
     * Falls back to initialUrl before the view exists or before the web view reports a URL, and
     * returns null when neither is available.
     */
    public String getCurrentUrl() {
        return webView != null && webView.getUrl() != null ? webView.getUrl() : initialUrl;
    }

    /**
     * 返回键先在网页内后退；不能后退时把当前地址交给MallActivity并关闭页面。其它按键不处理。
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key is always consumed by returning true, even when there is neither history
        // nor an activity to finish.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            // returnResult is called only when the host is a MallActivity; any other host is
            // simply finished.
            if (getActivity() instanceof MallActivity) {
                ((MallActivity) getActivity()).returnResult();
            }
            getActivity().finish();
        }
        return true;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public SimplePresenter createManager(EKuaiBaoRequest request) {
        // 网页自己加载，不需要presenter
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
}
