/*
 * Stand-in for the Umeng share SDK class UMImage (not the real library): keeps the image it is
 * given, as bytes or as a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private byte[] bytes;
    private String url;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
