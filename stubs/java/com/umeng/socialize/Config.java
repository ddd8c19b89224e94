/*
 * Stand-in for the Umeng share SDK class Config (not the real library): the debug switch only.
 */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
