/*
 * Forwards log calls to Logger, with log going to its debug level and print to its info level; tag
 * and message pass through unchanged.
 */
package com.draralia.util;

import com.draralia.log.Logger;

/**
 * Short logging calls.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
