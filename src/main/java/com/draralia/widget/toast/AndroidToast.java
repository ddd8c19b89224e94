/*
 * Holds one eagerly created AndroidToast whose show passes message and duration straight to the
 * shared ToastManager. For that reason ToastManager.getInstance(Context) has to have run earlier
 * in the process.
 */
package com.draralia.widget.toast;

import com.draralia.toast.ToastManager;

/**
 * Toasts for screens that are shown before the app's services are ready; they go through
 * {@link ToastManager}.
 */
public class AndroidToast {
    private static final AndroidToast instance = new AndroidToast();

    public static AndroidToast getInstance() {
        return instance;
    }

    public void show(String message, int duration) {
        ToastManager.getInstance().showToast(message, duration);
    }
}
