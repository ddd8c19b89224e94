/*
 * Opens the system detail page for this app, addressed by a "package:" URI built from the
 * activity's own package name; a null activity is ignored.
 */
package com.belrerix.ekuaibao.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统的应用设置页(用于开启权限)
 */
public class AppSettingsUtils {

    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
