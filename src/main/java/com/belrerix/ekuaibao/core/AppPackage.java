/*
 * Holds the application's package name, read from the application instance once when the class is
 * first loaded.
 */
package com.belrerix.ekuaibao.core;

import com.belrerix.ekuaibao.EKuaiBaoApplication;

public class AppPackage {
    public static final String packageName = EKuaiBaoApplication.getInstance().getPackageName();
}
