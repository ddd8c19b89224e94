/*
 * Asks the user for an image captcha before an invoice, passed in as intent_data, is checked by
 * the server. On start, a background task asks SubmitPresenter for a captcha. Its reply arrives in
 * onUpdateUi, which stores the time and token, shows the decoded image and sets the input hint.
 * Pressing validate sends intent_data, that time, that token and the typed code through saveForm
 * when importing, or through submitForm otherwise. The FP_QRResponseModel reply then opens the
 * taxpayer-number page, opens InvoiceQRSuccessActivity, or shows the server message; tapping the
 * image fetches a new captcha.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发票验证码
 */
public class InvoiceValidateActivity extends BaseActivity<SubmitPresenter> implements View.OnClickListener {
    /**
     * Shows the captcha; it starts as the error image and goes back to it when a captcha reply has
     * a code other than 100.
     */
    private ImageView captchaImage;
    private EditText codeEdit;
    private TextView validateButton;
    /**
     * Token and requestTime come from the latest captcha reply and are sent back with the typed
     * code; both stay null until a reply with code 100 arrives, and each refresh replaces them.
     */
    private String token;
    /**
     * Invoice payload from the launching intent, sent unchanged with both the captcha request and
     * the validation.
     */
    private String intentData;
    private String requestTime;
    /**
     * True selects saveForm over submitForm, stops jumpToTaxpayerVerify from redirecting, and is
     * passed on to the next page.
     */
    private boolean isImport;
    /**
     * Replaced in findView by the reqOrgPaysers extra, which may be null; it is only forwarded to
     * VerifyTaxpayerCodeActivity.
     */
    private List<ReqOrgPayer> orgPayers = new ArrayList<>();

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        return new SubmitPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // Every reply ends the loading dialog for this session, whether it carries a captcha,
            // a validation result or a failure.
            EKuaiBaoApplication.getInstance().dismissLoading(sessionId);
            if (BaseManager.getStatus2(intent)) {
                // The same broadcast carries both reply types, so the payload class decides
                // whether this is a captcha or a validation result.
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    if (serializable instanceof FP_QRCodeResponseModel) {
                        FP_QRCodeResponseModel model = (FP_QRCodeResponseModel) serializable;
                        if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("100")) {
                            // The captcha payload must be a fastjson JSONObject holding time,
                            // token, image and, optionally, message.
                            JSONObject object = (JSONObject) model.getObject();
                            requestTime = object.getString("time");
                            token = object.getString("token");
                            String encodeString = object.getString("image");
                            if (object.containsKey("message")) {
                                String temp = object.getString("message");
                                if (!StringUtils2.isEmpty(temp)) {
                                    // The hint marks the character before the last 色, and 色
                                    // itself, in red. For "输入红色字" the index is 3, giving "输入", a
                                    // red "红色" and "字". The index must be at least 2, so a message
                                    // that starts with that pair, or has no 色, becomes a plain
                                    // hint.
                                    int index = temp.lastIndexOf("色");
                                    if (index > 1) {
                                        String value = "";
                                        String firstIndex = temp.substring(0, index - 1);
                                        String secondIndex = temp.substring(index - 1, index + 1);
                                        String lastIndex = temp.substring((index + 1), temp.length());
                                        value = firstIndex + "<font color='#FF0000'>" + secondIndex + "</font>" + lastIndex;
                                        codeEdit.setHint(Html.fromHtml(value));
                                    } else {
                                        codeEdit.setHint(temp);
                                    }
                                } else {
                                    codeEdit.setHint(R.string.invoice_captcha);
                                }
                            } else {
                                codeEdit.setHint(R.string.invoice_captcha);
                            }
                            // The image field is Base64 text of an encoded picture; if
                            // BitmapFactory cannot decode the bytes it returns null and the view
                            // is left empty.
                            byte[] encodeByte = Base64.decode(encodeString, Base64.DEFAULT);
                            captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length));
                        } else {
                            // A failed captcha request shows the error image and the server
                            // message; the user can tap the image to retry.
                            captchaImage.setImageResource(R.drawable.image_error);
                            ToastManager.peekInstance().showToast(model.getMessage(), Toast.LENGTH_SHORT);
                        }
                    } else if (serializable instanceof FP_QRResponseModel) {
                        FP_QRResponseModel model = (FP_QRResponseModel) serializable;
                        // Codes 100 and 300 both lead to the success page, and 300 also sets
                        // isError there; any other code only shows the message and keeps this page
                        // open for another try.
                        if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("100")) {
                            // jumpToTaxpayerVerify runs first; when it has already opened the
                            // taxpayer page and finished this one, no success page is started.
                            boolean isJump = jumpToTaxpayerVerify(model);
                            if (!isJump) {
                                ToastManager.peekInstance().showToast("发票验证成功", Toast.LENGTH_SHORT);
                                Intent intentView = new Intent(InvoiceValidateActivity.this, InvoiceQRSuccessActivity.class);
                                // The payload is parsed afresh into a ReqInvoice for the next
                                // page.
                                intentView.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
                                intentView.putExtra("isImport", isImport);
                                startActivity(intentView);
                                finish();
                                return;
                            }
                        } else if (!StringUtils2.isEmpty(model.getCode()) && model.getCode().equals("300")) {
                            boolean isJump = jumpToTaxpayerVerify(model);
                            if (!isJump) {
                                ToastManager.peekInstance().showToast("发票验证成功", Toast.LENGTH_SHORT);
                                Intent intentView = new Intent(InvoiceValidateActivity.this, InvoiceQRSuccessActivity.class);
                                intentView.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
                                intentView.putExtra("isImport", isImport);
                                intentView.putExtra("isError", true);
                                startActivity(intentView);
                                finish();
                                return;
                            }
                        } else {
                            ToastManager.peekInstance().showToast(model.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                }
            } else {
                // Shown for any failed status, whichever request it answered.
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    public void findView(View view) {
        // Read once at setup; intent_data is reused for every captcha refresh and validation.
        intentData = getIntent().getStringExtra("intent_data");
        isImport = getIntent().getBooleanExtra("isImport", false);
        orgPayers = (List<ReqOrgPayer>) getIntent().getSerializableExtra("reqOrgPaysers");
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle(R.string.bind_invoice);
        captchaImage = (ImageView) view.findViewById(R.id.get_imgcode);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        validateButton = (TextView) view.findViewById(R.id.btn_validate);
        // Placeholder until the first captcha reply arrives.
        captchaImage.setImageResource(R.drawable.image_error);
        captchaImage.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        // The first captcha request is posted to a background executor and, unlike a tap on the
        // image, shows no loading dialog.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                presenter.setFlagDefault(intentData, true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_validate;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_validate:
                hideKeyboard();
                // An empty entry is refused locally, so no request or loading dialog starts.
                if (StringUtils2.isEmpty(codeEdit.getText().toString())) {
                    ToastManager.peekInstance().showToast("请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    // The dialog is closed in onUpdateUi, which dismisses it for any reply with
                    // this sessionId.
                    EKuaiBaoApplication.getInstance().showLoading(InvoiceValidateActivity.this, R.string.loading, sessionId);
                    // Both calls take the same four values; isImport alone picks which presenter
                    // method runs.
                    if (isImport) {
                        presenter.saveForm(intentData, requestTime, token, codeEdit.getText().toString());
                    } else {
                        presenter.submitForm(intentData, requestTime, token, codeEdit.getText().toString());
                    }

                }
                break;
            case R.id.get_imgcode:
                hideKeyboard();
                EKuaiBaoApplication.getInstance().showLoading(InvoiceValidateActivity.this, R.string.loading, sessionId);
                // Same request as at startup; the new token and time replace the old ones when the
                // reply arrives.
                presenter.setFlagDefault(intentData, true);
                break;
            case R.id.imageview_left:
                hideKeyboard();
                onBackPressed();
                break;
        }
    }

    /**
     * 进行发票验证以后，如果发票中纳税人识别号为空且不是导入，
     * 便跳转到税号验证页面，让用户选择所属企业抬头.
     *
     * @param model 发票验证返回的结果
     * @return 是否跳转到对应页面
     */
    public boolean jumpToTaxpayerVerify(FP_QRResponseModel model) {
        // A payload that parses to null skips the redirect.
        ReqInvoice invoice = JSON.parseObject(model.getObject(), ReqInvoice.class);
        // Redirects only when the invoice has no payer tax number and this is not an import; for
        // example, an empty payertaxno with isImport false opens VerifyTaxpayerCodeActivity.
        if (invoice != null && StringUtils2.isEmpty(invoice.getPayertaxno()) && !isImport) {
            Intent intent = new Intent(InvoiceValidateActivity.this, VerifyTaxpayerCodeActivity.class);
            // Parsed again rather than reusing invoice, so the extra gets its own object.
            intent.putExtra("invoice_data", JSON.parseObject(model.getObject(), ReqInvoice.class));
            intent.putExtra("isImport", isImport);
            intent.putExtra("from", "InvoiceValidateActivity");
            // The list is cast because putExtra needs a Serializable; it is the one read in
            // findView.
            intent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
            startActivity(intent);
            // This page finishes here, and returning true tells the caller not to start the
            // success page as well.
            finish();
            return true;
        }
        return false;
    }
}
