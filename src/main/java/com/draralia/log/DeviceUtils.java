/*
 * Gives two device strings: the secure ANDROID_ID with null turned into an empty string, and a
 * model-plus-SDK string built only from build constants.
 */
package com.draralia.log;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Ids of this device.
 */
public class DeviceUtils {

    /**
     * The ANDROID_ID of the device, or "" when it has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device's model and OS build, which the update check sends as the machine.
     */
    public static String getMachineId(Context context) {
        // No context is read here. Example: a model ABC on SDK level 30 gives ABC_30.
        return Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
