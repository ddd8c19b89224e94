/*
 * Wraps android.util.Log so each call first asks LogConfig whether the level letter, tag and
 * message may be logged. It returns 0 when refused and otherwise the value Log returns, and a null
 * message is logged as the text null.
 */
package com.draralia.log;

import android.util.Log;

public class Logger {

    public Logger() {
    }

    public static int debug(String tag, String msg) {
        return !LogConfig.isLoggable("D", tag, msg)?0:(msg == null?Log.d(tag, "null"):Log.d(tag, msg));
    }


    public static int info(String tag, String msg) {
        return !LogConfig.isLoggable("I", tag, msg)?0:(msg == null?Log.i(tag, "null"):Log.i(tag, msg));
    }

    public static int debug(String tag, String msg, Throwable throwable) {
        return !LogConfig.isLoggable("D", tag, msg)?0:(msg == null?Log.d(tag, "null", throwable):Log.d(tag, msg, throwable));
    }

    public static int warn(String tag, String msg) {
        return !LogConfig.isLoggable("W", tag, msg)?0:(msg == null?Log.w(tag, "null"):Log.w(tag, msg));
    }

    public static int warn(String tag, String msg, Throwable throwable) {
        return !LogConfig.isLoggable("W", tag, msg)?0:(msg == null?Log.w(tag, "null", throwable):Log.w(tag, msg, throwable));
    }

    public static int error(String tag, String msg) {

        return !LogConfig.isLoggable("E", tag, msg)?0:(msg == null?Log.e(tag, "null"):Log.e(tag, msg));
    }

    /**
     * Reads the throwable's stack before the check, so throwable must be non-null. The interceptor
     * sees the message, the throwable's message, and one indented "at Class.method(File:line)"
     * line per frame.
     */
    public static int error(String tag, String msg, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = throwable.getStackTrace();
        int count = elements.length;

        for(int index = 0; index < count; ++index) {
            StackTraceElement element = elements[index];
            builder.append("\n").append("    at ").append(element.getClassName()).append(".").append(element.getMethodName()).append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")");
        }

        String message = msg == null ? "null" : msg;
        boolean skip = !LogConfig.isLoggable("E", tag, message + "\n" + throwable.getMessage() + builder.toString());
        int none = 0;
        if(skip) {
            return none;
        } else {
            // The built trace text goes only to the interceptor; Log.e receives the plain message
            // and the throwable.
            return Log.e(tag, message, throwable);
        }

    }

}
