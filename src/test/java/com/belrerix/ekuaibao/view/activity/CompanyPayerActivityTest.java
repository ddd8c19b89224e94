/*
 * Opens the company's invoice titles from Me as admin and checks both the list and the QR code.
 * The list loads from the server, so the test waits for two rows before reading the shown text and
 * the second adapter item. Tapping qrcode opens a channel dialog, and choosing wx_qr_show_item
 * opens a second dialog whose company name and bitmap are checked.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The company's invoice titles and their QR code, from Me → my_bill. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPayerActivityTest {

    @Test
    public void showsTheTitlesAndOneAsAQrCode() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        // Nothing is waited on here; the Me tab just gets half a second to lay out before my_bill
        // is tapped.
        AppDriver.advance(500);
        AppDriver.tap(home.findViewById(R.id.my_bill));
        Activity payers = AppDriver.open(AppDriver.nextStarted());
        assertEquals(CompanyPayerActivity.class, payers.getClass());
        android.widget.ListView titles = (android.widget.ListView) payers.findViewById(R.id.lv_org_payer);
        assertTrue(AppDriver.waitFor(() -> titles.getCount() == 2));
        String shown = AppDriver.texts(payers.getWindow().getDecorView());
        assertTrue(shown.contains("星河科技有限公司") && shown.contains("91110108MA01XH0X1A") && shown.contains("0200000000100001"));
        assertEquals("星河科技上海分公司", ((com.belrerix.ekuaibao.model.ReqOrgPayer) titles.getItemAtPosition(1)).getPayername());

        // the first title's QR code, in the WeChat channel
        AppDriver.tap(payers.findViewById(R.id.qrcode));
        Dialog channel = ShadowDialog.getLatestDialog();
        AppDriver.tap(channel.findViewById(R.id.wx_qr_show_item));
        // The QR dialog is told apart from the channel dialog by identity and by holding
        // qrcode_img.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != channel && ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_img) != null));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("星河科技有限公司", ((TextView) qr.findViewById(R.id.company_name)).getText().toString());
        // A bitmap set on the image view shows a code was drawn; its contents are not read.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap());
    }
}
