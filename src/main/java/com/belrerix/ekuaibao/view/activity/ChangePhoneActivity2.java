/*
 * Lets the user move their account to a new mobile number. The user enters a number, asks for a
 * text or voice verification code, and submits the code together with the token this screen was
 * opened with. Requests go through the AboutUsPresenter, and each reply arrives in onUpdateUi as a
 * serializable model that is handled according to its type. A Timer-driven countdown on the code
 * button reaches the UI through the handler, which also resets the button when a code request
 * fails. A confirmed code updates the stored user, sends a local broadcast and closes the screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.VoiceCodeResponseModel;
import com.belrerix.ekuaibao.model.CountryCode;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneActivity2 extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

    /**
     * Read from the launching intent's "TOKEN" extra in findView and passed unchanged to
     * updateMobile.
     */
    private String token;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Timer timer;
    private TextView codeButton;
    /**
     * Stays null until a country is picked; while it is null, every request uses "86" as the
     * international code.
     */
    private CountryCode countryCode;
    private TextView countryCodeView;
    private TextView voiceCodeView;
    /**
     * Seconds left before another text code may be requested. The timer task decrements it, and
     * the handler sets it back to 60 on reset.
     */
    private int countdownSeconds = 60;
    private Context context = this;
    /**
     * Gates voice code requests so further taps do nothing until a VoiceCodeResponseModel reply
     * arrives, whether it reports success or failure.
     */
    private boolean canRequestCode = true;
    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        return new AboutUsPresenter(this, eKuaiBaoRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only intents that BaseManager.getStatus2 accepts are handled, and in each branch a reply
        // code of "100" counts as success.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null) {
                if (serializable instanceof SendCaptchaResponseModel) {
                    SendCaptchaResponseModel captchaResponseModel = (SendCaptchaResponseModel) serializable;
                    // Posting -1 makes the handler stop the countdown and re-enable the button at
                    // once, so a failed text code request can be retried immediately.
                    if (!captchaResponseModel.getCode().equals("100")) {
                        handler.obtainMessage(-1).sendToTarget();
                        DialogHelper.showDialogByType(ChangePhoneActivity2.this.context, captchaResponseModel.getTips(), captchaResponseModel.getTitle(), captchaResponseModel.getMessage());
                    }
                } else if (serializable instanceof CheckCaptchaResponseModel) {
                    CheckCaptchaResponseModel checkCaptchaResponseModel = (CheckCaptchaResponseModel) serializable;
                    // On success the new number becomes both the mobile and the bid of the current
                    // user. It is saved through UserInfoOperator and set as the in-memory user,
                    // and the local broadcast tells other screens before this one closes.
                    if (checkCaptchaResponseModel.getCode().equals("100")) {
                        Users users = getApp().getCurrentUser();
                        // The untrimmed text is stored, matching what was sent to updateMobile.
                        users.setMobile(phoneEdit.getText().toString());
                        users.setBid(phoneEdit.getText().toString());
                        UserInfoOperator.replace(getApplicationContext(), users);
                        getApp().setCurrentUser(users);

                        LocalBroadcastManager.getInstance(ChangePhoneActivity2.this)
                                .sendBroadcast(new Intent("com.belrerix.ekuaibao.ACTION_USERPHONE_UPDATE"));

                        finish();
                    } else {
                        DialogHelper.showDialogByType(ChangePhoneActivity2.this.context, checkCaptchaResponseModel.getTips(), checkCaptchaResponseModel.getTitle(), checkCaptchaResponseModel.getMessage());
                    }
                } else if (serializable instanceof VoiceCodeResponseModel){
                    VoiceCodeResponseModel model = (VoiceCodeResponseModel) serializable;
                    if (model.getCode().equals("100")) {
                        showVoiceCodeDialog();
                        // Cleared on both outcomes so the user can ask for another voice call.
                        canRequestCode = true;
                    } else {
                        // Falls back to a fixed title when the reply carries none.
                        String title  = StringUtils2.isEmpty(model.getTitle()) ? "获取失败" : model.getTitle();
                        DialogHelper.showDialogByType(this.context, model.getTips(), title, model.getMessage());
                        canRequestCode = true;
                    }
                }
            }
        }

    }

    public void showVoiceCodeDialog(){
        DialogHelper.showAlert(ChangePhoneActivity2.this.context,"提示",getString(R.string.voice_code_dialog_msg));
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        token = (String) getIntent().getSerializableExtra("TOKEN");
        titleBar.setTitle(R.string.change_phone2);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        phoneEdit = (EditText) view.findViewById(R.id.phone_number);
        codeButton = (TextView) view.findViewById(R.id.get_code);
        codeButton.setOnClickListener(this);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        voiceCodeView = (TextView) view.findViewById(R.id.voice_code_view);
        // The hint text is followed by a tappable span, and LinkMovementMethod is what delivers
        // taps to its ClickableSpan.
        voiceCodeView.setText(R.string.voice_verification_code_text);
        voiceCodeView.append(createVoiceCodeSpan("语音验证码"));
        voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.finish).setOnClickListener(this);
        countryCodeView = (TextView) view.findViewById(R.id.tv_edit_phone);
        countryCodeView.setOnClickListener(this);
    }

    /**
     * Wraps the whole text in one clickable span. A tap sends a voice code request of type "3" for
     * the trimmed number, but only when a number is entered and canRequestCode allows it.
     */
    private SpannableString createVoiceCodeSpan(String voiceCode) {
        SpannableString spanString = new SpannableString(voiceCode);
        ClickableSpan span = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                if (StringUtils2.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastManager.peekInstance().showToast("请输入手机号",0);
                } else if (canRequestCode){
                    presenter.sendVoiceCaptcha(phoneEdit.getText().toString().trim(), "3", countryCode == null ? "86" : countryCode.getInternationalCode());
                    canRequestCode = false;
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides only the color; the rest of the default link styling comes from super.
                ds.setColor(0xFF32B5C5);
            }
        };
        spanString.setSpan(span,0,spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.get_code:
                if (StringUtils2.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastManager.peekInstance().showToast("请输入手机号",0);
                } else {
                    // The voice code option appears only after a text code has been requested. The
                    // countdown starts before the request, so the button is disabled immediately.
                    voiceCodeView.setVisibility(View.VISIBLE);
                    startCountdown();
                    presenter.sendCaptchaType3(phoneEdit.getText().toString().trim(), countryCode == null ? "86" : countryCode.getInternationalCode());
                }
                break;
            case R.id.finish:
                if (StringUtils2.isNotEmpty(codeEdit.getText().toString().trim())) {
                    // Only the code is checked for emptiness; the phone and the code are sent
                    // untrimmed.
                    presenter.updateMobile(phoneEdit.getText().toString(), codeEdit.getText().toString(), token);
                } else {
                    ToastManager.peekInstance().showToast("请输入验证码",0);
                }
                break;
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.tv_edit_phone:
                Intent intent = new Intent(this, CountryCodeListActivity.class);
                if (countryCode != null) {
                    intent.putExtra("CountryCode", countryCode);
                }
                // Request code 999 matches the branch in onActivityResult, and the current
                // selection is passed along to the list.
                startActivityForResult(intent, 999);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        countryCode = (CountryCode) data.getSerializableExtra("CountryCode");
                        // The chosen country replaces the previous one and is shown as its code
                        // with a leading plus.
                        countryCodeView.setText("+" + countryCode.getInternationalCode());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Disables the code button, shows the starting count and restarts the timer, cancelling any
     * earlier one so two tasks never tick at once. The task runs immediately and then every 1000
     * ms, decrementing before it posts. Starting from 60, it posts 59, 58 … 0 and then -1, which
     * the handler treats as the end.
     */
    private void startCountdown() {
        codeButton.setOnClickListener(null);
        codeButton.setEnabled(false);
        codeButton.setText(countdownSeconds + "秒后重新获取");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                handler.obtainMessage(countdownSeconds).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Created on the activity's thread, so button changes reported from the timer thread are
     * applied here. A negative value stops the timer, restores 60 seconds and re-enables the
     * button with its listener. Any other value is shown as the remaining seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                countdownSeconds = 60;
                codeButton.setEnabled(true);
                codeButton.setOnClickListener(ChangePhoneActivity2.this);
                codeButton.setText("获取验证码");
            } else {
                codeButton.setText(msg.what + "秒后重新获取");
            }
        }
    };

}
