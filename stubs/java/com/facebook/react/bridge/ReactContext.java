/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). The context of a React instance: it holds the native modules the instance's
 * packages created (getNativeModule lets the host call them), knows the current activity, and
 * hands out JavaScript modules whose calls (such as event emits) are accepted and logged, as no
 * JavaScript runs to receive them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactContext";

    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleClass) {
        return moduleClass.cast(Proxy.newProxyInstance(moduleClass.getClassLoader(),
                new Class<?>[]{moduleClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode")
                                    ? System.identityHashCode(proxy) : moduleClass.getName();
                        }
                        Log.d(TAG, moduleClass.getSimpleName() + "." + method.getName()
                                + (args == null ? "()" : Arrays.toString(args)));
                        return null;
                    }
                }));
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        // Listeners are only stored: no method here hands them activity results or new intents,
        // while React Native's context passes the host's results on to each.
        activityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        this.currentActivity = activity;
    }

    public void onHostDestroy() {
        this.currentActivity = null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        if (currentActivity == null) {
            return false;
        }
        currentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }
}
