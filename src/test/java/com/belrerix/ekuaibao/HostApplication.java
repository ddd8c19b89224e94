package com.belrerix.ekuaibao;

import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * The app as Robolectric hosts it: a device gives every app a native library folder, which
 * Robolectric leaves unset and the native loader started in onCreate needs.
 */
public class HostApplication extends EKuaiBaoApplication {

    @Override
    public void onCreate() {
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        }
        super.onCreate();
    }
}
