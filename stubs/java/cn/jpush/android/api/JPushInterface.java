/*
 * Stand-in for the JPush push service SDK class JPushInterface (not the real library): the
 * service is never reached, so the device never registers and has no registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; the real SDK's init starts the push service and begins device registration.
     */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    /**
     * Empty, as the SDK answers before registration has finished.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * The alias cannot be set without a registration, and no answer ever comes back.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
