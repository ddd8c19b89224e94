/*
 * Runs the second step of password recovery. It takes the phone, captcha code and token passed in
 * by ForgetPasswordActivity1, collects a new password typed twice, and asks the presenter to reset
 * it. Replies then drive a chain. A successful reset triggers a login with the new password, and a
 * successful login stores the session data and requests app options. The app-config reply, caught
 * in onOtherBroadcast, opens either NoCompanyActivity or MainActivity2. loginModel carries the
 * login reply from onUpdateUi to onOtherBroadcast, and a reply code of "100" counts as success
 * throughout.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.AppConfigResponseModel;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.json.response.ResetPasswordResponseModel;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.io.Serializable;

public class ForgetPasswordActivity2 extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

	private String phone;
	private String code;
	private EditText newPassword;
	private CheckBox passwordCheckBox;
	private TextView loginButton;
	private EditText confirmPassword;
	private CheckBox confirmPasswordCheckBox;

	/** 上一步校验验证码后获取的token，重置密码时传递给后台 */
	private String token;

	/**
	 * Stays null until a login reply succeeds with a non-empty token; while it is null,
	 * onOtherBroadcast shows an error toast instead of navigating.
	 */
	private LoginResponseModel loginModel = null;

	/**
	 * Reads the three extras from the launching intent first, since resetPassword needs them, then
	 * binds views and wires the two show-password checkboxes.
	 */
	@Override
	public void findView(View superView) {
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		token = getIntent().getStringExtra("token");
		titleBar.setTitle(R.string.set_newpassword);
		titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		titleBar.setImageviewLeftOnClick(this);
		loginButton = (TextView) superView.findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		newPassword = (EditText) superView.findViewById(R.id.newpassword);
		confirmPassword = (EditText) superView.findViewById(R.id.confirm_password);
		passwordCheckBox = (CheckBox) superView.findViewById(R.id.password_checkbox);
		confirmPasswordCheckBox = (CheckBox) superView.findViewById(R.id.confirm_password_checkbox);
		confirmPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Checked shows the confirm field as plain text and unchecked masks it. Afterwards the
			// cursor moves to the end of the text so typing continues after the last character.
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				VdsAgent.onCheckedChanged(this, arg0, arg1);
				if(arg1){
					confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				confirmPassword.postInvalidate();
				Editable editable = confirmPassword.getText();
				if(editable instanceof Spannable){
					Selection.setSelection((Spannable)editable, editable.length());
				}
			}
		});
		passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Applies the same toggle as the confirm box to the new-password field.
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				VdsAgent.onCheckedChanged(this, arg0, arg1);
				if(arg1){
					newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				newPassword.postInvalidate();
				Editable editable = newPassword.getText();
				if(editable instanceof Spannable){
					Selection.setSelection((Spannable)editable, editable.length());
				}
			}
		});	
	}

	

	@Override
	public int getLayoutId() {
		return R.layout.forgot_password;
	}

	private Context context = this;

	@Override
	public AboutUsPresenter createManager(EKuaiBaoRequest request) {
		return new AboutUsPresenter(ForgetPasswordActivity2.this, request);
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
		// Registers the update action so the AppConfigResponseModel reply, requested after login,
		// reaches onOtherBroadcast.
		intentFilter.addAction(getApp().appConfigPresenter.getUpdateAction());
	}

	/**
	 * Handles reset and login replies from the presenter; nothing happens unless
	 * BaseManager.getStatus2 reports true for the intent.
	 */
	@Override
	public void onUpdateUi(Context contextIn, Intent intent) {
		if (intent != null)
			if (BaseManager.getStatus2(intent)) {
				Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if (data != null) {
					if (data instanceof LoginResponseModel) {
						LoginResponseModel model = (LoginResponseModel) data;
						if (model.getCode().equals("100")) {
							// Before the app session is loaded, saves the token, user id and
							// mobile to preferences and stores the user object through
							// UserInfoOperator.
							if (!StringUtils2.isEmpty(model.getToken())) {
								getApp().dismissLoading(sessionId);

								StringUtils2.showToast(ForgetPasswordActivity2.this, true, "登录成功");

								AppPreferences.getInstance().setToken(model.getToken());
								AppPreferences.getInstance().putString("loginuserid", model.getObject().getId());
								AppPreferences.getInstance().putString("loginuserMobile", model.getObject().getMobile());
								UserInfoOperator.save(ForgetPasswordActivity2.this, model.getObject());
								// The reply's message field is used as the partner id; it is
								// cached on the app and saved to preferences.
								String partnerId = model.getMessage();

								getApp().setCachedToken(partnerId);

								getApp().loadUserSession();

								AppPreferences.getInstance().setPartnerId(partnerId);

								// Navigation waits for the app-config reply. It arrives in
								// onOtherBroadcast and relies on loginModel, which is set
								// on the next line. That reply is handled later on the main
								// thread, so it is set in time.
								getApp().appConfigPresenter.loadAppOptions();
								loginModel = model ;

								GrowingIOUtils.setUserInfo(ForgetPasswordActivity2.this);
							}
						} else {
							getApp().dismissLoading(sessionId);
							// An empty server title falls back to a fixed failure title; reset
							// failures below follow the same pattern.
							String title = StringUtils2.isEmpty(model.getTitle()) ? "登录失败" : model.getTitle();
						    DialogHelper.showDialogByType(context, model.getTips(), title, model.getMessage());
						}
					}  else if (data instanceof ResetPasswordResponseModel) {
						ResetPasswordResponseModel model = (ResetPasswordResponseModel) data;
						// A successful reset logs in straight away with the new password. The
						// progress dialog shown here is dismissed when a login reply fails or
						// carries a non-empty token.
						if (model.getCode().equals("100")) {
							getApp().showLoading(ForgetPasswordActivity2.this, R.string.loading_login,
									sessionId);
							// Logs in with the phone from step one and the password still in the
							// field, which the click handler already matched against the confirm
							// field.
							presenter.loginAccount(phone, newPassword.getText().toString());
						}else{
							String title = StringUtils2.isEmpty(model.getTitle()) ? "密码修改失败" : model.getTitle();
						    DialogHelper.showDialogByType(context, model.getTips(), title, model.getMessage());
						}
					}
				}
			}
	}

	/**
	 * Receives broadcasts for the actions added in configFilter. A reply whose status is false
	 * shows a network-timeout toast. A successful AppConfigResponseModel opens the next screen and
	 * finishes this one.
	 */
	@Override
	public void onOtherBroadcast(Context contextin, Intent intent) {
		if (intent != null)
			if (BaseManager.getStatus2(intent)) {
				Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if (data != null) {
					if(data instanceof AppConfigResponseModel){
						AppConfigResponseModel model = (AppConfigResponseModel) data;
						if(model.getCode().equals("100")){
							if(loginModel == null){
								StringUtils2.showToast(this, false, "获取登录信息失败");
							}else{
								AnalyticsEvents.logRegisterSuccess(ForgetPasswordActivity2.this);
								// The user counts as not in a company when the user object is
								// missing, its org id is empty or "0", or its org name is empty.
								// For example, org id "0" with a name set still opens
								// NoCompanyActivity.
								if (loginModel.getObject() == null || TextUtils.isEmpty(loginModel.getObject().getOrgid()) || loginModel.getObject().getOrgid().equals("0") || TextUtils.isEmpty(loginModel.getObject().getOrgname())) {// 暂未加入公司
									Intent intents = new Intent(ForgetPasswordActivity2.this, NoCompanyActivity.class);
									intents.putExtra("title", getString(R.string.company_no_join_title));
									startActivity(intents);
								} else {
									Intent intents = new Intent(ForgetPasswordActivity2.this, MainActivity2.class);
									startActivity(intents);
								}
								finish();
							}
						}else {
							StringUtils2.showToast(this, false, model.getMessage());
						}
					}
				}
			} else {
				StringUtils2.showToast(ForgetPasswordActivity2.this, false, getResources().getString(R.string.alert_networkovertime));
			}
	}
	
	/**
	 * Starts a new first-step screen, because ForgetPasswordActivity1 finished itself after
	 * opening this one; the phone and code must therefore be entered again.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard();
		startActivity(new Intent(ForgetPasswordActivity2.this, ForgetPasswordActivity1.class));
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.imageview_left:
			onBackPressed();
			break;
		case R.id.login:
			// Checks in order that the password is non-empty, has at least 6 characters and equals
			// the confirmation. For example, "abc12" fails on length, while "abc123" passes if
			// confirmed identically. Only the first failure is shown.
			String newPsw = newPassword.getText().toString();
			String surePsw = confirmPassword.getText().toString();
			if (TextUtils.isEmpty(newPsw)) {
				StringUtils2.showToast(this, false, "请输入新密码");
				break;
			}
			if (newPsw.length() < 6) {
				StringUtils2.showToast(this, false, "密码输入范围6-14位");
				break;
			}
			if (!newPsw.equals(surePsw)) {
				StringUtils2.showToast(this, false, "两次输入的密码不相同");
				break;
			}

			// Sends the step-one code and token with the new password; the reply arrives in
			// onUpdateUi as a ResetPasswordResponseModel.
			presenter.resetPassword(phone, newPsw, code, token);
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
