/*
 * First step of account registration: the user enters a phone number, asks for an SMS captcha
 * (with a 60-second resend countdown) or a voice captcha, and submits the captcha for checking.
 * Requests go through the AboutUsPresenter. Their replies arrive as broadcasts in onUpdateUi,
 * which branches on the response model type. Click handlers store phone, code and countryCode in
 * fields that the reply handlers read later. A successful check forwards those values, the token,
 * the origin and the invitation code to RegisterActivity2 and closes this screen.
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.json.response.CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.VoiceCodeResponseModel;
import com.belrerix.ekuaibao.model.CountryCode;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.draralia.widget.toast.AndroidToast;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity1 extends BaseActivity<AboutUsPresenter> implements
		View.OnClickListener {

	private static final String LOG_TAG = RegisterActivity1.class
			.getSimpleName();

	private EditText regCodeEditText;

	private TextView regCodeView;

	private TextView nextStepButton;

	private ClearEditText phoneEditText, codeEditText;

	private TextView editPhoneView;

	private TextView getCodeButton;

	private TextView goToLoginView;

	/**
	 * Seconds left before another SMS captcha may be requested. The timer task decrements it, and
	 * the handler puts it back to 60 once it drops below zero.
	 */
	private int countdownSeconds = 60;

	private String phone;

	private String token = "";

	private String code;

	private String areaCode = "";

	/**
	 * Blocks repeated voice captcha requests. It is cleared when a request is sent and set again
	 * when any voice reply arrives, whether it succeeded or not.
	 */
	private boolean canSendVoiceCode = true;

	private TextView agreementView;

	private CheckBox agreementCheckBox;

	/**
	 * Origin screen read from the "from" extra (1 if absent). onBackPressed routes on it, and it
	 * is passed on to the second step.
	 */
	private int fromType;

	/**
	 * Stays null until a country is picked in CountryCodeListActivity. While it is null, captcha
	 * requests use the international code "86".
	 */
	private CountryCode countryCode;

	private TextView voiceCodeView;

	@Override
	public AboutUsPresenter createManager(EKuaiBaoRequest request) {
		return new AboutUsPresenter(this, request);
	}

	private Context context = this;

	private Timer countdownTimer;
	/**
	 * Runs on the main thread and receives the remaining seconds as msg.what. Starting from 60,
	 * the first timer tick posts 59 and the sixty-first posts -1. That value cancels the timer,
	 * resets the counter and re-enables the button with its listener. A -1 posted by a failed send
	 * reply takes the same path early.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			if (count < 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				countdownTimer = null;
				countdownSeconds = 60;
				getCodeButton.setEnabled(true);
				getCodeButton.setOnClickListener(RegisterActivity1.this);
				getCodeButton.setText("获取验证码");
			} else {
				getCodeButton.setText(count + "秒后重新获取");
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	/**
	 * Replies are dispatched by the class of the serialized DATA extra. A null intent, a failed
	 * status or a null payload is ignored without feedback. Every branch treats a code of "100" as
	 * success.
	 */
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		boolean status = BaseManager.getStatus2(intent);
		if (!status) {
			return;
		}
		Serializable data = intent
				.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
		if (data != null) {
			if (data instanceof SendCaptchaResponseModel) {
				SendCaptchaResponseModel response = (SendCaptchaResponseModel) data;
				String code = response.getCode();
				// A failed send stops the countdown at once, so the user can retry without
				// waiting, and then shows the server's dialog.
				if (!code.equals("100")) {
					countdownHandler.obtainMessage(-1).sendToTarget();
					DialogHelper.showDialogByType(this.context,
							response.getTips(), response.getTitle(),
							response.getMessage());
				}
			} else if (data instanceof CheckCaptchaResponseModel) {// 检查验证码
				CheckCaptchaResponseModel response = (CheckCaptchaResponseModel) data;
				String code = response.getCode();
				if (code.equals("100")) {
					AnalyticsEvents.logRegisterStepOneSuccess(this);
					token = response.getToken();

					// This screen finishes after starting step two, so back navigation there
					// creates a new instance of it instead of returning here.
					Intent to = new Intent(this, RegisterActivity2.class);
					to.putExtra("code", this.code);
					to.putExtra("phone", this.phone);
					to.putExtra("token", this.token);
					// With no country picked, the areacode extra is left out and step two reads
					// null for it.
					if (countryCode != null) {
						to.putExtra("areacode",
								countryCode.getInternationalCode());
					}
					to.putExtra("from", fromType);
					// 邀请码
					to.putExtra("regcode", regCodeEditText.getText().toString());

					startActivity(to);
					finish();
				} else {
					DialogHelper.showDialogByType(this.context,
							response.getTips(), response.getTitle(),
							response.getMessage());
				}

			} else if (data instanceof VoiceCodeResponseModel) {
				VoiceCodeResponseModel response = (VoiceCodeResponseModel) data;
				String code = response.getCode();
				if (code.equals("100")) {
					showVoiceCodeDialog();
					canSendVoiceCode = true;
				} else {
					String title = StringUtils2.isEmpty(response.getTitle()) ? "获取失败"
							: response.getTitle();
					DialogHelper.showDialogByType(this.context,
							response.getTips(), title, response.getMessage());
					canSendVoiceCode = true;
				}
			}
		}
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		DialogHelper.dismissDialog(context);
	}

	/**
	 * 语音验证码的提示框
	 */
	public void showVoiceCodeDialog() {
		DialogHelper.showAlert(context, "提示",
				getString(R.string.voice_code_dialog_msg));
	}

	@Override
	public void findView(View view) {
		fromType = getIntent().getIntExtra("from", 1);

		titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		titleBar.setImageviewLeftOnClick(this);

		editPhoneView = (TextView) view.findViewById(R.id.tv_edit_phone);
		editPhoneView.setOnClickListener(this);

		nextStepButton = (TextView) view.findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);

		regCodeView = (TextView) view.findViewById(R.id.regcode);
		regCodeView.setOnClickListener(this);

		getCodeButton = (TextView) view.findViewById(R.id.get_code);
		getCodeButton.setOnClickListener(this);

		goToLoginView = (TextView) view.findViewById(R.id.go_to_login);
		goToLoginView.setOnClickListener(this);

		voiceCodeView = (TextView) view.findViewById(R.id.voice_code);
		// The voice link is the prompt text followed by a clickable span. LinkMovementMethod is
		// what lets that span receive taps.
		voiceCodeView.setText(R.string.voice_verification_code_text);
		voiceCodeView.append(createVoiceCodeSpan("语音验证码"));
		voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());

		agreementView = (TextView) view.findViewById(R.id.agreement);
		agreementView.setOnClickListener(this);
		agreementCheckBox = (CheckBox) view
				.findViewById(R.id.agreement_checkbox);

		phoneEditText = (ClearEditText) view.findViewById(R.id.edit_phone);

		codeEditText = (ClearEditText) view.findViewById(R.id.edit_code);

		regCodeEditText = (EditText) view.findViewById(R.id.edit_regcode);

		initAgreement();

		AnalyticsEvents.logRegisterEnterView(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register1;
	}

	/**
	 * 创建语音验证码视图
	 */
	private SpannableString createVoiceCodeSpan(String str) {
		// The whole string carries one ClickableSpan drawn in a fixed colour. A tap sends a voice
		// captcha for the phone stored by the last get-code or next-step click, with the picked
		// international code or "86". Further taps are ignored until a reply sets canSendVoiceCode
		// again.
		SpannableString span = new SpannableString(str);
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			@Instrumented
			public void onClick(View widget) {
				VdsAgent.onClick(this, widget);
				if (canSendVoiceCode) {
					presenter.sendVoiceCaptcha(
							phone,
							areaCode,
							countryCode == null ? "86" : countryCode
									.getInternationalCode());
					canSendVoiceCode = false;
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xFFF1B169);
			}
		};
		span.setSpan(clickableSpan, 0, span.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Sets the registration title, shows the agreement link and fixes areaCode at "1", which only
	 * the voice captcha request uses.
	 */
	private void initAgreement() {
		titleBar.setTitle(R.string.reg_ekuaibao);
		agreementView.setVisibility(View.VISIBLE);
		areaCode = "1";
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent;
		switch (v.getId()) {
		case R.id.regcode:
			regCodeEditText.requestFocus();
			showKeyboard();
			break;
		case R.id.next_step:
			// Next step requires, in this order, a ticked agreement box, a trimmed non-empty phone
			// and a non-empty code. Each failure shows a toast and sends nothing.
			if (!agreementCheckBox.isChecked()) {
				AndroidToast.getInstance().show("需要同意用户注册服务协议", 0);
				return;
			}

			phone = phoneEditText.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				StringUtils2.showToast(this, false, "请输入手机号");
				return;
			}
			code = codeEditText.getText().toString();
			if (TextUtils.isEmpty(code)) {
				StringUtils2.showToast(this, false, "请输入验证码");
				return;
			}
			// The captcha check also carries the invitation code. Its reply, handled in
			// onUpdateUi, decides whether step two opens.
			this.presenter.checkCaptcha(phone, code, "1",
					regCodeEditText.getText().toString());

			break;
		case R.id.tv_edit_phone:
			intent = new Intent(this, CountryCodeListActivity.class);
			if (countryCode != null) {
				intent.putExtra("CountryCode", countryCode);
			}
			startActivityForResult(intent, 999);
			break;
		case R.id.get_code:
			AnalyticsEvents.logRegisterIdentifyClick(this);

			// The number is not trimmed on this path. It must also pass StringUtils2.isMobile
			// before anything is sent.
			phone = phoneEditText.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				StringUtils2.showToast(this, false, "请输入手机号");
				return;
			}
			if (!StringUtils2.isMobile(phone)) {
				StringUtils2.showToast(this, false, "请输入正确的手机号码");
				return;
			}

			// The countdown starts before the request, so the button is disabled immediately. The
			// voice link becomes visible only after this SMS request.
			startCountdown();
			this.presenter.sendCaptchaType1(phone,
					countryCode == null ? "86" : countryCode
							.getInternationalCode());
			voiceCodeView.setVisibility(View.VISIBLE);
			break;
		case R.id.go_to_login:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.agreement:
			intent = new Intent();
			intent.setClass(context, AgreementActivity.class);
			context.startActivity(intent);
			break;
		case R.id.imageview_left:
			onBackPressed();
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
					// A picked country replaces countryCode and is shown with a plus prefix; for
					// example, international code 86 is shown as "+86".
					countryCode = (CountryCode) data
							.getSerializableExtra("CountryCode");
					editPhoneView.setText("+"
							+ countryCode.getInternationalCode());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Origin 1 returns to EkbProActivity and origin 2 to LoginActivity, both with a
		// slide-right transition. Any other value uses the default back behaviour.
		if (fromType == 1) {
			hideKeyboard();
			Intent intent = new Intent(this, EkbProActivity.class);
			this.startActivity(intent);
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (fromType == 2) {
			hideKeyboard();
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Removes the click listener and disables the button, then starts a one-second repeating Timer
	 * whose first tick fires immediately. A timer is created only when none exists or the counter
	 * is back at 60. Any previous timer is cancelled first, so it cannot keep decrementing the
	 * same counter.
	 */
	private void startCountdown() {
		getCodeButton.setOnClickListener(null);
		getCodeButton.setEnabled(false);
		getCodeButton.setText(countdownSeconds + "秒后重新获取");

		if ((countdownTimer == null) || (countdownSeconds == 60)) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's thread, so the value is handed to countdownHandler,
					// because the button may only be updated from the main thread.
					countdownSeconds--;

					countdownHandler.obtainMessage(countdownSeconds)
							.sendToTarget();
				}
			}, 0, 1000);
		}
	}
}
