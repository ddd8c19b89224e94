/*
 * Lets a signed-in user change their password: phoneEdit holds the old password and codeEdit the
 * new one. Both fields share one text watcher that enables the submit button once each is long
 * enough. A submit validates the entries and sends them, with the current user's mobile and id,
 * through the AboutUsPresenter. The reply comes back to onUpdateUi as a ChangePwdResponseModel.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.ChangePwdResponseModel;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

public class ChangePwdActivity extends BaseActivity<AboutUsPresenter> implements TextWatcher, View.OnClickListener {
    private Context context = this;
    private EditText codeEdit;
    private EditText phoneEdit;
    private Button loginButton;
    private TextView editPhoneView;
    private TextView editCodeView;

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        return new AboutUsPresenter(this, eKuaiBaoRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null && serializable instanceof ChangePwdResponseModel) {
                ChangePwdResponseModel changePwdResponseModel = (ChangePwdResponseModel) serializable;
                // A reply code of "100" counts as success: its message is toasted and the screen
                // closes. Any other code shows a dialog built from the reply.
                if (changePwdResponseModel.getCode().equals("100")) {
                    ToastManager.peekInstance().showToast(changePwdResponseModel.getMessage(), 0);
                    finish();
                } else {
                    DialogHelper.showDialogByType(this.context, changePwdResponseModel.getTips(), changePwdResponseModel.getTitle(), changePwdResponseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        titleBar.setTitle(R.string.edit_password);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        loginButton = (Button) view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        // Starts with the disabled look, and afterTextChanged switches it once both fields hold
        // enough characters.
        loginButton.setBackgroundResource(R.drawable.button_disable_bg);
        // These two labels are looked up on the activity rather than on the passed view.
        editPhoneView = (TextView) findViewById(R.id.tv_edit_phone);
        editPhoneView.setOnClickListener(this);
        editCodeView = (TextView) findViewById(R.id.tv_edit_code);
        editCodeView.setOnClickListener(this);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        phoneEdit.addTextChangedListener(this);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        codeEdit.addTextChangedListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.login:
                String oldPwd = phoneEdit.getText().toString();
                String newPwd = codeEdit.getText().toString();
                // Checks run in order, so only the first problem is reported, and the new password
                // must be at least 6 characters long.
                if (StringUtils2.isEmpty(oldPwd)) {
                    ToastManager.peekInstance().showToast("请输入原密码", 0);
                } else if (StringUtils2.isEmpty(newPwd)) {
                    ToastManager.peekInstance().showToast("请输入新密码", 0);
                } else if (newPwd.length() < 6) {
                    ToastManager.peekInstance().showToast("密码输入范围6-14位", 0);
                } else {
                    String phoneNum =getApp().getCurrentUser().getMobile();
                    // The numeric id is sent in its string form.
                    String id ="" +getApp().getCurrentUser().getId();
                    presenter.changePassword(phoneNum, id, oldPwd, newPwd);
                }
                break;
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.tv_edit_phone:
                // Tapping a field's label moves focus to that field and then calls hideKeyboard.
                phoneEdit.requestFocus();
                hideKeyboard();
                break;
            case R.id.tv_edit_code:
                codeEdit.requestFocus();
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the activity being destroyed before findView has assigned the
        // fields.
        if (codeEdit != null) {
            codeEdit.addTextChangedListener(null);
        }
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so focus decides which one changed: s is the focused field's
     * text, and the other field is read directly. The button is enabled only when both hold at
     * least 6 characters. The edited field is measured after trimming and the other one as it is.
     * For example, with "abcdef" in phoneEdit and "12345 " being typed into codeEdit, the trimmed
     * length is 5, so the button stays disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (codeEdit.isFocused()) {
            if (s.toString().trim().length() >= 6 && phoneEdit.getText().length() >= 6) {
                loginButton.setBackgroundResource(R.drawable.selector_modify_permission);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.button_disable_bg);
                loginButton.setEnabled(false);
            }
        } else if (phoneEdit.isFocused()) {
            if (s.toString().trim().length() >= 6 && codeEdit.getText().length() >= 6) {
                loginButton.setBackgroundResource(R.drawable.selector_modify_permission);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.button_disable_bg);
                loginButton.setEnabled(false);
            }
        }
    }

}
