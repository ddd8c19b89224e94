/*
 * Logs in to 易税客 with a phone number and a captcha. get_code sends a captcha to the typed number
 * through SubmitPresenter.sendFapiaoCaptcha. finish shows the loading window and calls loginFapiao
 * with the number and code. The FP_CheckCaptchaResponseModel reply arrives in onUpdateUi. On code
 * "100" the phone is stored in AppPreferences, InvoiceSelectActivity opens with TYPE set to true,
 * and this screen closes; any other code shows a dialog built from the model.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FP_CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

/**
 * 易税客登录：手机号收验证码登录，成功后记下手机号并打开发票选择
 */
public class InvoiceLoginActivity extends BaseFragmentActivity<SubmitPresenter> implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("登录易税客");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        phoneInput = (EditText) view.findViewById(R.id.phone_number);
        codeInput = (EditText) view.findViewById(R.id.edit_code);
        view.findViewById(R.id.get_code).setOnClickListener(this);
        view.findViewById(R.id.finish).setOnClickListener(this);
        // The layout is shared with the phone-change screen, so its voice-code option is hidden
        // here.
        view.findViewById(R.id.voice_code_view).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        return new SubmitPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Ignores a null intent or one that BaseManager.getStatus2 rejects.
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (data instanceof FP_CheckCaptchaResponseModel) {
            FP_CheckCaptchaResponseModel model = (FP_CheckCaptchaResponseModel) data;
            if ("100".equals(model.getCode())) {
                // The phone is read from the field again when the reply arrives, so an edit made
                // after submitting is what gets stored.
                AppPreferences.getInstance().setFapiaoEshuike(phoneInput.getText().toString().trim());
                Intent selectIntent = new Intent(this, InvoiceSelectActivity.class);
                selectIntent.putExtra("TYPE", true);
                startActivity(selectIntent);
                // Finishing means back from the invoice selection does not return to the login
                // form.
                finish();
            } else {
                DialogHelper.showDialogByType(this, model.getTips(), model.getTitle(), model.getMessage());
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The phone is read and trimmed once before the switch, so every branch sees the same
        // value without surrounding spaces.
        String phone = phoneInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            case R.id.get_code:
                if (StringUtils2.isEmpty(phone)) {
                    ToastManager.peekInstance().showToast("请输入手机号", 0);
                } else {
                    // Unlike login, sending the captcha shows no loading window.
                    mManager.sendFapiaoCaptcha(phone);
                }
                break;
            case R.id.finish:
                String code = codeInput.getText().toString().trim();
                // Both fields are required, and if either is empty a single toast is shown and
                // nothing is sent.
                if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(code)) {
                    ToastManager.peekInstance().showToast("请输入手机号和验证码", 0);
                } else {
                    getEKuaiBaoApplication().showLoading(this, R.string.loading, mLoadingWinToken);
                    mManager.loginFapiao(phone, code);
                }
                break;
        }
    }
}
