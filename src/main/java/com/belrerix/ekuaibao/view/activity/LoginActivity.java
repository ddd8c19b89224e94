/*
 * Signs a user in with a mobile number and password, then waits for follow-up data loads before
 * leaving the screen. attemptLogin checks the two fields, shows a loading dialog and calls the
 * presenter. A LoginResponseModel reply is handled in onUpdateUi, which stores the token, user id,
 * mobile, role and partner id, then asks the app to refresh its data. Those refreshes answer
 * through onOtherBroadcast, which counts them in receiveCount and, once the count reaches two with
 * a success code, opens NoCompanyActivity or MainActivity2 and finishes. receiveCount and
 * loginSuccess are shared by both handlers and reset on each attempt or failure.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.json.response.PageInfoResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.draralia.log.Logger;

import java.io.Serializable;

public class LoginActivity extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

    private ClearEditText phoneEditText, codeEditText;

    private TextView forgetTextView, loginTextView, registerTextView;

    private CheckBox passwordCheckBox;

    /**
     * Read from the "intent_data_push" extra in findView. When true, the delayed task shows the
     * other-login alert once instead of opening the keyboard, then clears the flag.
     */
    private boolean fromPush = false;

    private Context activityContext = this;

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest request) {
        return new AboutUsPresenter(this, request);
    }

    /**
     * Registers the login update action plus each data manager's action; the data responses are
     * counted in onOtherBroadcast to decide when login is complete.
     */
    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction(getApp().sessionService.getUpdateAction());
        filter.addAction(getApp().orgInfoPresenter.getUpdateAction());
        filter.addAction(getApp().loanListPresenter.getUpdateAction());
        filter.addAction(getApp().bankAccountRequest.getUpdateAction());
        filter.addAction(getApp().didiBannerPresenter.getUpdateAction());
        filter.addAction(getApp().consumeTypeManager.getUpdateAction());
        filter.addAction(getApp().orgInfoPresenter.getUpdateAction());
        filter.addAction(getApp().appConfigPresenter.getUpdateAction());
    }

    /**
     * Counts onOtherBroadcast calls since the last attempt or failure. attemptLogin resets it to
     * 0, and so does any failed or non-success response.
     */
    private int receiveCount = 0;
    /**
     * Guards the success path, so any later qualifying response returns early instead of showing
     * the toast and starting a screen again.
     */
    private boolean loginSuccess = false;

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent == null) return;
        boolean rs = BaseManager.getStatus2(intent);
        if (rs) {
            Serializable model = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if ((model != null) && (model instanceof LoginResponseModel)) {
                final LoginResponseModel result = (LoginResponseModel) model;
                // Only code "100" counts as success. Any other code, including null, makes the
                // password text take the error colour and shows a dialog built from title, tips
                // and message. A fixed default title is used when the title is empty.
                if (result != null && result.getCode() != null && result.getCode().equals("100")) {

                    // On success the loading dialog stays open; onOtherBroadcast dismisses it
                    // after the refreshed data arrives.
                    AppPreferences.getInstance().setToken(result.getToken());
                    AppPreferences.getInstance().putString("loginuserid", result.getObject().getId());
                    AppPreferences.getInstance().putString("loginuserMobile", result.getObject().getMobile());
                    AppPreferences.getInstance().setLoginUserRole(result.getObject().getRole());
                    UserInfoOperator.save(this, result.getObject());
                    // The message field of a successful reply is used as the partner id; it is
                    // cached in the app and saved to preferences.
                    String partnerId = result.getMessage();
                    getApp().setCachedToken(partnerId);
                    getApp().loadUserSession();
                    AppPreferences.getInstance().setPartnerId(partnerId);
                    // Starts the loads whose replies come back on the actions registered in
                    // configFilter; onOtherBroadcast counts them.
                    getApp().refreshData();
                } else {
                    getApp().dismissLoading("loading");
                    codeEditText.setTextColor(getResources().getColor(R.color.C_FF4D64));
                    String message = StringUtils2.isEmpty(result.getTitle()) ? "登录失败" : result.getTitle();
                    String tips = result.getTips();
                    String btn = result.getMessage();
                    DialogHelper.showDialogByType(activityContext, tips, message, btn);
                }
            }
        } else {
            getApp().dismissLoading("loading");
            StringUtils2.showToast(this, false, getResources().getString(R.string.alert_networkovertime));
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        // Incremented before the null check, so even a null intent advances the count.
        receiveCount++;
        if (intent == null) return;
        boolean rs = BaseManager.getStatus2(intent);
        Logger.debug("LoginActivity", "" + receiveCount + ":" + rs);
        if (rs) {
            Serializable model = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            // Only SampleResponseModel and PageInfoResponseModel payloads are judged. A successful
            // broadcast with another payload only adds to the count.
            if ((model != null) && (model instanceof SampleResponseModel || model instanceof PageInfoResponseModel)) {
                final BaseResponseModel result = (BaseResponseModel) model;
                if (result != null && result.getCode() != null && result.getCode().equals("100")) {
                    // continue only once at least two successful responses have arrived
                    if (receiveCount >= 2) {
                        // When the current user id is "1", a failure toast is shown. The loading
                        // dialog stays open and the count is not reset.
                        if (getApp().getCurrentUserId().equals("1")) {
                            StringUtils2.showToast(this, false, "获取登录信息失败");
                        } else {
                            getApp().dismissLoading("loading");
                            // Example: the first counted response (count 1) does nothing here. The
                            // second (count 2) shows the toast, sets loginSuccess and navigates. A
                            // third returns at the else branch, so navigation happens once per
                            // attempt.
                            if(!loginSuccess){
                                GrowingIOUtils.setUserInfo(this);
                                StringUtils2.showToast(this, true, "登录成功");
                                loginSuccess = true;
                            } else {
                                return;
                            }
                            // Org id "0" routes to NoCompanyActivity and any other id to
                            // MainActivity2. The login screen finishes either way.
                            if(getApp().getOrgId().equals("0")){
                                startActivity(new Intent(this, NoCompanyActivity.class));
                            }else{
                                startActivity(new Intent(this, MainActivity2.class));
                            }
                            finish();
                        }
                    }
                } else {
                    // A non-success code restarts the count and shows the server's message as a
                    // toast.
                    receiveCount = 0;
                    getApp().dismissLoading("loading");
                    StringUtils2.showToast(this, false, result.getMessage());
                }
            }
        } else {
            receiveCount = 0;
            getApp().dismissLoading("loading");
            StringUtils2.showToast(this, false, getResources().getString(R.string.alert_networkovertime));
        }
    }

    @Override
    public void findView(View view) {
        // The push flag is read here, before the delayed task below uses it.
        Intent in = getIntent();
        if (in != null) {
            fromPush = in.getBooleanExtra("intent_data_push", false);
        }
        titleBar.setTitle(R.string.login_txt1);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);

        forgetTextView = (TextView) view.findViewById(R.id.forget);
        forgetTextView.setOnClickListener(this);

        loginTextView = (TextView) view.findViewById(R.id.login);
        loginTextView.setOnClickListener(this);

        registerTextView = (TextView) view.findViewById(R.id.register);
        registerTextView.setOnClickListener(this);

        phoneEditText = (ClearEditText) view.findViewById(R.id.edit_phone);
        // Pre-fills the number saved by the last successful login, or leaves it empty when none is
        // stored.
        phoneEditText.setText(AppPreferences.getInstance().getString("loginuserMobile", ""));

        codeEditText = (ClearEditText) view.findViewById(R.id.edit_code);
        // When an 11-character number is already present, focus moves straight to the password
        // field.
        if (phoneEditText.getText().length() == 11) {
            codeEditText.requestFocusFromTouch();
        }

        passwordCheckBox = (CheckBox) view.findViewById(R.id.password_checkbox);
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                if (isChecked) {
                    codeEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    codeEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                codeEditText.postInvalidate();
                CharSequence text = codeEditText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        // After 500 ms, shows the alert once if the screen was opened from a push, or else opens
        // the keyboard.
        new BackgroundExecutor().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (fromPush) {
                    fromPush = false;
                    showOtherLoginTip();
                } else {
                    showKeyboard();
                }
            }
        }, 500);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeated taps are dropped before any action, so one burst of taps cannot send two
        // login requests.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.login:
                hideKeyboard();
                attemptLogin();
                break;
            case R.id.forget:
                // The forgot-password and register screens get "from" values 1 and 2. This screen
                // finishes, so it is not left beneath them.
                Intent intent1 = new Intent(this, ForgetPasswordActivity1.class);
                intent1.putExtra("from", 1);
                startActivity(intent1);
                finish();
                break;
            case R.id.register:
                Intent intent = new Intent(this, RegisterActivity1.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.imageview_left:
                onBackPressed();
                break;
        }
    }

    private void attemptLogin() {
        // Resets the counter and the success flag before validation, so each attempt counts its
        // responses from zero.
        receiveCount = 0;
        loginSuccess = false;
        String mobile = phoneEditText.getText().toString();
        String password = codeEditText.getText().toString();

        // An empty field stops here with a toast and sends no request; the number's format is not
        // checked.
        if (TextUtils.isEmpty(mobile)) {
            StringUtils2.showToast(this, false, "请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            StringUtils2.showToast(this, false, "请输入密码");
            return;
        }
        // The "loading" tag is the one the broadcast handlers dismiss.
        getApp().showLoadingDialog(this, R.string.loading1, "loading");
        presenter.loginAccount(mobile, password);
    }

    @Override
    protected void onDestroy() {
        if (phoneEditText != null) phoneEditText.addTextChangedListener(null);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        startActivity(new Intent(this, EkbProActivity.class));
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void showOtherLoginTip() {
        DialogHelper.showAlert(activityContext, getString(R.string.login_other_title), getString(R.string.login_other_msg));
    }

}
