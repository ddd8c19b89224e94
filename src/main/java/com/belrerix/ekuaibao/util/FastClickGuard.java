/*
 * Reports whether a call comes within 500 ms of the last accepted one; rejected calls keep the old
 * timestamp, which all callers share.
 */
package com.belrerix.ekuaibao.util;

public class FastClickGuard {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
