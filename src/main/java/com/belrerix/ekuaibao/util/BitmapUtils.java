/*
 * Shrinks photos for storage and upload. Each image is decoded with a sample factor derived from
 * its size. It is then JPEG-recompressed at falling quality until it is small enough, and either
 * returned as a Bitmap or written to a file. compressWithThumbnail drives compressImageFile, which
 * chains the bounds-only decode, the sampled decode, compressBitmapQuality and saveBitmap.
 * loadScaledBitmap and scaleBitmap repeat the same sampling steps with fixed limits but return the
 * bitmap instead of writing it. getExifRotation stands apart: it only reads the EXIF orientation
 * so callers can rotate the result. No state is shared, and every method is static.
 */
package com.belrerix.ekuaibao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.draralia.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 获取图片的拍摄方向
     */
    public static float getExifRotation(String filepath) {
        // Stays 0 when the file cannot be read for EXIF, or when the orientation tag is missing,
        // normal, mirrored or transposed; only the three pure rotation values map to degrees.
        float rotate = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filepath);
        } catch (IOException e) {
            Logger.error("BitmapUtils", "Exception", e);
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90.0F;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180.0F;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270.0F;
                    break;
                default:
                    break;
            }
        }
        return rotate;
    }


    /**
     * 压缩图片
     */
    public static boolean compressWithThumbnail(String in, String out, String thumb) {
        try {
            // An empty input path returns false without touching any file, while an empty output
            // or thumbnail path just skips that step.
            if (!StringUtils2.isEmpty(in)) {
                if (!StringUtils2.isEmpty(out)) {
                    compressImageFile(in, out, 720, 720, 80);
                }
                if (!StringUtils2.isEmpty(thumb)) {
                    // The thumbnail is made from the already compressed output file, not from the
                    // input, so the 720 step must have written that file first.
                    compressImageFile(out, thumb, 120, 120, 80);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error("BitmapUtils", "Exception", e);
            return false;
        }
        return true;
    }

    /**
     * 图片压缩
     */
    private static void compressImageFile(String filePath, String fileSavePath, int maxWidth, int maxHeight, int quality) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, allocates no pixels and
        // returns null, so bm is replaced by the second decode.
        opts.inJustDecodeBounds = true;
        opts.inDither = false;
        opts.inTempStorage = new byte[32 * 1024];
        Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // The factor comes from the shorter side: a 3000x2000 image with max 720 gives 2000/720 =
        // 2. A short side under the max keeps factor 1.
        if (w <= h && w > maxWidth) {
            size = w / maxWidth;
        } else if (w > h && h > maxHeight) {
            size = h / maxHeight;
        } else {
            size = 1;
        }
        size = size > 0 ? size : 1;
        // The decoder may round this down to a power of two, so a factor of 3 can decode at half
        // size.
        opts.inSampleSize = size;
        // 设置好缩放比例后，加载图片
        File file = new File(filePath);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            // On an IOException bm stays null from the bounds pass, so saveBitmap returns false
            // and the method throws.
            bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // saveBitmap recycles the compressed bitmap after writing it, so nothing here may use it
        // afterwards.
        boolean issave = saveBitmap(compressBitmapQuality(bm), fileSavePath);
        if (!issave) {
            throw new Exception("图片压缩失败");
        }


    }

    /**
     * 加载图片
     */
    public static Bitmap loadScaledBitmap(String filePath) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inDither = false;
        opts.inTempStorage = new byte[32 * 1024];
        Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // Same rule as compressImageFile with the limit fixed at 720 on the shorter side:
        // 1080x1920 gives 1080/720 = 1, 2160x3840 gives 3.
        if (w <= h && w > 720) {
            size = w / 720;
        } else if (w > h && h > 720) {
            size = h / 720;
        } else {
            size = 1;
        }
        size = size > 0 ? size : 1;
        opts.inSampleSize = size;
        // 设置好缩放比例后，加载图片
        File file = new File(filePath);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // A failed decode yields null, and compressBitmapQuality passes null straight back to
            // the caller.
            bm = null;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return compressBitmapQuality(bm);
    }

    /**
     * 按尺寸缩放并压缩图片
     *
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bm) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // 判断如果图片大于1M,进行压缩
        if ((out.toByteArray().length / 1024) > 1024) {
            out.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, out);// 以50的质量重新压缩，数据存放到out中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        // Reads only the size of the recompressed JPEG; this stream is then used up, so a new one
        // is built before the real decode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh = 800;// 目标高度
        int ww = 480;// 目标宽度
        int be = 1;// be=1表示不缩放
        // Landscape and square images are limited by width 480, portrait ones by height 800:
        // 1920x1080 gives 1920/480 = 4, and 1080x1920 gives 1920/800 = 2.4, cut to 2.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / (float) ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / (float) hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        isBm = new ByteArrayInputStream(out.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressBitmapQuality(bitmap);
    }


    /**
     * 质量压缩
     */
    public static Bitmap compressBitmapQuality(Bitmap bm) {
        Bitmap bitmap = null;
        if (null != bm) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The quality-100 size is only the starting measure; if it is at most 50 KB the
                // loop is skipped and this unreduced encoding is decoded.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 80;
                long length = baos.toByteArray().length;
                // Tries qualities 80, 70, 60 and 50 in turn and stops at the first result of 50 KB
                // or less; after quality 50, options is 40 and the loop ends even if the image is
                // still larger.
                while (length > 50 * 1024 && options > 40) {// 循环判断压缩后图片是否大于50kb
                    baos.reset();// 重置baos即清空baos
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 以options的质量压缩，把压缩后的数据存放到baos中
                    length = baos.toByteArray().length;
                    options -= 10;// 每次都减少10
                }
                byte[] photo = baos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(photo, 0, baos.size());
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        Logger.error("BitmapUtils", "Exception", e);
                    }
                }
            } catch (Error e) {
                Logger.error("BitmapUtils", "Exception", e);
            }
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean isSave = false;
        FileOutputStream os = null;
        if (null != bitmap) {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                os = new FileOutputStream(file);
                if (null != os) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                }
                // The bitmap is recycled here, so the caller must not draw or reuse it after
                // saving.
                bitmap.recycle();
                os.flush();
                os.close();
                isSave = true;
            } catch (IOException e) {
                Logger.error("BitmapUtils", "Exception", e);
            }
        }
        // False for a null bitmap or for any IOException while creating or writing the file.
        return isSave;
    }
}
