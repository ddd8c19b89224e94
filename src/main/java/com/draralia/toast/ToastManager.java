/*
 * Keeps one process-wide ToastManager that holds the application context and shows toasts through
 * it. getInstance(Context) must run first, because until then the no-argument getInstance and
 * peekInstance return null. destroy clears the instance, so the next getInstance(Context) builds a
 * new one.
 */
package com.draralia.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the app's toasts; made once with the application context.
 */
public class ToastManager {
    private static ToastManager instance;

    private final Context context;

    private ToastManager(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held by the static instance.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToastManager(context);
        }
        return instance;
    }

    public static ToastManager getInstance() {
        return instance;
    }

    public static ToastManager peekInstance() {
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void showToast(String message, int duration) {
        // Null or empty messages show nothing, and that includes a resource string that formats to
        // empty.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public void showToast(int resId, int duration, Object... formatArgs) {
        showToast(context.getString(resId, formatArgs), duration);
    }
}
