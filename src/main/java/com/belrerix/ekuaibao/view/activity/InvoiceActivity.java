/*
 * Lets the user type an invoice's code and number, an amount or check-code digits, an optional
 * captcha and a date, then sends them through SubmitPresenter for verification. When the code
 * reaches 10 or 12 characters, StringUtils2.getInvoiceType sets taxType, which switches the third
 * field between the amount wording and the check-code wording. A captcha is fetched when the user
 * taps the captcha image or leaves either code field. Captcha replies and verification replies
 * both come back as broadcasts to onUpdateUi, which keeps captchaTime and captchaToken for the
 * next submit. A verified invoice then goes either to VerifyTaxpayerCodeActivity or to
 * InvoiceQRSuccessActivity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FP_QRCodeResponseModel;
import com.belrerix.ekuaibao.json.response.FP_QRResponseModel;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqOrgPayer;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手工录入发票认证
 */
public class InvoiceActivity extends BaseActivity<SubmitPresenter> implements View.OnClickListener, View.OnFocusChangeListener{
    private TextView dateView;
    private TextView saveButton;
    private EditText invoiceNumberInput;
    private EditText invoiceCodeInput;
    private EditText taxInput;
    private TextView taxTitleView;
    private EditText verificationCodeInput;
    /**
     * Date in yyyyMMdd form, set only by onActivityResult after the date picker returns; it stays
     * null until then, and submitInvoice refuses to send while it is empty.
     */
    private String invoiceDate;
    private ImageView captchaImage;
    /**
     * captchaTime and captchaToken are filled from a code "100" captcha reply in onUpdateUi and
     * passed unchanged to the save or submit call; they are still null if no captcha has loaded.
     */
    private String captchaTime;
    private String captchaToken;
    private LinearLayout verificationLayout;
    /**
     * Read from the launching Intent; it picks saveFormFull over submitFormFull, stops the
     * taxpayer-code detour and is forwarded to the next screen.
     */
    private boolean isImport;
    /**
     * Starts as "01" so the amount wording applies until a 10- or 12-character code is typed; any
     * other value selects the check-code wording and messages.
     */
    private String taxType = "01";
    /**
     * Overwritten in findView by the "reqOrgPaysers" extra, so it is null when the launching
     * Intent lacks that extra; it is passed on unchanged to VerifyTaxpayerCodeActivity.
     */
    private List<ReqOrgPayer> orgPayers = new ArrayList<ReqOrgPayer>();

