/*
 * Reads the installed package's PackageInfo through the PackageManager and turns it into a version
 * code or a version name. Each public method fetches the info afresh, and a missing package gives
 * 0 or an empty string instead of an exception.
 */
package com.draralia.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The version of the installed app.
 */
public class AppInfoHelper {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no optional package details, since only the version fields are read
            // from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version code, or 0 when the package is unknown.
     */
    public static int getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version name, or "" when the package is unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
