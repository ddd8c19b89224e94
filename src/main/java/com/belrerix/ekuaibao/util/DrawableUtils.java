/*
 * Builds a fresh DisplayImageOptions on each call around one placeholder drawable resource, for
 * use with the Universal Image Loader.
 */
package com.belrerix.ekuaibao.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载(UIL)的显示选项
 */
public class DrawableUtils {

    /**
     * 加载中、地址为空与加载失败时都显示给定的图片, 并缓存到内存与磁盘
     */
    public static DisplayImageOptions getDisplayOptions(int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
