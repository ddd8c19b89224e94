/*
 * Helpers for capturing and compressing photos. They build a camera Intent that writes to a given
 * file, generate timestamped names and paths under external cache storage, rotate an image file in
 * place, and classify a source path as cached, app-generated or an http URL. PhotoManager uses
 * generateImageName and getImagePath to place compressed files in an ekbimg folder, and isInCache
 * to decide whether the original may be deleted. The class has no fields; results depend on the
 * arguments, the storage state and the clock.
 */
package com.belrerix.ekuaibao.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.util.BitmapUtils;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.draralia.log.Logger;

import java.io.File;

/**
 * 描述：照片工具类，针对拍照和相册
 */
public class PhotoUtils {

    public static Intent createCameraIntent(Context context, String path) {
        return createCameraIntent(context, new File(path));
    }

    public static Intent createCameraIntent(Context context, File outputFile) {

        if (outputFile == null) {
            return null;
        }

        Uri outputUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            outputUri = FileProvider.getUriForFile(context, "com.belrerix.ekuaibao.provider", outputFile);
        } else {
            outputUri = Uri.fromFile(outputFile);
        }

        File parentFile;
        // The parent folder is created so the camera app has somewhere to write the output.
        if (!(parentFile = outputFile.getParentFile()).exists()) {
            parentFile.mkdirs();
        }

        // "output" is the value of MediaStore.EXTRA_OUTPUT and tells the camera where to store the
        // full-size photo.
        intent.putExtra("output", outputUri);
        return intent;
    }

    /**
     * Returns a file path, not a directory, shaped like <externalCache>/<yyyy-MM-dd-HHmmss>_jpeg.
     * It returns null when external storage is not mounted or has no cache directory, and two
     * calls within the same second give the same path.
     */
    public static String getCacheDirPath(Context context) {

        String path = null;

        // 有外部存储时才生成路径
        if (StorageUtils.isExternalStorageMounted()) {

            File cacheRoot = context.getExternalCacheDir();
            if (cacheRoot != null) {
                String fileName = generateFileName();
                String fpath = new StringBuilder(cacheRoot.getAbsolutePath()).append(File.separator).append(fileName).toString();
                path = fpath;
            }
        }

        return path;
    }

    public static File getCacheDir(Context context) {
        String path = getCacheDirPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return new File(path);
        }
    }

    public static String generateFileName() {
        long currentTime = System.currentTimeMillis();
        // The resolution is one second; a capture at 14:05:09 gives a name ending 140509_jpeg.
        String time = DateUtils.formatDate(currentTime, "yyyy-MM-dd-HHmmss");
        String fileName = new StringBuilder(time).append("_jpeg").toString();
        return fileName;
    }

    public static PhotoSourceDialog createDialog(Activity context, PhotoSourceDialog.PhotoSourceListener listener) {
        PhotoSourceDialog dialog = new PhotoSourceDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 旋转图片
     * 源路径直接被替换了（相当于源文件被重写了），并把生成的目标path返回
     *
     * @param angle 旋转角度
     * @param path  源路径。
     * @return 返回旋转后的图片路径。
     */
    public static String rotateImage(float angle, String path) {

        String res = null;
        if (TextUtils.isEmpty(path)) return res;

        Matrix matrix = new Matrix();
        matrix.setRotate(angle);

        Bitmap bitmap = null;
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which lowers the memory
            // needed for a full-size photo.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            // This first pass decodes only the bounds. An undecodable file reports a negative
            // width or height, and the method then returns null without touching the file.
            BitmapFactory.decodeFile(path, options);

            if (options.outWidth < 0 || options.outHeight < 0) {
                return res;
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            // A 90 or 270 degree matrix swaps width and height in the result, and filter=true
            // smooths the resampled pixels.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

        } catch (OutOfMemoryError e1) {
            Logger.error("PhotoEngine", "Exception", e1);
            bmp = null;
        } finally {
            // createBitmap can return the source instance itself, so the source is recycled only
            // when it is a different object.
            if (bitmap != null && bitmap != bmp && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        BitmapUtils.saveBitmap(bmp, path);

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }

        return path;
    }

    /**
     * 获得图片路径
     *
     * @param context
     * @param name
     * @return
     */
    public static String getImagePath(EKuaiBaoApplication context, String name) {
        // When storage is not mounted, fullPath stays "" and the result is File.separator + name.
        // Null is returned only when the ekbimg folder cannot be created.
        String fullPath = "";
        if (StorageUtils.isExternalStorageMounted()) {
            fullPath = context.getExternalCachePath() + File.separator + "ekbimg";
            File fullPathFile = new File(fullPath);
            if (!fullPathFile.exists()) {
                if (!fullPathFile.mkdirs()) return null;
            }
        }
        return new StringBuilder(fullPath).append(File.separator).append(name).toString();
    }

    /**
     * 判断图片是否在手机缓存中
     *
     * @param context
     * @param src
     * @return
     */
    public static boolean isInCache(Context context, String src) {
        // "none" is not a prefix of any absolute path, so without a mounted external cache every
        // source counts as not cached.
        String root = "none";
        if (StorageUtils.isExternalStorageMounted()) {
            File cacheRoot = context.getExternalCacheDir();
            if (cacheRoot != null) {
                root = cacheRoot.getAbsolutePath();
            }
        }
        return src.startsWith(root);
    }

    /**
     * 判断是否是应用里的图片
     *
     * @param context
     * @param src
     * @return
     */
    public static boolean isAppImage(Context context, String src) {
        if (StringUtils2.isEmpty(src)) return false;
        // Any path containing the label used by generateImageName matches, so files this app
        // produced are recognised by name.
        return src.contains("hose-ekb");
    }

    public static boolean isHttpUrl(String url) {
        if (StringUtils2.isEmpty(url)) return false;
        // A plain prefix test: both http and https match.
        return url.startsWith("http");
    }

    private static String buildUniqueName(EKuaiBaoApplication context, String label) {
        // For example, label hose-ekb and user id 42 give hose-ekb-42-<millis>. Two calls in the
        // same millisecond repeat the name, which compressAndCache guards against.
        return label + "-" + context.getCurrentUserId() + "-" + System.currentTimeMillis();
    }

    public static String generateImageName(EKuaiBaoApplication context) {
        return buildUniqueName(context, "hose-ekb");
    }

    public static String getFileName(String path) {
        // Returns the part after the last slash, so /a/b/c.jpg gives c.jpg; a path without a slash
        // comes back unchanged.
        if (path.contains("/")) {
            return path.substring(path.lastIndexOf("/") + 1);
        } else {
            return path;
        }
    }
}
