/*
 * Registers one web-view UI manager and one native module with React Native, and gives each a
 * reference back to this package. The package keeps both instances in fields, so getWebViewModule
 * can hand out the current module.
 */
package com.belrerix.ekuaibao.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Desc:CustomWebViewPackage,ReactNative的web容器 Package
 */

public class CustomWebViewPackage implements ReactPackage{
    private CustomWebViewManager webViewManager;
    private CustomWebViewModule webViewModule;
    /**
     * Each call replaces the stored manager with a new instance.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        webViewManager = new CustomWebViewManager();
        webViewManager.setPackage(this);
        return Arrays.<ViewManager>asList(webViewManager);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        webViewModule = new CustomWebViewModule(reactContext);
        webViewModule.setPackage(this);
        modules.add(webViewModule);
        return modules;
    }
    /**
     * Returns null until createNativeModules has run, and after that the most recently created
     * module.
     */
    public CustomWebViewModule getWebViewModule(){
        return webViewModule;
    }
}
