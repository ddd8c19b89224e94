/*
 * Stand-in for the Umeng share SDK class utils.Log (not the real library): writes to the
 * Android log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
