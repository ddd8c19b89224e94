/*
 * Second registration step: takes phone, token, invitation code, area code and origin from the
 * first step, checks the password fields and registers the account while a "register" loading
 * indicator is shown. A successful register reply without a token triggers a login with the same
 * phone and password. The login reply that carries a token stores the session, keeps the response
 * in loginResponse and requests the app configuration. That configuration reply arrives in
 * onOtherBroadcast, which opens MainActivity2 or NoCompanyActivityAfterRegister depending on the
 * organisation fields of the stored login response.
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
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.AppConfigResponseModel;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.json.response.ResetPasswordResponseModel;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.draralia.widget.toast.AndroidToast;

import java.io.Serializable;

public class RegisterActivity2 extends BaseActivity<AboutUsPresenter> implements
		View.OnClickListener {

	private ClearEditText passwordEditText, passwordConfirmEditText,
			usernameEditText;

	private TextView loginButton;

	private CheckBox passwordCheckBox;

	private CheckBox confirmPasswordCheckBox;

	private TextView goToLoginView;

	/**
	 * Origin forwarded from step one (1 if absent). Back navigation passes it back to
	 * RegisterActivity1.
	 */
	private int fromType = 1;

	private String phone, code, token, regCode, areaCode;

	/**
	 * Stays null until a login reply with a token arrives. The configuration reply handler needs
	 * it to choose the next screen.
	 */
	private LoginResponseModel loginResponse = null;

	@Override
	public AboutUsPresenter createManager(EKuaiBaoRequest request) {
		return new AboutUsPresenter(this, request);
	}


	private Context context = this;

	/**
	 * 接收器注册.
	 */
	@Override
	public void configFilter(IntentFilter filter) {
		// Config broadcasts are registered here so that onOtherBroadcast gets the app config reply.
		filter.addAction(getApp().appConfigPresenter.getUpdateAction());
	}

	/**
	 * 广播接收器(除配置外).
	 */
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		// The "register" loading indicator is dismissed on a failed status, a null payload, a
		// non-success login reply and a completed login. It is not dismissed on a null intent or
		// on a reset-password reply.
		if (intent == null) {
			return;
		}
		boolean status = BaseManager.getStatus2(intent);
		if (!status) {
			getApp().dismissLoading("register");
			return;
		}
		Serializable data = intent
				.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");

		if (data != null) {
			if (data instanceof LoginResponseModel) {
				LoginResponseModel response = (LoginResponseModel) data;
				String code = response.getCode();
				if (code.equals("100")) {
					// Register and login replies share LoginResponseModel, and an empty token
					// marks the register reply. The user is then logged in with the phone from
					// step one and the password typed here, and the loader stays up.
					if (StringUtils2.isEmpty(response.getToken())) {
						AnalyticsEvents.logRegisterStepTwoSuccess(this);

						String password = passwordEditText.getText().toString();
						this.presenter.loginAccount(phone, password);

					} else {
						getApp().dismissLoading("register");
						AndroidToast.getInstance().show("注册成功", 0);
						// Token, user id and mobile go into preferences and the user object into
						// the database. The reply's message field is used both as the cached token
						// and as the partner id.
						AppPreferences.getInstance().setToken(response.getToken());
						AppPreferences.getInstance().putString("loginuserid",
								response.getObject().getId());
						AppPreferences.getInstance().putString("loginuserMobile",
								response.getObject().getMobile());

						// 保存用户登录信息
						UserInfoOperator.save(this, response.getObject());

						String message = response.getMessage();

						getApp().setCachedToken(message);

						getApp().loadUserSession();
						AppPreferences.getInstance().setPartnerId(message);

						getApp().appConfigPresenter.loadAppOptions();
						// 先保存数据,再获取app_conf;
						loginResponse = response;
						GrowingIOUtils.setUserInfo(this);
					}
				} else {
					getApp().dismissLoading("register");

					String title = StringUtils2.isEmpty(response.getTitle()) ? "登录失败"
							: response.getTitle();
					DialogHelper.showDialogByType(this.context,
							response.getTips(), title, response.getMessage());
				}
			} else if (data instanceof ResetPasswordResponseModel) {
				ResetPasswordResponseModel response = (ResetPasswordResponseModel) data;
				String code = response.getCode();
				// A reset-password success returns to the login screen. Failures use a default
				// title when the server sends none.
				if (code.equals("100")) {
					Intent to = new Intent(this, LoginActivity.class);
					startActivity(to);
					finish();
				} else {
					String title = StringUtils2.isEmpty(response.getTitle()) ? "重置密码失败"
							: response.getTitle();
					DialogHelper.showDialogByType(this.context,
							response.getTips(), title, response.getMessage());
				}
			}
		} else {
			getApp().dismissLoading("register");
		}
	}

	/**
	 * 获取配置相关的广播.
	 */
	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
		// Receives the broadcasts added in configFilter. A failed status shows a network timeout
		// toast.
		if (intent == null) {
			return;
		}
		boolean status = BaseManager.getStatus2(intent);
		if (!status) {
			StringUtils2.showToast(this, false, getResources().getString(
					R.string.alert_networkovertime));
			return;
		}
		Serializable data = intent
				.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
		if (data != null) {
			if (data instanceof AppConfigResponseModel) {// 获取服务器配置
				AppConfigResponseModel response = (AppConfigResponseModel) data;
				String code = response.getCode();
				if (code.equals("100")) {
					// Without a stored login reply there is nothing to route on, so navigation
					// stops with a toast.
					if (null == loginResponse) {
						StringUtils2.showToast(this, false, "获取登录信息失败");
						return;
					}
					AnalyticsEvents.logRegisterSuccess(this);
					// The user counts as belonging to an organisation only when the login object
					// exists, its org id is non-empty and not "0", and its org name is non-empty.
					// For example, org id "0" with any name leads to
					// NoCompanyActivityAfterRegister.
					boolean hasOrg = false;
					if (loginResponse.getObject() != null
							&& !TextUtils.isEmpty(loginResponse.getObject()
									.getOrgid())
							&& !loginResponse.getObject().getOrgid()
									.equals("0")
							&& !TextUtils.isEmpty(loginResponse.getObject()
									.getOrgname())) {
						hasOrg = true;
					}
					Intent intent1 = null;
					if (hasOrg) {
						intent1 = new Intent(this, MainActivity2.class);
					} else {
						intent1 = new Intent(this,
								NoCompanyActivityAfterRegister.class);
					}
					startActivity(intent1);
					finish();
				} else {
					DialogHelper.showDialogByType(this.context,
							response.getTips(), response.getTitle(),
							response.getMessage());
				}
			}
		}
	}

	@Override
	public void findView(View view) {
		// Extras written by RegisterActivity1. When no country was picked there, areacode is
		// absent and is null here.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		token = getIntent().getStringExtra("token");
		regCode = getIntent().getStringExtra("regcode");
		fromType = getIntent().getIntExtra("from", 1);
		areaCode = getIntent().getStringExtra("areacode");

		titleBar.setTitle(R.string.reg_ekuaibao);

		goToLoginView = (TextView) view.findViewById(R.id.go_to_login);
		goToLoginView.setOnClickListener(this);

		titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		titleBar.setImageviewLeftOnClick(this);

		loginButton = (TextView) view.findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		passwordEditText = (ClearEditText) view.findViewById(R.id.edit_password);

		passwordConfirmEditText = (ClearEditText) view
				.findViewById(R.id.edit_password_confirm);

		usernameEditText = (ClearEditText) view.findViewById(R.id.edit_username);

		passwordCheckBox = (CheckBox) view.findViewById(R.id.password_checkbox);
		// Checked shows the password as plain text and unchecked masks it; the confirm box below
		// does the same for the second field.
		passwordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);

						if (isChecked) {
							passwordEditText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							passwordEditText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						// Redraws the field with the new transformation before the cursor is
						// moved.
						passwordEditText.postInvalidate();
						// 切换后将EditText光标置于末尾
						CharSequence charSequence = passwordEditText.getText();
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							Selection.setSelection(spanText,
									charSequence.length());
						}
					}
				});
		confirmPasswordCheckBox = (CheckBox) view
				.findViewById(R.id.confirm_password_checkbox);
		confirmPasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this, buttonView, isChecked);

						if (isChecked) {
							passwordConfirmEditText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							passwordConfirmEditText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						passwordConfirmEditText.postInvalidate();
						// 切换后将EditText光标置于末尾
						CharSequence charSequence = passwordConfirmEditText
								.getText();
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							Selection.setSelection(spanText,
									charSequence.length());
						}
					}
				});

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register2;
	}

	@Override
	public void onBackPressed() {
		// Back always opens a new step-one screen carrying only the origin and closes this one, so
		// phone and captcha must be entered again.
		hideKeyboard();
		Intent intent = new Intent(this, RegisterActivity1.class);
		intent.putExtra("from", fromType);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.go_to_login:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.login:
			// Checks run in order: password present, confirmation present, confirmation at least 6
			// characters, then both equal. The first failure shows a toast and sends nothing.
			String password = passwordEditText.getText().toString();
			String password_confirm = passwordConfirmEditText.getText()
					.toString();
			String username = usernameEditText.getText().toString();
			if (TextUtils.isEmpty(password)) {
				StringUtils2.showToast(this, false, "请输入密码");
				return;
			}
			if (TextUtils.isEmpty(password_confirm)) {

				StringUtils2.showToast(this, false, "请输入确认密码");
				return;
			}
			// Only the confirmation's length is tested here, and the equality check then carries
			// the minimum over to the password. For example, "abc12" is rejected at 5 characters.
			if (password_confirm.length() < 6) {

				StringUtils2.showToast(this, false, "密码输入范围6-14位");
				return;
			}

			if (!password.equals(password_confirm)) {// 密码要一致
				StringUtils2.showToast(this, false, "确认密码不正确");
				return;
			}
			// The loading tag "register" matches the dismissLoading calls in onUpdateUi, which
			// close this indicator when the reply arrives.
			getApp().showLoading(this, R.string.loading_register, "register");
			this.presenter.registerAccount(areaCode, username, phone, password, token, regCode);
			break;
		case R.id.imageview_left:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
