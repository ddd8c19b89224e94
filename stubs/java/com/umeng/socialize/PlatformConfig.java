/*
 * Stand-in for the Umeng share SDK class PlatformConfig (not the real library): the platform keys
 * are accepted and not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
