/*
 * Keeps a static foreground flag, assumed true until refresh first runs. While the app is in the
 * background, each refresh records the current elapsed-realtime value.
 */
package com.draralia.log;

import android.content.Context;
import android.os.SystemClock;

public class ForegroundMonitor {
    private static boolean foreground;
    private static long backgroundSince;

    public ForegroundMonitor() {
    }

    static {
        foreground = true;
    }

    public static void refresh(Context context) {
        foreground = ForegroundUtil.isAppOnForeground(context);
        if(!foreground) {
            backgroundSince = SystemClock.elapsedRealtime();
        }

    }
}
