/*
 * Runs the first step of password recovery. It checks the typed phone number, asks the presenter
 * for an SMS captcha, locks the get-code button under a 60-second countdown, offers a voice
 * captcha, and then has the server check the entered captcha. Presenter replies come back through
 * onUpdateUi as a Serializable model in an intent extra and are told apart by type; a reply code
 * of "100" counts as success. The phone and code fields are set in onClick and read when the check
 * reply arrives, which starts ForgetPasswordActivity2 with them and the returned token. A country
 * picked through CountryCodeListActivity sets the prefix sent with SMS and voice captcha requests,
 * and "86" is sent when none is picked.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.VoiceCodeResponseModel;
import com.belrerix.ekuaibao.model.CountryCode;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity1 extends BaseActivity<AboutUsPresenter> implements View.OnClickListener{

	private static final String TAG = RegisterActivity1.class.getSimpleName() ; 
	/**
	 * Seconds left on the get-code countdown. The timer thread decrements it and the handler puts
	 * it back to 60 once it goes negative, so 60 also marks an idle countdown.
	 */
	private int countdownSeconds = 60;
	private String phone;
	private String code;
	private Timer countdownTimer;
	private TextView getCodeButton;
	private ClearEditText editPhone;
	private TextView editPhoneView;
	private ClearEditText editCode;
	private EditText editRegcode;
	private TextView nextStepButton;
	private TextView regcodeView ;
	private TextView voiceCodeView ;
	/**
	 * Null until a country is chosen in the picker; while null, captcha requests send "86".
	 */
	private CountryCode countryCode ;
	/** 校验验证码后获取的token，传递给下一步 */
	private String token = "" ;
	/**
	 * Set to "2" in setupTitle and sent with voice captcha requests.
	 */
	private String regType = "" ;
	/**
	 * Blocks repeated voice captcha requests: cleared when one is sent and set again when its
	 * reply arrives, whether it succeeded or failed.
	 */
	private boolean canSendVoiceCode = true;
	
	private void setupTitle(){
		titleBar.setTitle(R.string.get_password);
		regType = "2" ;
	}
	
	/**
	 * Binds the views of the shared activity_register1 layout, hides its agreement and go-to-login
	 * parts, and appends a tappable voice-code link to the hint text; LinkMovementMethod is what
	 * lets that ClickableSpan receive taps.
	 */
	@Override
	public void findView(View superView) {
		titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		titleBar.setImageviewLeftOnClick(this);
		editPhoneView = (TextView)superView.findViewById(R.id.tv_edit_phone);
		editPhoneView.setOnClickListener(this);
		nextStepButton = (TextView) superView.findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
		regcodeView = (TextView) superView.findViewById(R.id.regcode);
		regcodeView.setOnClickListener(this);
		getCodeButton = (TextView) superView.findViewById(R.id.get_code);
		getCodeButton.setOnClickListener(this);
		voiceCodeView = (TextView) superView.findViewById(R.id.voice_code);
		voiceCodeView.setText(R.string.voice_verification_code_text);
		voiceCodeView.append(createVoiceCodeSpan("语音验证码"));
		voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
		editPhone = (ClearEditText) superView.findViewById(R.id.edit_phone);
		findViewById(R.id.agreement_layout).setVisibility(View.GONE);
		findViewById(R.id.go_to_login).setVisibility(View.GONE);
		editCode = (ClearEditText) superView.findViewById(R.id.edit_code);
		editRegcode = (EditText) superView.findViewById(R.id.edit_regcode);
		setupTitle();
		AnalyticsEvents.logRegisterEnterView(ForgetPasswordActivity1.this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register1;
	}


	

	private Context context = ForgetPasswordActivity1.this;
	
	/**
	 * Runs on the main thread and receives the seconds left from the timer thread as msg.what. A
	 * negative value stops the timer, restores 60 and re-enables the button with its click
	 * listener. That value is either the tick after 0 or the -1 posted on a failed captcha send.
	 * Any other value is shown as the remaining seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				countdownTimer = null;
				countdownSeconds = 60;

				getCodeButton.setEnabled(true);
				// startCountdown removed the listener, so it is set again here; enabling the
				// button alone would leave taps doing nothing.
				getCodeButton.setOnClickListener(ForgetPasswordActivity1.this);
				getCodeButton.setText("获取验证码");
			} else {
				getCodeButton.setText(msg.what + "秒后重新获取");
			}
		}
	};

	@Override
	public AboutUsPresenter createManager(EKuaiBaoRequest request) {
		return new AboutUsPresenter(ForgetPasswordActivity1.this, request);
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
	}

	/**
	 * Dispatches presenter replies by model type; a reply is ignored unless BaseManager.getStatus2
	 * reports true for the intent.
	 */
	@Override
	public void onUpdateUi(Context contextIn, Intent intent) {
		if (intent != null)
			if (BaseManager.getStatus2(intent)) {
				Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if (data != null) {
					if (data instanceof SendCaptchaResponseModel) {
						SendCaptchaResponseModel model = (SendCaptchaResponseModel) data;
						// A successful send needs no action because the countdown already started
						// on click. A failure posts -1 so the handler ends the countdown at once,
						// then shows the server's dialog.
						if (!model.getCode().equals("100")) {
							handler.obtainMessage(-1).sendToTarget();
							DialogHelper.showDialogByType(context, model.getTips(),model.getTitle(), model.getMessage());
						}
					} else if (data instanceof CheckCaptchaResponseModel) {
						CheckCaptchaResponseModel model = (CheckCaptchaResponseModel) data;
						if (model.getCode().equals("100")) {
						    AnalyticsEvents.logRegisterStepOneSuccess(ForgetPasswordActivity1.this);
						    // The token from the check reply goes to the next step along with the
						    // phone and code that were checked.
						    token = model.getToken() ;
							Intent intent2 = new Intent(ForgetPasswordActivity1.this, ForgetPasswordActivity2.class);
							intent2.putExtra("code", code);
							intent2.putExtra("phone", phone);
							intent2.putExtra("token", token);
							intent2.putExtra("regcode", editRegcode.getText().toString());
							startActivity(intent2);
							finish();
						} else {
						    DialogHelper.showDialogByType(context, model.getTips(),
	                                model.getTitle(), model.getMessage());
						}
					} else if(data instanceof VoiceCodeResponseModel){
						VoiceCodeResponseModel model = (VoiceCodeResponseModel) data;
						if(model.getCode().equals("100")){
							showVoiceCodeDialog();
							canSendVoiceCode = true;
						} else {
							// A failure with an empty server title falls back to a fixed title.
							String title = StringUtils2.isEmpty(model.getTitle()) ? "获取失败" : model.getTitle() ;
						    DialogHelper.showDialogByType(context, model.getTips(),title, model.getMessage());
							canSendVoiceCode = true;
						}
					}
				}
			}
	}

	@Override
	public void onOtherBroadcast(Context contextin, Intent intent) {
	}

	/**
	 * Closes any dialog shown through DialogHelper for this context when the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DialogHelper.dismissDialog(context);
	}

	public void showVoiceCodeDialog(){
		DialogHelper.showAlert(context, "提示", getString(R.string.voice_code_dialog_msg));
	}
	
	/**
	 * Wraps the whole given text in a ClickableSpan drawn in a fixed colour. A tap requests a
	 * voice captcha for the phone last read in onClick, and only does so while canSendVoiceCode is
	 * true.
	 */
	private SpannableString createVoiceCodeSpan(String string){
		SpannableString spannableString  = new SpannableString(string);
		spannableString.setSpan(new ClickableSpan() {

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				if(canSendVoiceCode){
					presenter.sendVoiceCaptcha(phone,regType, countryCode == null?"86":countryCode.getInternationalCode());
					canSendVoiceCode = false;
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xfff1b169);
			}
		}, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.imageview_left:
			onBackPressed();
			break;
		case R.id.get_code:
			AnalyticsEvents.logRegisterIdentifyClick(ForgetPasswordActivity1.this);
			
			// Checks for an empty phone first, then checks it with StringUtils2.isMobile. Either
			// failure shows a toast and sends nothing.
			phone = editPhone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				StringUtils2.showToast(ForgetPasswordActivity1.this, false, "请输入手机号");
				break;
			}
			if (!StringUtils2.isMobile(phone)) {
				StringUtils2.showToast(ForgetPasswordActivity1.this, false, "请输入正确的手机号码");
				break;
			}
			// The countdown starts before the reply arrives, and a failed reply stops it again
			// through the handler. The voice-code link becomes visible after the first SMS
			// request.
			startCountdown();
			presenter.sendCaptchaType2(phone, countryCode == null?"86":countryCode.getInternationalCode());
			voiceCodeView.setVisibility(View.VISIBLE);
			break;
		case R.id.next_step:

			// Moving on needs a non-empty code and a non-empty trimmed phone. The phone is read
			// again here, so editing it after the SMS request changes which number is checked.
			code = editCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				StringUtils2.showToast(ForgetPasswordActivity1.this, false, "请输入验证码");
				break;
			}
			
			phone = editPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				StringUtils2.showToast(ForgetPasswordActivity1.this, false, "请输入手机号");
				break;
			}
			// Passes the same "2" as regType. The reply is handled in onUpdateUi, which opens the
			// second step on success.
			presenter.checkCaptcha(phone, code, "2", null);

			break;
		case R.id.tv_edit_phone:
			// The request code 999 is matched again in onActivityResult.
			Intent intent = new Intent(this, CountryCodeListActivity.class);
			if(countryCode != null){
				intent.putExtra("CountryCode", countryCode);
			}
			startActivityForResult(intent, 999);
			break ;
		case R.id.regcode :
			editRegcode.requestFocus();
			showKeyboard();
			break ;
		case R.id.agreement :
			Intent agreement = new Intent();
			agreement.setClass(context, AgreementActivity.class);
			context.startActivity(agreement);
			break ;
		default :
			break ;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK reply with data updates the country; the label then shows "+" followed
		// by the international code.
		case 999 :
			if(resultCode == RESULT_OK && data != null){
				countryCode = (CountryCode) data.getSerializableExtra("CountryCode");
				editPhoneView.setText("+" + countryCode.getInternationalCode());
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Back, from the key or the title-bar icon, opens LoginActivity and finishes this screen
	 * instead of just popping it.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	

	/**
	 * Removing the listener and disabling the button stops a second tap from starting another
	 * request while the countdown runs.
	 */
	private void startCountdown() {
		getCodeButton.setOnClickListener(null);
		getCodeButton.setEnabled(false);

		getCodeButton.setText(countdownSeconds + "秒后重新获取");

		// A new Timer is made only when none exists or the count is back at 60. The first tick
		// comes at 0 ms and the period is 1000 ms. So the label reads 60, then 59 at once, and
		// reaches 0 after about 59 s; the next tick posts -1 and resets the countdown.
		if (countdownTimer == null || countdownSeconds == 60) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}

			countdownTimer = new Timer();

			// 每秒递减一次，并通知handler刷新按钮文字
			countdownTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					countdownSeconds--;
					handler.obtainMessage(countdownSeconds).sendToTarget();
				}

			}, 0L, 1000L);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
