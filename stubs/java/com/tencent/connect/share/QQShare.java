/*
 * Stand-in for the Tencent QQ open SDK class QQShare (not the real library): the bundle keys of
 * a QQ share.
 */
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
}
