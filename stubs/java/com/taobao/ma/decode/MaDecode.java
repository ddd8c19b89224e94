/*
 * Replacement of the Taobao code-scanning library class MaDecode (not the real library): it
 * hands the image to zxing (com.google.zxing:core) and decodes the QR code in it. The type mask
 * the app passes (512) asks for QR codes, the only kind read here. Returns null when the image
 * holds no readable code.
 */
package com.taobao.ma.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class MaDecode {

    /**
     * Decodes a QR code from a camera preview frame (NV21/YV12, whose first plane is the
     * luminance), looking only inside the crop rectangle. The charset and short-URL prefixes
     * are not used: zxing reads the text as the code encodes it.
     */
    public static DecodeResult decode(YuvImage image, Rect crop, int types, String charset,
                                      String[] shortUrlPrefixes) {
        int width = image.getWidth();
        int height = image.getHeight();
        Rect area = crop == null ? new Rect(0, 0, width, height) : new Rect(crop);
        if (!area.intersect(0, 0, width, height)) {
            return null;
        }
        return decode(new PlanarYUVLuminanceSource(image.getYuvData(), width, height, area.left,
                area.top, area.width(), area.height(), false));
    }

    /**
     * Decodes a QR code from a whole picture.
     */
    public static DecodeResult decode(Bitmap bitmap, int types) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static DecodeResult decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new DecodeResult(result.getText());
        } catch (ReaderException e) {
            return null;
        }
    }
}
