package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Verify an invoice from a photo of its QR code, with the captcha the company asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InvoiceQRActivityTest.NoIconv.class, InvoiceQRActivityTest.NoZbar.class})
public class InvoiceQRActivityTest {

    /** The org bought invoice verification (the home "+" → 验证发票 opens only then). */
    @Before
    public void openInvoiceVerification() {
        // Runs before every test and ahead of the login each test does, so the flag is already set
        // when the home screen loads.
        AppDriver.openPaid("IsQR");
    }

    /** The scan screen's fragment loads the Android native "iconv", which this host lacks. */
    @Implements(com.belrerix.ekuaibao.view.fragment.InvoiceQRFragment.class)
    public static class NoIconv {
        /**
         * An empty static initializer stops the class from loading its native library when it is
         * first touched. Its other methods still run as written.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** ZBar's scanner (of the camera's frames) loads its native "zbarjni", which this host lacks too. */
    @Implements(net.sourceforge.zbar.ImageScanner.class)
    public static class NoZbar {
        /**
         * Same replacement for the scanner class, which is loaded once the scan screen sets up the
         * camera path.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** A photo holding the QR code printed on an invoice. */
    static File qrPhoto(Activity activity, String text) throws Exception {
        // Encodes the text into a 300×300 module matrix. The bitmap is then sized from the matrix
        // itself, not from these constants.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Each set module becomes opaque black and every other pixel opaque white, giving
                // a plain two-tone image that a decoder can read back.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // A fixed name in the activity's cache dir, so each call overwrites the previous photo.
        File file = new File(activity.getCacheDir(), "invoice-qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules survive exactly; the quality argument does not
            // change a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the captcha image the stand-in drew last shows. */
    static String captcha() {
        // Returns the value of the first key starting with "fapiao#" in the map's iteration order,
        // and null while none is stored. Callers therefore poll it inside waitFor.
        for (Map.Entry<String, String> e : AppDriver.server().state.captchas.entrySet()) {
            if (e.getKey().startsWith("fapiao#")) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The home "+" → 验证发票 → InvoiceQRActivity → 相册: the photo the user picks is decoded and
     * InvoiceValidateActivity opens with the captcha.
     */
    static Activity validateFromPhoto(Activity home, String qr) throws Exception {
        // Opens the home "+" menu. Advancing the clock 1500 ms lets whatever the menu posts run
        // before its row is tapped.
        AppDriver.tap(home.findViewById(R.id.create_button));
        AppDriver.advance(1500);
        BillFlow.tap(home, "验证发票");
        Activity scan = AppDriver.open(AppDriver.started(InvoiceQRActivity.class));
        BillFlow.tap(scan, "相册");
        // the gallery opens (screens started before are passed over) and hands back the photo
        org.robolectric.shadows.ShadowActivity.IntentForResult[] pick = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // Each poll pops one for-result intent and keeps going until an ACTION_PICK appears. Any
        // earlier for-result starts are discarded this way.
        assertTrue(AppDriver.waitFor(() -> (pick[0] = shadowOf(scan).getNextStartedActivityForResult()) != null
                && Intent.ACTION_PICK.equals(pick[0].intent.getAction())));
        // Empties the started-screen queue, so the InvoiceValidateActivity looked up next is the
        // one the photo result starts.
        while (AppDriver.nextStarted() != null) { }
        // Hands the photo back as the gallery would: RESULT_OK with a file Uri, on the same intent
        // the screen asked with.
        shadowOf(scan).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPhoto(scan, qr))));
        Activity validate = AppDriver.open(AppDriver.started(InvoiceValidateActivity.class));
        // the captcha has come when the screen shows its prompt
        TextView code = (TextView) validate.findViewById(R.id.edit_code);
        assertTrue(AppDriver.waitFor(() -> captcha() != null && code.getHint() != null && code.getHint().toString().contains("红色")));
        AppDriver.advance(600);
        return validate;
    }

    @Test
    public void verifiesAnInvoiceFromAPhotoOfItsQrCode() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Activity validate = validateFromPhoto(home, "01,10,031002600111,12345678,283.02,20261120,84215679301245678901,5A3C");
        ((TextView) validate.findViewById(R.id.edit_code)).setText(captcha());
        AppDriver.tap(validate.findViewById(R.id.btn_validate));
        Intent[] next = new Intent[1];
        // nextStarted pops one started intent per poll, so any other screens started first are
        // skipped until the result screen appears.
        assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(InvoiceQRSuccessActivity.class.getName())));
        assertTrue(ShadowToast.showedToast("发票验证成功"));
        Activity success = AppDriver.open(next[0]);
        assertEquals(InvoiceQRSuccessActivity.class, success.getClass());
        String shown = AppDriver.texts(success.getWindow().getDecorView());
        // The screen must show ¥ 300.00, although the code carries 283.02, so the amount shown is
        // not the one read from the code.
        assertTrue(shown, shown.contains("上海强生出租汽车有限公司") && shown.contains("¥ 300.00") && shown.contains("12345678"));
        // Verification is recorded on the server's invoice row as done by the logged-in user.
        assertEquals("10001", AppDriver.server().state.find("invoices", "id", "9502").getString("verifiedby"));
        // 生成消费记录: the consumption form opens with the invoice's amount
        AppDriver.tap(success.findViewById(R.id.textview_right));
        Activity form = AppDriver.open(AppDriver.nextStarted());
        assertEquals(ConsumptionRecordActivity.class, form.getClass());
        assertEquals("300.00", ((TextView) form.findViewById(R.id.money)).getText().toString());
    }