    @Override
    public void findView(View view) {
        isImport = getIntent().getBooleanExtra("isImport", false);
        orgPayers = (List<ReqOrgPayer>) getIntent().getSerializableExtra("reqOrgPaysers");
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle("手工录入");
        verificationLayout = (LinearLayout) view.findViewById(R.id.verification_code);
        taxTitleView = (TextView) view.findViewById(R.id.invoice_tax_title);
        dateView = (TextView) view.findViewById(R.id.invoice_date);
        dateView.setOnClickListener(this);
        saveButton = (TextView) view.findViewById(R.id.save_validate);
        saveButton.setOnClickListener(this);
        invoiceNumberInput = (EditText) view.findViewById(R.id.invoice_number);
        taxInput = (EditText) view.findViewById(R.id.invoie_tax);
        verificationCodeInput = (EditText) view.findViewById(R.id.invoice_verification_code);
        invoiceCodeInput = (EditText) view.findViewById(R.id.invoice_id);
        captchaImage = (ImageView) view.findViewById(R.id.get_imgcode);
        // The error image stays until a captcha reply with code "100" replaces it.
        captchaImage.setImageResource(R.drawable.image_error);
        captchaImage.setOnClickListener(this);
        invoiceCodeInput.setOnFocusChangeListener(this);
        invoiceNumberInput.setOnFocusChangeListener(this);
        invoiceCodeInput.addTextChangedListener (new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only lengths 10 and 12 re-evaluate the type. At any other length the last
                // taxType and labels stay, so editing a matched code down to 9 characters does not
                // reset them.
                if (s.length() == 10 || s.length() == 12) {
                    taxType = StringUtils2.getInvoiceType(s.toString());
                    if (taxType.equals("01")) {
                        taxTitleView.setText("金额");
                        taxInput.setHint("请输入不含税金额");
                    }
                    else {
                        taxTitleView.setText("校验码");
                        taxInput.setHint("请输入校验码末6位");
                    }
                }
            }
        });
        // The captcha row is shown only while the application flag isInvQRCaptcha is set;
        // submitInvoice reads the same flag to decide whether a captcha is required.
        if (!EKuaiBaoApplication.getInstance().isInvQRCaptcha()) {
            verificationLayout.setVisibility(View.GONE);
        }
        else {
            verificationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap with a toast: code, number,
     * amount or check code, captcha when required, then date. Only after every check passes does
     * it show the loading dialog and call the presenter. The values are sent untrimmed.
     */
    private void submitInvoice() {
        String code = invoiceCodeInput.getText().toString();
        String number = invoiceNumberInput.getText().toString();
        String tax = taxInput.getText().toString();
        String captcha = verificationCodeInput.getText().toString();
        if (StringUtils2.isEmpty(code)) {
            ToastManager.peekInstance().showToast("发票代码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils2.isEmpty(number)) {
            ToastManager.peekInstance().showToast("发票号码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        // The message follows taxType, so it matches whatever label the text watcher last set.
        if (StringUtils2.isEmpty(tax)) {
            if (taxType.equals("01")) {
                ToastManager.peekInstance().showToast("金额不能为空", Toast.LENGTH_SHORT);
            }
            else {
                ToastManager.peekInstance().showToast("校验码不能为空", Toast.LENGTH_SHORT);
            }
            return;
        }
        if (EKuaiBaoApplication.getInstance().isInvQRCaptcha()) {
            if (StringUtils2.isEmpty(captcha)) {
                ToastManager.peekInstance().showToast("请输入验证码", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (StringUtils2.isEmpty(invoiceDate)) {
            ToastManager.peekInstance().showToast("请选择发票日期", Toast.LENGTH_SHORT);
            return;
        }
        if (isImport) {
            // The loading dialog is keyed by sessionId and is dismissed in onUpdateUi when any
            // reply arrives.
            getApp().showLoading(this, R.string.invoice_validate_loading, sessionId);
            presenter.saveFormFull(code, number, invoiceDate, tax, captchaTime, captchaToken, captcha);
        }
        else {
            getApp().showLoading(this, R.string.invoice_validate_loading, sessionId);
            presenter.submitFormFull(code, number, invoiceDate, tax, captchaTime, captchaToken, captcha);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        return new SubmitPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    /**
     * Handles every reply for this screen. Any non-null intent first dismisses the loading dialog,
     * and a failed status gives the network-timeout toast. On success, the payload's type tells a
     * captcha reply (FP_QRCodeResponseModel) apart from a verification reply (FP_QRResponseModel).
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            getApp().dismissLoading(sessionId);
            boolean isSuccess = BaseManager.getStatus2(intent);
            if (isSuccess) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    if (serializable instanceof FP_QRCodeResponseModel) {
                        FP_QRCodeResponseModel model = (FP_QRCodeResponseModel) serializable;
                        // Only code "100" counts as a loaded captcha; any other code restores the
                        // error image and shows the server's message.
                        if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("100")) {
                            JSONObject object = (JSONObject) model.getObject();
                            // Time and token are stored before the image is decoded, so the next
                            // submit carries them even if the picture fails to show.
                            captchaTime = object.getString("time");
                            captchaToken = object.getString("token");
                            String imageBase64 = object.getString("image");
                            if (object.containsKey("message")) {
                                String message = object.getString("message");
                                if (!StringUtils2.isEmpty(message)) {
                                    // 将提示中“色”及其前一个字标为红色
                                    int linkIndex = message.lastIndexOf("色");
                                    // Requiring linkIndex > 1 keeps the slice start linkIndex-1 at
                                    // 1 or more; a 色 at index 0 or 1 gets the plain hint instead.
                                    // Example: for a 6-character message with 色 at index 4, html1
                                    // is chars 0–2, the red span is chars 3–4 and html2 is char 5.
                                    if (linkIndex > 1) {
                                        String html1 = message.substring(0, linkIndex-1);
                                        String color = message.substring(linkIndex-1, linkIndex+1);
                                        String html2 = message.substring(linkIndex+1, message.length());
                                        String html = html1 + "<font color='#FF0000'>" + color + "</font>" +html2 ;
                                        verificationCodeInput.setHint(Html.fromHtml(html));
                                    }
                                    else {
                                        verificationCodeInput.setHint(message);
                                    }
                                }
                                else {
                                    verificationCodeInput.setHint(R.string.invoice_captcha);
                                }
                            }
                            else {
                                verificationCodeInput.setHint(R.string.invoice_captcha);
                            }
                            // Flag 0 is Base64's default alphabet; the bytes are then turned into
                            // a Bitmap for the image view.
                            byte[] decodedBytes = Base64.decode(imageBase64, 0);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                            captchaImage.setImageBitmap(bitmap);
                        }
                        else {
                            captchaImage.setImageResource(R.drawable.image_error);
                            ToastManager.peekInstance().showToast(model.getMessage(),Toast.LENGTH_SHORT);
                        }
                    }
                    else if (serializable instanceof FP_QRResponseModel) {
                        FP_QRResponseModel model = (FP_QRResponseModel) serializable;
                        // Codes "100" and "300" both lead to InvoiceQRSuccessActivity unless
                        // navigateToTaxpayerVerify has already opened the taxpayer screen; "300"
                        // also adds isError=true. Any other code shows the server message and
                        // keeps the form open.
                        if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("100")) {
                            // When flag is true, this activity is not finished and stays under the
                            // taxpayer screen.
                            boolean flag = navigateToTaxpayerVerify(model);
                            if (!flag) {
                                ToastManager.peekInstance().showToast("发票验证成功", Toast.LENGTH_SHORT);
                                Intent intent1 = new Intent(InvoiceActivity.this, InvoiceQRSuccessActivity.class);
                                intent1.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
                                intent1.putExtra("isImport", isImport);
                                startActivity(intent1);
                                finish();
                            }
                        }
                        else if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("300")) {
                            boolean flag = navigateToTaxpayerVerify(model);
                            if (!flag) {
                                ToastManager.peekInstance().showToast("发票验证成功", Toast.LENGTH_SHORT);
                                Intent intent1 = new Intent(InvoiceActivity.this, InvoiceQRSuccessActivity.class);
                                intent1.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
                                intent1.putExtra("isImport", isImport);
                                intent1.putExtra("isError", true);

                                startActivity(intent1);
                                finish();
                            }
                        }
                        else {
                            ToastManager.peekInstance().showToast(model.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
            else {
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1125 is the request code used by openDatePicker. The chosen time arrives as the long
        // extra "date"; it is stored as yyyyMMdd for the request and shown as yyyy.MM.dd to the
        // user.
        if (requestCode == 1125 && resultCode == RESULT_OK) {
            if (data != null) {
                long date = data.getLongExtra("date", 0);
                invoiceDate = DateUtils.formatDate(new Date(date), "yyyyMMdd");
                String text = DateUtils.formatDate(new Date(date), "yyyy.MM.dd");
                dateView.setText(text);
            }
        }
    }

    private void openDatePicker() {
        Intent intent = new Intent();
        intent.setClass(this, DateSelectActivity.class);
        intent.putExtra("flag", false);
        startActivityForResult(intent, 1125);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.invoice_date:
                openDatePicker();
                break;
            // Tapping the captcha image requires both the code and the number; the reply reaches
            // onUpdateUi, which also dismisses this loading dialog.
            case R.id.get_imgcode:
                if (StringUtils2.isEmpty(invoiceCodeInput.getText().toString())) {
                    ToastManager.peekInstance().showToast("请先输入发票代码", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils2.isEmpty(invoiceNumberInput.getText().toString())) {
                    ToastManager.peekInstance().showToast("请先输入发票号码", Toast.LENGTH_SHORT);
                    return;
                }
                hideKeyboard();
                getApp().showLoading(this, R.string.loading, sessionId);
                presenter.fapiaoQrLogin(invoiceCodeInput.getText().toString(), invoiceNumberInput.getText().toString(), false);
                break;
            case R.id.save_validate:
                submitInvoice();
                break;
            case R.id.imageview_left:
                finish();
                break;
        }
    }

    /**
     * Returns true only when it has started VerifyTaxpayerCodeActivity, which needs a non-null
     * parsed invoice, a blank payer tax number and isImport false. In import mode, or when a tax
     * number is present, it returns false and the caller opens the success screen itself.
     */
    public boolean navigateToTaxpayerVerify(FP_QRResponseModel model) {
        boolean flag = false;
        ReqInvoice invoice = JSON.parseObject(model.getObject(), ReqInvoice.class);
        if (invoice != null && StringUtils2.isEmpty(invoice.getPayertaxno())) {
            if (isImport) {
                flag = false;
            }
            else {
                flag = true;
                Intent intent1 = new Intent(InvoiceActivity.this, VerifyTaxpayerCodeActivity.class);
                intent1.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
                intent1.putExtra("isImport", isImport);
                intent1.putExtra("from", "InvoiceValidateActivity");
                intent1.putExtra("reqOrgPaysers", (Serializable) orgPayers);
                startActivity(intent1);
            }
        }
        return flag;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both code fields use this listener. Leaving either one while both are non-blank fetches
        // a new captcha off the UI thread, without a loading dialog, so the reply still goes
        // through onUpdateUi.
        if (!hasFocus && !invoiceCodeInput.getText().toString().trim().equals("") && !invoiceNumberInput.getText().toString().trim().equals("")) {
            // Here blank means empty after trimming, while the captcha tap checks with
            // StringUtils2.isEmpty; a new BackgroundExecutor is created for each focus loss.
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    presenter.fapiaoQrLogin(invoiceCodeInput.getText().toString(), invoiceNumberInput.getText().toString(), false);
                }
            });
        }
    }
}
