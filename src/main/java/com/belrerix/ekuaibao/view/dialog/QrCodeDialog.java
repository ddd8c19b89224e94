/*
 * Full-screen dialog that shows a company name above a QR code image decoded from a Base64 string.
 * It closes on a tap anywhere or on the back key. The views are looked up in onCreate, which
 * Android runs when the dialog is first shown or created, so setCompanyName and setQrCode work
 * only after that point.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.draralia.log.Logger;

import cz.msebera.android.httpclient.extras.Base64;

public class QrCodeDialog extends Dialog{

    private TextView companyNameView;
    private ImageView qrCodeImage;
    private RelativeLayout rootLayout;
    private Context context;

    /**
     * Uses the dialog_show_qr style unless a theme is given.
     */
    public QrCodeDialog(Context context) {
        this(context, R.style.dialog_show_qr);
    }

    public QrCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    public void setCompanyName(String companyName) {
        companyNameView.setText(companyName);
    }

    public void setQrCode(String base64QrCode) {
        Logger.error("hcc","image-->>>" + base64QrCode);
        // Flags 0 selects default Base64 decoding. If the bytes do not form a decodable image,
        // decodeByteArray returns null and the image view is left empty.
        byte[] data = Base64.decode(base64QrCode, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        qrCodeImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ekb_show_image_dialog_layout, null);
        companyNameView = (TextView) contentView.findViewById(R.id.company_name);
        qrCodeImage = (ImageView) contentView.findViewById(R.id.qrcode_img);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_layout);
        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window is sized to the full display in pixels, so the root layout, whose tap
        // dismisses the dialog, covers the whole screen.
        lp.width = (int) d.widthPixels;
        lp.height = (int) d.heightPixels;
        dialogWindow.setAttributes(lp);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog here and is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
