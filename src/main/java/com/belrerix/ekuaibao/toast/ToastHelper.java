/*
 * Logs a message at a chosen level and shows it as a short toast, replacing any toast this class
 * showed before. showLevelMessage does both; showMessage is the shortcut that passes no level and
 * so logs at debug.
 */
package com.belrerix.ekuaibao.toast;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastHelper {
    // 当前的toast对象
    private static Toast currentToast = null;
    private static String HEX_DIGITS = "0123456789ABCDEF";
    public static String OPEN_DOCUMENT_ACTION = "android.intent.action.OPEN_DOCUMENT";
    public static int KITKAT_API_LEVEL = 19;

    /**
     * A level of "w" logs a warning and "e" logs an error; anything else, including null, logs a
     * debug line. The toast is the same for every level.
     */
    public static final void showLevelMessage(final Activity activity, final String message, String level) {
        if ("w".equals(level)) {
            Log.w("sdkDemo", message);
        } else if ("e".equals(level)) {
            Log.e("sdkDemo", message);
        } else {
            Log.d("sdkDemo", message);
        }

        // The toast work is posted to the activity's UI thread, so callers may be on any thread.
        // The static currentToast is only touched inside this runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops quick successive calls from queueing toasts, so only the
                // newest one stays on screen.
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }

                currentToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                Toast toast = currentToast;
                // makeText returns a Toast, so this test fails and the toast is shown through
                // VdsAgent.showToast.
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
        });
    }

    public static final void showMessage(Activity activity, String message) {
        showLevelMessage(activity, message, null);
    }

}
