package com.belrerix.ekuaibao.util;

import android.os.Build;

/**
 * 应用的固定配置: 存储目录与系统版本
 */
public class AppConstants {

    /**
     * 系统版本号, 随请求上报(osver)
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * 下载目录(外部存储下)
     */
    public static final String DOWNLOAD_PATH = StorageUtils.getExternalStoragePath() + "ekuaibao/download/";

    /**
     * 临时图片目录(外部存储下, 以"/"结尾)
     */
    public static final String imageDir = StorageUtils.getExternalStoragePath() + "ekuaibao/image/";

    /**
     * 保存图片的目录(相对外部存储的路径)
     */
    public static final String photoDir = "ekuaibao/photo/";
}
