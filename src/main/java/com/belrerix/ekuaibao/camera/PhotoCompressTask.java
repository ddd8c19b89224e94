/*
 * Compresses one local image file on a worker thread and reports the result through
 * ResultCallback. The path must name an existing regular file; if its EXIF rotation is non-zero,
 * the file is first rotated in place. It is then passed to PhotoManager.compressImage, and the
 * callback receives either the compressed path or null when any step fails. A null callback simply
 * drops the result.
 */
package com.belrerix.ekuaibao.camera;

import android.content.Context;

import com.belrerix.ekuaibao.util.BitmapUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.File;

/**
 * 描述：压缩图片任务
 */
public class PhotoCompressTask implements Runnable {

    private Context context;
    private String filePath;
    private ResultCallback callback;

    /**
     * Package-private, so tasks are created inside the camera package, as
     * PhotoManager.compressPaths does.
     */
    PhotoCompressTask(Context context, String filePath, ResultCallback callback) {
        this.filePath = "";
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {

        // An empty path, a missing path or a directory is reported as a failure before any image
        // work starts.
        if (StringUtils2.isEmpty(filePath)
                || !new File(filePath).exists()
                || !new File(filePath).isFile()) {

            if (callback != null) {
                callback.onResult(null);
            }

        } else {

            // 旋转方向
            float rotation = BitmapUtils.getExifRotation(filePath);
            if (rotation != 0) {
                if (StringUtils2.isEmpty(filePath)) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                // rotateImage rewrites the file at this path and returns the same path, so the
                // compression below reads the rotated pixels.
                filePath = PhotoUtils.rotateImage(rotation, filePath);
            }

            // 处理
            String cPath = PhotoManager.compressImage(context, filePath);
            // compressImage also returns null for http URLs and for files already named by
            // generateImageName, so those sources end up as failures here too.
            if (StringUtils2.isEmpty(cPath)
                    || !new File(cPath).exists()
                    || !new File(cPath).isFile()) {

                if (callback != null) {
                    callback.onResult(null);
                }

            } else {

                if (callback != null) {
                    callback.onResult(cPath);
                }
            }
        }
    }

    public interface ResultCallback {
        void onResult(String filepath);
    }
}
