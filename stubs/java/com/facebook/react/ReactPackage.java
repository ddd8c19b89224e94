/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A package of native modules and view managers for a React instance.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
