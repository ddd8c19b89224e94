/*
 * Converts between dp and px with the display density. Adding 0.5 before the int cast rounds to
 * the nearest value: 3dp at density 1.5 is 4.5 and becomes 5px.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
