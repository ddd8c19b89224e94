/*
 * First step of changing the phone number: the user proves they own the current number with a
 * captcha. Tapping get_code starts a 60-second countdown and asks the presenter for an SMS code. A
 * voice-code link asks for a spoken code instead, and next_step sends the typed code to be
 * checked. Presenter replies arrive in onUpdateUi as serialized response models and are handled by
 * type. A passing check starts ChangePhoneActivity2 with the returned token and closes this
 * screen. The countdown runs on a Timer thread and reaches the views only through
 * countdownHandler.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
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
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.json.response.CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.VoiceCodeResponseModel;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneActivity1 extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

    private final static String TAG = ChangePhoneActivity1.class.getSimpleName();

    private TextView tipsText;
    private TextView getCodeButton;
    private TextView voiceCodeView;
    private EditText codeEdit;
    private TextView nextStepButton;

    /**
     * Taken from the application in findView; the click handlers read its mobile and area code.
     */
    private Users user;
    private Timer countdownTimer;
    /**
     * Seconds left on the resend countdown. The timer task decrements it and the handler resets it
     * to 60.
     */
    private int countdown = 60;

    private boolean canRequestVoiceCode = true;//是否可以请求语音验证
    private Context context = this;

    /**
     * Created on the thread that builds the activity, so button text changes run there rather than
     * on the timer thread. msg.what holds the seconds left, and a negative value means stop.
     * Trace: the first tick fires at once and shows 59, the sixtieth shows 0, and about 60 s after
     * the start -1 resets the button.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Also reached when onUpdateUi posts -1 after a failed send. It restores the click
            // listener that startCountdown removed.
            if (msg.what < 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = null;
                // Rearms the counter so the next startCountdown shows 60 again.
                countdown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setOnClickListener(ChangePhoneActivity1.this);
                getCodeButton.setText("获取验证码");
            } else {
                getCodeButton.setText(msg.what + "秒后重新获取");
            }
        }
    };

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest request) {
        return new AboutUsPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only replies that pass BaseManager.getStatus2 and carry a model under the DATA key are
        // handled.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null) {
                if (serializable instanceof SendCaptchaResponseModel) {
                    SendCaptchaResponseModel responseModel = (SendCaptchaResponseModel) serializable;
                    // A send reply with any code other than "100" stops the countdown at once and
                    // shows the server's dialog; "100" leaves the countdown running.
                    if (!responseModel.getCode().equals("100")) {
                        countdownHandler.obtainMessage(-1).sendToTarget();
                        DialogHelper.showDialogByType(this.context, responseModel.getTips(), responseModel.getTitle(), responseModel.getMessage());
                    }
                } else if (serializable instanceof CheckCaptchaResponseModel) {
                    CheckCaptchaResponseModel responseModel = (CheckCaptchaResponseModel) serializable;
                    // With code "100" the token from this check is what ChangePhoneActivity2
                    // receives.
                    if (responseModel.getCode().equals("100")) {
                        String token = responseModel.getToken();
                        Intent intent2 = new Intent(this, ChangePhoneActivity2.class);
                        intent2.putExtra("TOKEN", token);
                        startActivity(intent2);
                        // Finishing here means going back from the next step does not return to
                        // this screen.
                        finish();
                    } else {
                        DialogHelper.showDialogByType(this.context, responseModel.getTips(), responseModel.getTitle(), responseModel.getMessage());
                    }
                } else if (serializable instanceof VoiceCodeResponseModel) {
                    //语音验证码
                    VoiceCodeResponseModel responseModel = (VoiceCodeResponseModel) serializable;
                    // The voice-request flag is reset in both branches, so any reply re-enables
                    // the link; a request that never gets a reply leaves it disabled.
                    if (responseModel.getCode().equals("100")) {
                        showVoiceCodeDialog();
                        canRequestVoiceCode = true;
                    } else {
                        // Falls back to "获取失败" when the server sends no title.
                        String title = StringUtils2.isEmpty(responseModel.getTitle()) ? "获取失败" : responseModel.getTitle();
                        DialogHelper.showDialogByType(this.context, responseModel.getTips(), title, responseModel.getMessage());
                        canRequestVoiceCode = true;
                    }
                }
            }
        }
    }

    public void showVoiceCodeDialog() {
        DialogHelper.showAlert(context, "提示", getString(R.string.voice_code_dialog_msg));
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        titleBar.setTitle("验证原手机号");
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);

        // A null user still gets a tip with blank placeholders; an empty area code is shown as
        // "86".
        user = getApp().getCurrentUser();

        tipsText = (TextView) view.findViewById(R.id.change_phone1_tips2);
        if (user != null) {
            tipsText.setText(getString(R.string.change_phone1_tips2, StringUtils2.isEmpty(user.getAreacode()) ? "86" : user.getAreacode(), user.getMobile() == null ? "" : user.getMobile()));
        } else {
            tipsText.setText(getString(R.string.change_phone1_tips2, "", ""));
        }
        getCodeButton = (TextView) view.findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        voiceCodeView = (TextView) view.findViewById(R.id.voice_code_view);
        voiceCodeView.setText(R.string.voice_verification_code_text);
        // The link is appended after the static text, and LinkMovementMethod is what lets its
        // ClickableSpan receive taps.
        voiceCodeView.append(createVoiceLink("语音验证码"));
        voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        nextStepButton = (TextView) view.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone1;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.get_code:
                // The voice-code option appears only after the first SMS request.
                voiceCodeView.setVisibility(View.VISIBLE);
                // The countdown starts before the request, so the button is disabled before any
                // reply can arrive; a failed reply then re-enables it.
                startCountdown();
                presenter.sendCaptchaType3(user.getMobile(), user.getAreacode());
                break;
            case R.id.next_step:
                if (StringUtils2.isNotEmpty(codeEdit.getText().toString())) {
                    // Sends type "3", the same value the voice request uses. An empty code only
                    // shows a toast and makes no request.
                    presenter.checkCaptcha(user.getMobile(), codeEdit.getText().toString(), "3", null);
                } else {
                    ToastManager.peekInstance().showToast("请输入验证码", 0);
                }
                break;
            case R.id.imageview_left:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The span covers the whole text, so any tap on the appended words triggers the voice request.
     */
    private SpannableString createVoiceLink(String s) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the text colour is replaced with a fixed value; calling super first keeps
                // the default link styling, such as the underline.
                ds.setColor(0xFF32B5C5);
            }

            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // canRequestVoiceCode blocks repeat taps until onUpdateUi gets the voice code
                // response.
                if (canRequestVoiceCode) {
                    presenter.sendVoiceCaptcha(user.getMobile(), "3", user.getAreacode());
                    canRequestVoiceCode = false;
                }
            }
        }, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Removing the listener and disabling the button stops repeat taps from stacking requests.
     * Cancelling any old timer leaves a single task decrementing countdown.
     */
    private void startCountdown() {
        getCodeButton.setOnClickListener(null);
        getCodeButton.setEnabled(false);
        getCodeButton.setText(countdown + "秒后重新获取");
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread and only decrements and posts the value;
                // the handler does all view changes.
                countdown--;
                countdownHandler.obtainMessage(countdown).sendToTarget();
            }
        }, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses whatever dialog DialogHelper holds for this context when the screen leaves the
        // foreground.
        DialogHelper.dismissDialog(context);
    }
}
