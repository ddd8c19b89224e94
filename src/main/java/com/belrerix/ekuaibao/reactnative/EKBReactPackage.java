/*
 * Supplies the React instance with native modules and view managers: EventModule and ShareModule
 * first, then whatever the CustomWebViewPackage creates, while the view managers come only from
 * that package. One package instance lives as long as this object, so both lists come from the
 * same CustomWebViewPackage.
 */
package com.belrerix.ekuaibao.reactnative;

import com.belrerix.ekuaibao.react.CustomWebViewPackage;
import com.belrerix.ekuaibao.react.ShareModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's native modules (AndroidIntent, Sharemodule) and the web container of
 * CustomWebViewPackage with a React instance.
 */
public class EKBReactPackage implements ReactPackage {
    private final CustomWebViewPackage webViewPackage = new CustomWebViewPackage();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new EventModule(reactContext));
        modules.add(new ShareModule(reactContext));
        modules.addAll(webViewPackage.createNativeModules(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return webViewPackage.createViewManagers(reactContext);
    }
}
