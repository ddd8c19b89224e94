/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A React instance. When a root view starts it, it makes its React context and
 * has each package create its native modules there (where the host can call them); it passes
 * the host activity's resume, pause and destroy on to that context. No JavaScript bundle is
 * loaded.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final String jsBundleFile;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(Application application, String jsBundleFile, String jsMainModulePath,
                         List<ReactPackage> packages, LifecycleState initialLifecycleState,
                         NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        this.application = application;
        this.jsBundleFile = jsBundleFile;
        this.jsMainModulePath = jsMainModulePath;
        this.packages = new ArrayList<>(packages);
        this.lifecycleState = initialLifecycleState;
        this.nativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /**
     * Null until a root view has started the instance.
     */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    void attachRootView(ReactRootView rootView) {
        // The context is built at once, on the caller's thread, when the first root view attaches,
        // whereas React Native builds it in the background after loading the bundle, so there
        // getCurrentReactContext may still be null right after startReactApplication.
        if (currentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                context.registerNativeModules(reactPackage.createNativeModules(context));
                reactPackage.createViewManagers(context);
            }
            if (lifecycleState == LifecycleState.RESUMED) {
                context.onHostResume(currentActivity);
            }
            currentReactContext = context;
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        this.currentActivity = activity;
        this.backBtnHandler = backBtnHandler;
        this.lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        // Only the state changes; React Native also tells the context, whose lifecycle listeners
        // hear the pause.
        this.lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy() {
        this.lifecycleState = LifecycleState.BEFORE_CREATE;
        this.currentActivity = null;
        this.backBtnHandler = null;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    /**
     * Passes the destroy on only when the activity is the one the instance was resumed with.
     */
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            onHostDestroy();
        }
    }

    /**
     * Drops the React context; a root view started again makes a new one.
     */
    public void destroy() {
        onHostDestroy();
        currentReactContext = null;
    }
}
