/*
 * Edits a company record passed in through the intent. findView fills four editable fields and a
 * read-only id from the Orginfo. saveCompany copies the trimmed inputs back into that same object
 * and sends it through the BankAccountRequest presenter. onUpdateUi handles the reply: on a "100"
 * code the record is written to the local database, a local broadcast whose action is this class's
 * name is sent, and the screen closes. The company name field is filtered on every keystroke by
 * CharacterFilterWatcher.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.json.response.OrgUserInfoResponseModel;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CorprationEditActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener{

	private EditText nameInput, phoneInput, emailInput,addressInput;
	private Orginfo orgInfo;
	private TextView nameLabel, phoneLabel, emailLabel,addressLabel, compid;
	private Context context =CorprationEditActivity.this;
	/**
	 * Once saveCompany sets this, it stays true for the life of the screen, including after a
	 * reply with a failure code.
	 */
	private boolean updateSent = false;
	
	@Override
	public BankAccountRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
		// Kept in the presenter field so saveCompany can pass it to orgInfo.updateData as the
		// receiver of the reply.
		presenter = new BankAccountRequest(this, eKuaiBaoRequest);
		return presenter;
	}
	
	BankAccountRequest presenter = null;

	@Override
	public void configFilter(IntentFilter filet) {
	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if (intent != null) {
			// A null intent is ignored. An intent without a serializable DATA extra only shows the
			// timeout toast, and data of any type other than OrgUserInfoResponseModel is ignored.
			Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
			if (data != null) {
				if (data instanceof OrgUserInfoResponseModel) {
					OrgUserInfoResponseModel userResponseModel = (OrgUserInfoResponseModel) data;
					// orgInfo already holds the values set in saveCompany, so this step only
					// persists them. On any other code they stay changed in memory but unsaved,
					// and a dialog shows the server's tips, title and message.
					if ("100".equals(userResponseModel.getCode())) {
						OrgInfoOperator.updateOrgInfo(this, orgInfo);
						Intent intnt = new Intent(CorprationEditActivity.class.getName());
						LocalBroadcastManager.getInstance(this).sendBroadcast(intnt);
						ToastManager.peekInstance().showToast("修改成功", Toast.LENGTH_SHORT);
						finish();							
					} else {
						DialogHelper.showDialogByType(this.context,userResponseModel.getTips(),userResponseModel.getTitle(),userResponseModel.getMessage());
					}
				}
			} else {
				ToastManager.peekInstance().showToast(R.string.alert_networkovertime,
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	public void findView(View v) {
		// saveCompany reads orgInfo without a null check, so this extra must be present before
		// saving. When it is missing, the fields simply stay empty.
		orgInfo = (Orginfo) getIntent().getSerializableExtra("intent_data");
		titleBar.setTitle(R.string.company_exit_title);
		titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		titleBar.setImageviewLeftOnClick(this);
		titleBar.setImageviewRightLeftResource(R.drawable.title_bar_save);
		titleBar.setImageviewRightLeftOnClick(this);
		nameLabel = (TextView) v.findViewById(R.id.tab_company_name);
		nameLabel.setOnClickListener(this);
		phoneLabel = (TextView) v.findViewById(R.id.tab_phone);
		phoneLabel.setOnClickListener(this);
		emailLabel = (TextView) v.findViewById(R.id.tab_email);
		emailLabel.setOnClickListener(this);
		addressLabel = (TextView) v.findViewById(R.id.tab_address);
		addressLabel.setOnClickListener(this);
		nameInput = (EditText) v.findViewById(R.id.company_name);
		nameInput.setOnClickListener(this);
		// Only the company name gets the character filter; phone, fax and address accept any
		// input.
		nameInput.addTextChangedListener(new CharacterFilterWatcher(nameInput));
		compid = (TextView) v.findViewById(R.id.company_id);
		phoneInput = (EditText) v.findViewById(R.id.phone);
		phoneInput.setOnClickListener(this);
		emailInput = (EditText) v.findViewById(R.id.edtcompfax);// emailInput holds the fax number
		emailInput.setOnClickListener(this);
		addressInput = (EditText) v.findViewById(R.id.address);
		addressInput.setOnClickListener(this);
		if (orgInfo != null) {
			nameInput.setText(orgInfo.getFullname());
			compid.setText(orgInfo.getBid());
			phoneInput.setText(orgInfo.getTel());
			emailInput.setText(orgInfo.getFax());
			addressInput.setText(orgInfo.getAddress());
		}
	}
	
	 /**
	  * Re-reads the whole field on every change rather than only the changed range. Its own
	  * setText fires the watcher again, but the second pass finds nothing to strip, so it stops
	  * after one extra round.
	  */
	 class CharacterFilterWatcher implements TextWatcher {
		   private EditText editText;

		   public CharacterFilterWatcher(EditText editText) {
		      this.editText = editText;
		   }

	      @Override
	      public void afterTextChanged(Editable arg0) {
	      }

	      @Override
	      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	      }

	      @Override
	      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	          String beforeString = editText.getText().toString();
	          String afterString = stripNonLetters(beforeString.toString());
	          if(!beforeString.equals(afterString)){
	              editText.setText(afterString);
	              // Puts the cursor after the last character, so a cursor position inside the text
	              // is lost whenever something is stripped.
	              editText.setSelection(afterString.length());
	          }
	      }
	  }

	/**
	 * Removes every character outside ASCII letters and the range U+4E00 to U+9FA5. Inside a
	 * character class the parentheses are literal, so '(' and ')' are kept too. Example: "Ab
	 * 1中(x)" gives "Ab中(x)".
	 */
	public static String stripNonLetters(String str) throws PatternSyntaxException{
	      String regEx="[^(a-zA-Z\\u4e00-\\u9fa5)]"; //(a-zA-Z)表示只允许使用大小写英文字母，\\u4e00-\\u9fa5表示只允许使用中文
	      Pattern pat=Pattern.compile(regEx);
	      Matcher mat=pat.matcher(str);
	      return mat.replaceAll("").trim();
	   }
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_company_info_edit;
	}

	private void saveCompany() {
		String company = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// The value named email is the address field's text and is compared with and stored as the
		// address; fax comes from emailInput.
		String email = "" + addressInput.getText().toString().trim();
		String fax="" + emailInput.getText().toString().trim();
		// An empty or whitespace-only name stops the save with a toast; the other fields may be
		// empty.
		if (TextUtils.isEmpty(company)) {
			ToastManager.peekInstance().showToast("企业名称不能为空", Toast.LENGTH_SHORT);
		} else {
			String oldName = orgInfo.getFullname();
			String oldPhone = orgInfo.getTel();
			String oldEmail = orgInfo.getAddress();
			String oldFax=orgInfo.getFax();
			// If nothing changed and no request was sent yet, the screen closes without a request;
			// after a sent request (orgInfo already holds the edits) each save sends again. Note that a null old value
			// never equals the trimmed input, so it counts as a change.
			if (!updateSent && company.equals(oldName) && phone.equals(oldPhone) && email.equals(oldEmail)&& fax.equals(oldFax)) {
				finish();
			} else {
				// The in-memory record changes before the request, so onUpdateUi only has to
				// persist it on success.
				orgInfo.setFullname(company);
				orgInfo.setAddress(email);
				orgInfo.setTel(phone);
				orgInfo.setFax(fax);
				updateSent = true;
				getApp().showLoading(this, R.string.loading_save_common, sessionId);
				// -1 is passed as the action argument, and the reply reaches onUpdateUi through
				// the presenter.
				orgInfo.updateData(getApp().getApiService(),presenter,-1);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Tapping a field's label focuses that field and opens the keyboard. The title bar's left
		// image goes back and its second right image saves.
		switch (v.getId()) {
		case R.id.tab_company_name:
			nameInput.requestFocus();
			showKeyboard();
			break;
		case R.id.tab_phone:
			phoneInput.requestFocus();
			showKeyboard();
			break;
		case R.id.tab_email:
			emailInput.requestFocus();
			showKeyboard();
			break;
		case R.id.tab_address:
			addressInput.requestFocus();
			showKeyboard();
			break;

		case R.id.imageview_left:
			onBackPressed();
			break;
		case R.id.imageview_right_left:
			saveCompany();
			break;

		}
	}

}
