/*
 * Exposes a native WebView to React Native under the view name "CustomWebView". Each instance gets
 * JavaScript and DOM storage enabled and a plain WebViewClient, so pages the view navigates to
 * open inside it rather than in an outside browser. The "url" prop loads a page each time it is
 * set, and the package reference is only held for callers of getPackage.
 */
package com.belrerix.ekuaibao.react;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Desc:CustomWebViewManager,ReactNative的web容器组件
 */
public class CustomWebViewManager extends SimpleViewManager<WebView> {
    private CustomWebViewPackage mPackage;

    @Override
    public String getName() {
        return "CustomWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @ReactProp(name = "url")
    public void setUrl(WebView view, String url) {
        // A null url leaves the current page shown.
        if (url != null) {
            view.loadUrl(url);
        }
    }

    public void setPackage(CustomWebViewPackage webViewPackage) {
        this.mPackage = webViewPackage;
    }

    public CustomWebViewPackage getPackage() {
        return mPackage;
    }
}