    /** Checks the invoice of a QR code photo, typing the captcha the screen shows. */
    static void check(Activity home, String qr) throws Exception {
        Activity validate = validateFromPhoto(home, qr);
        ((TextView) validate.findViewById(R.id.edit_code)).setText(captcha());
        AppDriver.tap(validate.findViewById(R.id.btn_validate));
    }

    /** 生成消费记录 on the result screen: the user picks the type, describes it and saves. */
    static void makeRecord(Activity success, String description, String... type) throws Exception {
        AppDriver.tap(success.findViewById(R.id.textview_right));
        Activity form = AppDriver.open(AppDriver.started(ConsumptionRecordActivity.class));
        // After the form has had 600 ms to settle, its queued for-result starts are drained. The
        // next one popped is then the type picker that consumption_edit opens.
        AppDriver.advance(600);
        while (shadowOf(form).getNextStartedActivityForResult() != null) { }
        AppDriver.tap(form.findViewById(R.id.consumption_edit));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity types = AppDriver.open(pick.intent);
        // Each name is tapped in order, one list level after another (for example 交通 then 出租车).
        // waitFor covers rows that load asynchronously.
        for (String row : type) {
            assertTrue(row, AppDriver.waitFor(() -> BillFlow.tapRow(types.getWindow().getDecorView(), row)));
        }
        // Robolectric does not route a finished screen's result back, so the picker's result code
        // and intent are delivered to the form by hand.
        shadowOf(form).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        ((TextView) form.findViewById(R.id.description)).setText(description);
        AppDriver.tap(form.findViewById(R.id.save_consumption));
        // Saving must finish the form, and the last toast must be the save confirmation.
        assertTrue(AppDriver.waitFor(() -> form.isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedAndSharedInvoicesBecomeConsumptionRecords() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        // The QR invoice 9502 becomes the first record.
        check(home, "01,10,031002600111,12345678,283.02,20261120,84215679301245678901,5A3C");
        makeRecord(AppDriver.open(AppDriver.started(InvoiceQRSuccessActivity.class)), "拜访客户打车", "交通", "出租车");
        // a PDF e-invoice shared from another app
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.fromFile(ReadInvoiceFileActivityTest.invoicePdf()));
        // Opening ReadInvoiceFileActivity with ACTION_VIEW on the PDF stands for sharing the file
        // from another app. It leads to a result screen for invoice 9512.
        AppDriver.open(share.setClass(home, ReadInvoiceFileActivity.class));
        makeRecord(AppDriver.open(AppDriver.started(InvoiceQRSuccessActivity.class)), "会务午餐", "餐饮");
        // each record carries its invoice, which is now used
        for (String invoice : new String[]{"9502", "9512"}) {
            // The invoice's consumeid and the consume row's invoiceid must point at each other.
            String consume = AppDriver.server().state.find("invoices", "id", invoice).getString("consumeid");
            assertEquals(invoice, AppDriver.server().state.find("consumes", "id", consume).getString("invoiceid"));
        }
        // both are listed under home's 未制单消费
        AppDriver.pullView(home.getWindow().getDecorView()).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("2条消费记录，共560.00元")));
        BillFlow.tap(home, "未制单消费");
        Activity list = AppDriver.open(AppDriver.started(ConsumptionRecordListActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("拜访客户打车")
                && AppDriver.texts(list.getWindow().getDecorView()).contains("会务午餐")));
    }

    @Test
    public void checkResultShowsHowTheBuyerMatchesTheCompany() throws Exception {
        // the invoice names the buyer otherwise than the company's titles do, with the head office's tax number
        AppDriver.server().state.find("invoices", "id", "9502").put("payer", "星河科技股份有限公司");
        Activity home = AppDriver.login("13800000001", "admin123");
        check(home, "01,10,031002600111,12345678,283.02,20261120,84215679301245678901,5A3C");
        Activity success = AppDriver.open(AppDriver.started(InvoiceQRSuccessActivity.class));
        // The buyer-name line reports the mismatch, and the tax-number line names the title that
        // owns the matching number.
        assertEquals("购买方名称与企业名称不一致", ((TextView) success.findViewById(R.id.to_tax_name_tv)).getText().toString());
        assertEquals("对应税号 星河科技有限公司", ((TextView) success.findViewById(R.id.to_tax_code_tv)).getText().toString());
        TextView payer = (TextView) success.findViewById(R.id.invoice_payer);
        TextView taxNumber = (TextView) success.findViewById(R.id.taxpayer_code);
        // Index 2 of getCompoundDrawables is the right-hand drawable. The payer gets the red
        // warning icon, while the tax number gets the validated one.
        assertEquals(R.drawable.expire_notice_red, shadowOf(payer.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.invoice_validated, shadowOf(taxNumber.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    /** On the tax number screen another number is refused and the company's accepted: the texts of the result opened. */
    private static String verifyTaxpayer() throws Exception {
        // Needs a VerifyTaxpayerCodeActivity already started by the preceding check or save. The
        // two numbers differ only in their last two characters: the first must be refused, the
        // second accepted.
        Activity verify = AppDriver.open(AppDriver.started(VerifyTaxpayerCodeActivity.class));
        ((TextView) verify.findViewById(R.id.edit_taxpayer_code)).setText("91310000MA1FL0XX9Z");
        AppDriver.tap(verify.findViewById(R.id.btn_verify_taxpayer));
        assertEquals("纳税人识别号与公司开票信息不符", ShadowToast.getTextOfLatestToast());
        ((TextView) verify.findViewById(R.id.edit_taxpayer_code)).setText("91310000MA1FL0XX2B");
        AppDriver.tap(verify.findViewById(R.id.btn_verify_taxpayer));
        Activity success = AppDriver.open(AppDriver.started(InvoiceQRSuccessActivity.class));
        String shown = AppDriver.texts(success.getWindow().getDecorView());
        // All the texts of the result screen, for the caller's assertions.
        return shown;
    }

    @Test
    public void galleryInvoiceWithoutPayerTaxNumberAsksForIt() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        check(home, "01,04,031002600211,00112233,150.00,20261125,55321098764432109876,7B1D");
        // the invoice carries no payer tax number: the user gives the company's, not another
        String shown = verifyTaxpayer();
        assertTrue(shown, shown.contains("上海老城隍庙餐饮有限公司") && shown.contains("91310000MA1FL0XX2B"));
    }

    @Test
    public void wrongCaptchaIsRefused() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Activity validate = validateFromPhoto(home, "01,10,031002600111,12345678,283.02,20261120,84215679301245678901,5A3C");
        ((TextView) validate.findViewById(R.id.edit_code)).setText("0000");
        AppDriver.tap(validate.findViewById(R.id.btn_validate));
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused captcha leaves the screen open, and the invoice stays unverified.
        assertTrue(!validate.isFinishing());
        assertEquals(null, AppDriver.server().state.find("invoices", "id", "9502").getString("verifiedby"));
    }

    /** InvoiceQRFragment's "手工录入" opens InvoiceActivity with the company's titles (getPayer.do). */
    static Activity manualEntry(Activity any) throws Exception {
        Intent intent = new Intent(any, InvoiceActivity.class);
        intent.putExtra("reqOrgPaysers", new java.util.ArrayList<>(com.alibaba.fastjson.JSON.parseArray(
                AppDriver.server().state.list("payers").toJSONString(), com.belrerix.ekuaibao.model.ReqOrgPayer.class)));
        intent.putExtra("isImport", false);
        return AppDriver.open(intent);
    }

    /** Types an invoice in, with the captcha it fetches and the date picked in DateSelectActivity. */
    static void fillIn(Activity form, String code, String number, String date, String tax) {
        ((TextView) form.findViewById(R.id.invoice_id)).setText(code);
        ((TextView) form.findViewById(R.id.invoice_number)).setText(number);
        ((TextView) form.findViewById(R.id.invoie_tax)).setText(tax);
        // Fetching the image code stores a fapiao captcha. Its arrival is awaited through the
        // field's hint before the captcha is typed.
        AppDriver.tap(form.findViewById(R.id.get_imgcode));
        TextView captcha = (TextView) form.findViewById(R.id.invoice_verification_code);
        assertTrue(AppDriver.waitFor(() -> captcha() != null && captcha.getHint() != null && captcha.getHint().toString().contains("红色")));
        captcha.setText(captcha());
        AppDriver.tap(form.findViewById(R.id.invoice_date));
        // Tapping the date field must start DateSelectActivity for a result. The test answers in
        // the picker's place.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(DateSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The ISO date becomes the epoch milliseconds of local midnight in the system zone, the
        // long the form reads from the "date" extra.
        long millis = java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("date", millis));
    }

    @Test
    public void manualEntryWithoutPayerTaxNumberAsksForIt() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Activity form = manualEntry(home);
        // The last field gets the final six digits of the check code this invoice carries in its
        // QR test. The form is expected to title it 校验码 for this invoice code.
        fillIn(form, "031002600211", "00112233", "2026-11-25", "109876");
        assertEquals("校验码", ((TextView) form.findViewById(R.id.invoice_tax_title)).getText().toString());
        AppDriver.tap(form.findViewById(R.id.save_validate));
        // the invoice carries no payer tax number: the user gives one of the company's titles
        String shown = verifyTaxpayer();
        assertEquals("10001", AppDriver.server().state.find("invoices", "id", "9503").getString("verifiedby"));
        assertTrue(shown, shown.contains("上海老城隍庙餐饮有限公司") && shown.contains("¥ 150.00") && shown.contains("91310000MA1FL0XX2B"));
    }

    @Test
    public void manualEntryIsCheckedAndAMismatchRefused() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        Activity form = manualEntry(home);
        // An empty form is refused on its first field before anything is sent.
        AppDriver.tap(form.findViewById(R.id.save_validate));
        assertEquals("发票代码不能为空", ShadowToast.getTextOfLatestToast());
        // the tax bureau's record has another date
        fillIn(form, "031002600111", "12345678", "2026-11-21", "283.02");
        AppDriver.tap(form.findViewById(R.id.save_validate));
        assertTrue(AppDriver.waitFor(() -> "开票日期与税务机关记录不一致".equals(ShadowToast.getTextOfLatestToast())));
        // The date mismatch keeps the form open and leaves 9502 unverified.
        assertTrue(!form.isFinishing());
        assertEquals(null, AppDriver.server().state.find("invoices", "id", "9502").getString("verifiedby"));
    }
}
