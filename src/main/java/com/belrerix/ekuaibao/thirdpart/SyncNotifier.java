/*
 * Runs a SyncCallback's onSync on a new BackgroundExecutor, so the step happens off the caller's
 * thread. A null context or callback makes notifySync do nothing, and the context is only checked,
 * never passed on.
 */
package com.belrerix.ekuaibao.thirdpart;

import android.content.Context;

import com.belrerix.ekuaibao.util.BackgroundExecutor;

/**
 * Runs a sync step off the main thread once the local third-party import table has been replaced.
 */
public class SyncNotifier {

    public static void notifySync(Context context, final SyncCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                callback.onSync();
            }
        });
    }

    public static abstract class SyncCallback {
        public abstract void onSync();
    }
}
