package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** J37 verify an invoice from a photo of its QR code, with the captcha the company asks for. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceQRActivityTest {

    /** A photo holding the QR code printed on an invoice. */
    static File qrPhoto(Activity activity, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(activity.getCacheDir(), "invoice-qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the captcha image the stand-in drew last shows. */
    static String captcha() {
        for (Map.Entry<String, String> e : AppDriver.server().state.captchas.entrySet()) {
            if (e.getKey().startsWith("fapiao#")) {
                return e.getValue();
            }
        }
        return null;
    }

    @Test
    public void verifiesAnInvoiceFromAPhotoOfItsQrCode() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        home.findViewById(R.id.create_button).performClick();
        AppDriver.advance(1500);
        ConsumptionRecordActivityTest.tap(home, "验证发票");
        Activity scan = AppDriver.open(AppDriver.nextStarted());
        assertEquals(InvoiceQRActivity.class, scan.getClass());
        scan.findViewById(R.id.select_phone).performClick();
        Intent[] pick = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (pick[0] = shadowOf(scan).peekNextStartedActivityForResult() == null ? null
                : shadowOf(scan).getNextStartedActivityForResult().intent) != null));
        assertEquals(Intent.ACTION_PICK, pick[0].getAction());
        File photo = qrPhoto(scan, "01,10,031002600111,12345678,283.02,20261120,84215679301245678901,5A3C");
        shadowOf(scan).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null));
        Activity validate = AppDriver.open(next[0]);
        assertEquals(InvoiceValidateActivity.class, validate.getClass());
        assertTrue(AppDriver.waitFor(() -> captcha() != null));
        AppDriver.advance(300);
        ((TextView) validate.findViewById(R.id.edit_code)).setText(captcha());
        validate.findViewById(R.id.btn_validate).performClick();
        assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null));
        assertEquals("发票验证成功", ShadowToast.getTextOfLatestToast());
        Activity success = AppDriver.open(next[0]);
        assertEquals(InvoiceQRSuccessActivity.class, success.getClass());
        String shown = AppDriver.texts(success.getWindow().getDecorView());
        System.out.println(AppDriver.describe(success));
        assertTrue(shown.contains("上海强生出租汽车有限公司"));
        assertEquals("10001", AppDriver.server().state.find("invoices", "id", "9502").getString("verifiedby"));
    }
}
