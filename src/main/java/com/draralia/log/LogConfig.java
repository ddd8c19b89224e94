/*
 * Holds one static interceptor that decides, from level, tag and message, whether Logger writes
 * anything; with no interceptor set, all logging is off.
 */
package com.draralia.log;

public class LogConfig {
    public static LogInterceptor interceptor;

    public static void setInterceptor(LogInterceptor interceptor) {
        LogConfig.interceptor = interceptor;
    }


    public static boolean isLoggable(String level, String tag, String msg) {

        if (interceptor == null) {
            return false;
        } else {
            return interceptor.isLoggable(level, tag, msg);
        }

    }


    public interface LogInterceptor {

        /**
         * 是否输出日志
         */
        boolean isLoggable(String level, String tag, String msg);
    }
}
