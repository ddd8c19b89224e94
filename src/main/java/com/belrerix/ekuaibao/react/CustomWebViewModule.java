/*
 * Registers a native module named "CustomWebViewModule" that declares no methods for JavaScript;
 * it only holds the CustomWebViewPackage given to setPackage, null until then.
 */
package com.belrerix.ekuaibao.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Desc:CustomWebViewModule,ReactNative的web容器模块
 */
public class CustomWebViewModule extends ReactContextBaseJavaModule {
    private CustomWebViewPackage mPackage;

    public CustomWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CustomWebViewModule";
    }

    public void setPackage(CustomWebViewPackage webViewPackage) {
        this.mPackage = webViewPackage;
    }

    public CustomWebViewPackage getPackage() {
        return mPackage;
    }
}
