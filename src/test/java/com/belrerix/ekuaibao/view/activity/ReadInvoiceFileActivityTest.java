/*
 * Shares a PDF into ReadInvoiceFileActivity as an ACTION_VIEW file intent and follows what the app
 * does with it. Upload and recognition lead to InvoiceQRSuccessActivity, while a text without
 * invoice data is refused with a dialog. A share made while logged out is kept until login and
 * then opened again, once. The PDFs are built here by hand, with one page of text, a
 * cross-reference table and a trailer, so no file fixture is needed. The server's pdffiles list
 * counts the uploads.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrerix.ekuaibao.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A PDF e-invoice shared from another app is uploaded and read. */
@RunWith(RobolectricTestRunner.class)
public class ReadInvoiceFileActivityTest {

    /** A one-page PDF whose text carries the invoice's code and number. */
    static File invoicePdf() throws Exception {
        return pdf("Fapiao daima 031002600711 Fapiao haoma 60004001 Jiashui heji 260.00");
    }

    /** A one-page PDF showing the given text. */
    static File pdf(String text) throws Exception {
        // The content stream draws the text with font F1 at size 12 from point (40, 700). The text
        // sits inside a PDF string literal, so it must not contain unbalanced parentheses or
        // backslashes.
        String content = "BT /F1 12 Tf 40 700 Td (" + text + ") Tj ET";
        // Object i is written with number i + 1, so the references 2 0 R, 3 0 R, 4 0 R and 5 0 R
        // depend on this array's order.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each offset is taken before its object is written. The header "%PDF-1.4\n" is 9
            // characters long, so object 1 starts at offset 9.
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The cross-reference table has objects.length + 1 = 6 entries starting at object 0, which
        // is the required free entry with generation 65535.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
            // space, n, a space and a newline.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        // startxref gives the byte position of the xref keyword recorded above, which readers use
        // to find the table.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File file = File.createTempFile("fapiao", ".pdf");
        // ISO_8859_1 writes one byte per character, so the character counts used for offsets and
        // /Length equal byte counts, as long as the text stays within Latin-1.
        Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        file.deleteOnExit();
        return file;
    }

    @Test
    public void sharedPdfIsReadAsAnInvoice() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.fromFile(invoicePdf()));
        share.setClass(home, ReadInvoiceFileActivity.class);
        Activity read = AppDriver.open(share);
        // The lambda can only capture effectively final variables, so a one-element array carries
        // out the intent that matched.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null && next[0].getComponent().getClassName().endsWith("InvoiceQRSuccessActivity")));
        assertTrue(ShadowToast.showedToast("发票识别成功"));
        Activity success = AppDriver.open(next[0]);
        String shown = AppDriver.texts(success.getWindow().getDecorView());
        assertTrue(shown, shown.contains("上海虹桥商务服务有限公司") && shown.contains("¥ 260.00"));
        // Exactly one upload is recorded for the one shared file.
        assertEquals(1, AppDriver.server().state.list("pdffiles").size());
    }

    @Test
    public void pdfSharedLoggedOutIsReadAfterLogin() throws Exception {
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.fromFile(invoicePdf()));
        share.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ReadInvoiceFileActivity.class);
        Activity read = AppDriver.open(share);
        // Without a login, the screen finishes at once, starts the splash screen and uploads
        // nothing.
        assertTrue(read.isFinishing());
        AppDriver.started(SplashActivity.class);
        assertEquals(0, AppDriver.server().state.list("pdffiles").size());
        // the user logs in: home opens the kept file again, once
        Activity home = AppDriver.login("13800000001", "admin123");
        // home's window gains focus, as on a device (Robolectric's setup does not give it)
        home.onWindowFocusChanged(true);
        Intent again = AppDriver.started(ReadInvoiceFileActivity.class);
        // Home restarts the reader with the same file URI and clears the saved share path to the
        // empty string, so the file is not opened a second time.
        assertEquals(share.getData(), again.getData());
        assertEquals("", com.belrerix.ekuaibao.util.AppPreferences.getInstance().getShareFile());
        AppDriver.open(again);
        Activity success = AppDriver.open(AppDriver.started(InvoiceQRSuccessActivity.class));
        assertTrue(AppDriver.texts(success.getWindow().getDecorView()).contains("上海虹桥商务服务有限公司"));
        // The delayed read still produces one upload in total.
        assertEquals(1, AppDriver.server().state.list("pdffiles").size());
    }

    @Test
    public void pdfWithoutAnInvoiceIsRefused() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf("Meeting agenda 2026")));
        share.setClass(home, ReadInvoiceFileActivity.class);
        Activity read = AppDriver.open(share);
        // A PDF whose text holds no invoice data ends in a failure dialog with no upload.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("分享的PDF无法识别，请重试")));
        assertTrue(AppDriver.dialogTexts().contains("识别失败"));
        assertEquals(0, AppDriver.server().state.list("pdffiles").size());
    }
}
