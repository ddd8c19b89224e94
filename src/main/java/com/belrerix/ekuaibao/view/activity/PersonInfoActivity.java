/*
 * Edits the current user's full name, department, nickname and email, saving them through the
 * server before storing them locally. findView fills an ObservableFormData from the application's
 * current user and binds it. The save button runs validateAndSave, which finishes when nothing
 * changed and otherwise updates the in-memory user and sends it. A successful LoginResponseModel
 * in onUpdateUi calls saveUserInfo, which persists the user and, when a positive dbid extra was
 * given, the matching Orguser row. A phone-update broadcast rebuilds the form and sends one of two
 * local update actions.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.databinding.PersonInfoActivityBinding;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.PinyinUtil;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.viewmodel.ObservableFormData;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

public class PersonInfoActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener {

    /**
     * Created in findView; the other methods read input fields and the view model through it, so
     * they assume findView has run.
     */
    PersonInfoActivityBinding binding;

    /**
     * Same instance createManager returns; validateAndSave passes it to Users.updateData.
     */
    private BankAccountRequest presenter;

    /**
     * Department picked in onActivityResult. It stays null until one is picked, and while null the
     * user's department id and code are left unchanged.
     */
    private Enum department = null;
    /**
     * Row id from the "dbid" extra, -1 when absent; only a positive value makes saves and phone
     * updates also rewrite that Orguser row.
     */
    private long dbId;


    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest apiRequest) {
        presenter = new BankAccountRequest(this, apiRequest);
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Handled in onOtherBroadcast, which compares against this same string.
        intentFilter.addAction("com.belrerix.ekuaibao.ACTION_USERPHONE_UPDATE");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Serializable serializable = intent
                        .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable instanceof LoginResponseModel ) {
                    LoginResponseModel responseModel = (LoginResponseModel) serializable;
                    // Code "100" persists locally, confirms and finishes with result code 500.
                    // Code "299" shows a toast and calls AppConfigOperator.removeAll. Any other
                    // code shows the server dialog, with a default title when the server sent
                    // none.
                    if (responseModel.getCode().equals("100")) {
                        // saveUserInfo re-reads the input fields rather than reusing the values
                        // validated in validateAndSave.
                        saveUserInfo();
                        ToastManager.peekInstance().showToast("修改成功", Toast.LENGTH_SHORT);
                        setResult(500,new Intent());
                        finish();
                    }else if(responseModel.getCode().equals("299")){
                        ToastManager.peekInstance().showToast("保存失败，因为部门枚举已开启，请选择部门", Toast.LENGTH_SHORT);
                        AppConfigOperator.removeAll(context);
                    }else {
                        String title = responseModel.getTitle();
                        if(StringUtils2.isEmpty(title)){
                            title="修改失败";
                        }
                        DialogHelper.showDialogByType(this, responseModel.getTips(),title, responseModel.getMessage());
                    }
                }


            } else {
                // A failed status, whatever the payload, shows the network-timeout toast.
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        // The view model is replaced with one built from the current user, so the form shows the
        // stored values again.
        if ("com.belrerix.ekuaibao.ACTION_USERPHONE_UPDATE".equals(intent.getAction())) {
            Users user = getApp().getCurrentUser();
            if (user != null) {
                ObservableFormData data = new ObservableFormData();
                data.setTitle(getResources().getString(R.string.settings_phone, user.getBid()));
                data.setSummary(user.getFullname());
                data.setType(user.getDepartment());
                data.setStatus(user.getNickname());
                data.setCode(user.getEmail());
                binding.setViewModel(data);
            }
            // With a positive dbid, the Orguser row is rewritten from the view model, including
            // the pinyin spelling of the name, and the CorprationEmployeeActivity action is sent.
            // Otherwise only the SettingsFragment action is sent. If there is no current user, the
            // previous view model is what gets copied.
            if(dbId>0){
                Orguser orguser = OrgUserOperator.getOrgUserById(PersonInfoActivity.this,dbId);
                ObservableFormData data = binding.getViewModel();
                orguser.setFullname(data.getSummary());
                orguser.setNamespell(PinyinUtil.toPinyin(data.getSummary()));
                orguser.setDepartment(data.getType());
                orguser.setNickname(data.getStatus());
                orguser.setEmail(data.getCode());
                OrgUserOperator.saveOrgUserWithId(PersonInfoActivity.this,dbId,orguser);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belrerix.ekuaibao.CorprationEmployeeActivity.ACTION_UPDATE_PHONE"));
            }else{
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belrerix.ekuaibao.SettingsFragment.ACTION_UPDATE_PHONE"));
            }
        }
    }

    private void saveUserInfo(){
        // Field mapping, the same as in validateAndSave: full name comes from nicknameInput,
        // department from emailInput, nickname from nameInput and email from phoneInput. Keep both
        // methods in step when the layout changes.
        String fullname = binding.nicknameInput.getText().toString().trim();
        String department = binding.emailInput.getText().toString().trim();
        String nickname = binding.nameInput.getText().toString().trim();
        String email  = "";
        email += binding.phoneInput.getText().toString().trim();
        // Assumes a current user exists. The same Users object is updated, replaced in storage and
        // set back on the application.
        Users currentUser = getApp().getCurrentUser();
        currentUser.setFullname(fullname);
        currentUser.setDepartment(department);
        currentUser.setNickname(nickname);
        currentUser.setEmail(email);
        if( this.department != null){
            currentUser.setDepartmentid(Long.toString(this.department.getId()));
            currentUser.setDepartmentcode(this.department.getCode());
        }
        // The pinyin spelling is recomputed from the new full name.
        currentUser.setNamespell(PinyinUtil.toPinyin(fullname));
        UserInfoOperator.replace(getApplicationContext(),currentUser);
        getApp().setCurrentUser(currentUser);

        // Only a positive dbid also rewrites the Orguser row with the same values.
        if(dbId>0){
            Orguser orguser = OrgUserOperator.getOrgUserById(PersonInfoActivity.this,dbId);
            orguser.setFullname(fullname);
            orguser.setNamespell(PinyinUtil.toPinyin(fullname));
            orguser.setDepartment(department);
            orguser.setNickname(nickname);
            orguser.setEmail(email);
            OrgUserOperator.saveOrgUserWithId(PersonInfoActivity.this,dbId,orguser);
        }
    }
    @Override
    public void findView(View contentView) {
        Intent intent = getIntent();
        if(intent != null){
            // The default of -1 keeps the Orguser updates switched off when the extra is missing.
            dbId = intent.getLongExtra("dbid",-1L);
        }

        titleBar.setTitle(R.string.edit_person_info);

        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setImageviewRightLeftResource(R.drawable.title_bar_save);
        titleBar.setImageviewRightLeftOnClick(this);

        Users mUser = getApp().getCurrentUser();

        binding = PersonInfoActivityBinding.bind(contentView);
        ObservableFormData data = new ObservableFormData();
        if(mUser!=null){
            // The title shows the phone text with the user's bid. Summary, type, status and code
            // carry full name, department, nickname and email, the same slots onOtherBroadcast and
            // onActivityResult write to.
            data.setTitle(getResources().getString(R.string.settings_phone, mUser.getBid()));
            data.setSummary(mUser.getFullname());
            data.setType(mUser.getDepartment());
            data.setStatus(mUser.getNickname());
            data.setCode(mUser.getEmail());
        }
        binding.setViewModel(data);
        binding.setActivity(this);

        // Only the full-name field is reformatted while typing.
        binding.nicknameInput.addTextChangedListener(new TextFormatWatcher(binding.nicknameInput));
        // Org id "0" hides userInfoLayout; any other id shows it.
        if (getApp().getOrgId().equals("0")) {
            binding.userInfoLayout.setVisibility(View.GONE);
        }else{
            binding.userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        // Taps for which FastClickGuard.isFastClick() is true are ignored for every button, save
        // included.
        if (FastClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.imageview_left: //点击返回键
                onBackPressed();
                break;
            case R.id.imageview_right_left: //点击保存按钮事件
                validateAndSave();
                break;
            case R.id.cardid://点击部门进行选择
                Intent intent = new Intent(PersonInfoActivity.this, EnumTypeActivity.class);
                // Opens the department picker with type 12 and a flag marking this screen as the
                // caller.
                intent.putExtra("type", 12);
                intent.putExtra("isFromPersonInfoActivity" , true);
                startActivity(intent);
                break;
            case R.id.change_phone:
                Intent intent1 = new Intent();
                intent1.setClass(PersonInfoActivity.this, ChangePhoneActivity1.class);
                startActivity(intent1);
                break;
            // Each tab row focuses its input and opens the keyboard: tab_email goes to phoneInput,
            // tab_nickname to nameInput and tab_username to nicknameInput.
            case R.id.tab_email:
                binding.phoneInput.requestFocus();
                showKeyboard();
                break;
            case R.id.tab_nickname:
                binding.nameInput.requestFocus();
                showKeyboard();
                break;
            case R.id.tab_username:
                binding.nicknameInput.requestFocus();
                showKeyboard();
                break;
        }
    }

    private void validateAndSave() {
        String fullname = binding.nicknameInput.getText().toString().trim();
        String department = binding.emailInput.getText().toString().trim();
        String nickname = binding.nameInput.getText().toString().trim();
        String email  = "";
        email += binding.phoneInput.getText().toString().trim();;

        // Full name is required. Email may be empty; otherwise StringUtils2.isEmail must accept
        // it.
        if (StringUtils2.isEmpty(fullname)) {
            ToastManager.peekInstance().showToast("姓名不能为空", Toast.LENGTH_SHORT);
            return;
        }

        if (!(StringUtils2.isEmpty(email) || StringUtils2.isEmail(email))) {
            ToastManager.peekInstance().showToast("邮箱格式不正确", Toast.LENGTH_SHORT);
            return;
        }

        Users currentUser = getApp().getCurrentUser();
        String username = currentUser.getFullname();
        String departmen = currentUser.getDepartment();
        String nickname1 = currentUser.getNickname();
        String email1 = currentUser.getEmail();

        // No request is sent when all four texts equal the stored values and no department was
        // picked. A null stored value never equals the trimmed text, so it counts as a change.
        // Unchanged text with a picked department still saves.
        if (fullname.equals(username) && department.equals(departmen) &&  nickname.equals(nickname1) && email.equals(email1) && this.department == null) {
            finish();
        } else {
            // The in-memory current user changes before the server answers; saveUserInfo writes
            // the same values again and persists them only on code "100".
            currentUser.setFullname(fullname);
            currentUser.setDepartment(department);
            currentUser.setNickname(nickname);
            currentUser.setEmail(email);
            if( this.department != null){
                currentUser.setDepartmentid(Long.toString(this.department.getId()));
                // Uses getCode here, as saveUserInfo does for the same field.
                currentUser.setDepartmentcode(this.department.getCode());
            }
            currentUser.setNamespell(PinyinUtil.toPinyin(fullname));
            // The loading window is keyed by sessionId; onUpdateUi handles a LoginResponseModel
            // reply.
            getApp().showLoading(this, R.string.loading_save_common, sessionId);

            currentUser.updateData(getApp().getApiService(), presenter,0);
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 with RESULT_OK and data stores the picked Enum and shows its label in
        // the department slot; its id and code are applied on the next save.
        if(requestCode == 200){
            if(resultCode==RESULT_OK&& data!=null){
                department  = (Enum)data.getSerializableExtra("departmentValue");
                binding.getViewModel().setType(department.getLabel());
            }
        }
    }

    /**
     * Rewrites the watched field with StringUtils2.formatText as the user types.
     */
    class TextFormatWatcher implements TextWatcher {
        private EditText editText;

        public TextFormatWatcher(EditText target) {
            editText = target;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = editText.getText().toString();
            String format = StringUtils2.formatText(str.toString());
            // setText fires this watcher again, and comparing first stops the loop once the text
            // is already formatted. The cursor is moved to the end because setText resets it.
            if (!str.equals(format)) {
                editText.setText(format);
                editText.setSelection(format.length());
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
