/*
 * Screen for adding a payee's bank account: the user types a name and card number, picks personal
 * or company account type, and picks bank, city and branch through other screens opened for a
 * result. Those picks come back in onActivityResult as Serializable objects; some bank and branch
 * codes reveal text boxes for typing the name by hand. Saving checks the inputs in a fixed order
 * and then passes them to the presenter. onUpdateUi handles a UserSaveBankResponseModel: on code
 * "100" it stores the returned payee in the database in the background, then shows a toast and
 * posts a list-refresh event. The screen finishes as soon as that background task starts.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.dao.BankInfo;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.json.response.UserSaveBankResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * 添加收款人
 */
public class AddPayeeInfoActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener {
    /**
     * Kept so the anonymous dialog and callback code can pass the activity as a Context without
     * qualifying this.
     */
    private Context activityContext = AddPayeeInfoActivity.this;

    private TextView  bankCityText;                        //开户城市
    /**
     * Sent as-is to addBankAccount; switchAccountType keeps it in step with the radio icons, "1"
     * for personal and "2" for company.
     */
    private String    accountType   = "1";                 //账号类型 1个人  2：公司
    private ImageView personAccountIcon;
    private ImageView publicAccountIcon;                   //是否是公司账号
    private TextView  personAccountText;
    private TextView  publicAccountText;                   //是否是公司账号
    /**
     * Read from the "isFirstData" intent extra in findView and sent to the server as "1" or "0".
     */
    private boolean   isFirstData   = false;               //是否第一次数据
    private TextView  bankNameText;                        //开户行名字
    private View      bankNameLine;
    private TextView  bankBranchText;                      //开户网点
    private View      bankBranchLine;

    private EditText personNameInput;                     //姓名输入框
    private EditText cardIdInput;                         //卡号
    private EditText bankBranchInput;                     //开户网点，手填
    /**
     * Set from the BankCitys extra returned for request 102; submitPayee refuses to submit while
     * it is null, and it supplies the province and city ids and names.
     */
    private BankCitys  selectedCity;                      //选中的城市
    /**
     * Set from request 100; its bank code decides whether the hand-typed bank name box is shown
     * and used, and whether the branch picker needs a city first.
     */
    private BankInfo   selectedBank;                      //选中的银行
    /**
     * Set from request 101 and passed back to the branch picker as the current choice; its branch
     * code decides whether branchName comes from the hand-typed box.
     */
    private BankBranches selectedBranch;                  //选中的银行支行

    private LinearLayout bankNameLayout;                      //开户行输入
    private EditText     bankNameInput;                       //手填开户行输入

    private LinearLayout bankBranchLayout;                      //开户网点输入框
    /**
     * Filled from the screen on save and on back press, so it holds whichever source was read
     * last.
     */
    private String       branchName;                            //网点名称
    private String    personName;                               //收款人姓名
    private String    cardNumber;                               //卡号

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest request) {
        // The presenter receives this activity and the request; submitPayee later calls its
        // addBankAccount.
        return new BankAccountRequest(this, request);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(final Context arg0, Intent arg1) {
        if (arg1 != null) {
            // A false status from BaseManager.getStatus2 is shown as a network timeout, not as a
            // save failure.
            boolean status = BaseManager.getStatus2(arg1);
            if (status) {
                Serializable extra = arg1.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (extra != null) {
                    //成功，失败都返回了UserSaveBankResponseModel
                    if (extra instanceof UserSaveBankResponseModel) {
                        final UserSaveBankResponseModel userSaveBankResponseModel = (UserSaveBankResponseModel) extra;
                        // Only code "100" counts as success; any other code shows the server's
                        // tips, title and message in a dialog.
                        if (userSaveBankResponseModel.getCode().equals("100")) {
                            final AddPayeeInfo payeeInfo = userSaveBankResponseModel.getObject();
                            // The save runs off the main thread, and the toast and event wait
                            // until the row is written, so the payee list refreshes with the new
                            // entry present.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    //更新到数据库
                                    AddPayeeOperator.save(AddPayeeInfoActivity.this, payeeInfo);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    ToastManager.peekInstance().showToast(R.string.save_sucess, 0);
                                    //通知收款人列表刷新
                                    EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.EnumPayeeFragment.ACTION_UPDATE_PAYEELIST", new NULL());
                                }
                            }.execute();

                            // Called right after the task starts; the save and the toast still
                            // complete after the activity closes.
                            finish();
                        } else {
                            String title = userSaveBankResponseModel.getTitle();
                            if (StringUtils2.isEmpty(title)) {
                                // Fallback title used when the server sends none.
                                title = "保存失败";
                            }
                            DialogHelper.showDialogByType(activityContext, userSaveBankResponseModel.getTips(),
                                    title, userSaveBankResponseModel.getMessage());
                        }
                    }
                }
            } else {
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, 0);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context arg0, Intent arg1) {

    }

    @Override
    public void findView(View view) {
        titleBar.setTitle(R.string.add_payee);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setImageviewRightLeftResource(R.drawable.title_bar_save);
        titleBar.setImageviewRightLeftOnClick(this);
        // Taken from the launching intent; it defaults to false when the extra is absent.
        isFirstData = getIntent().getBooleanExtra("isFirstData", false);
        personNameInput = (EditText) view.findViewById(R.id.cardPersonName);
        cardIdInput = (EditText) view.findViewById(R.id.cardId);
        bankBranchText = (TextView) view.findViewById(R.id.bank_lattice_point);
        bankNameText = (TextView) view.findViewById(R.id.bank_name);
        bankCityText = (TextView) view.findViewById(R.id.bank_city);

        View layout = view.findViewById(R.id.bank_city_layout);
        layout.setOnClickListener(this);
        layout = view.findViewById(R.id.bank_lattice_point_layout);
        layout.setOnClickListener(this);
        layout = view.findViewById(R.id.bank_name_layout);
        layout.setOnClickListener(this);
        layout = view.findViewById(R.id.ll_person_account);
        layout.setOnClickListener(this);
        layout = view.findViewById(R.id.ll_public_account);
        layout.setOnClickListener(this);

        personAccountIcon = (ImageView) view.findViewById(R.id.iv_person_account);
        personAccountText = (TextView) view.findViewById(R.id.tv_person_account);
        publicAccountIcon = (ImageView) view.findViewById(R.id.iv_public_account);
        publicAccountText = (TextView) view.findViewById(R.id.tv_public_account);

        bankNameLayout = (LinearLayout) view.findViewById(R.id.bankname_input_layout);
        bankNameInput = (EditText) view.findViewById(R.id.bankname_input);

        bankBranchLayout = (LinearLayout) view.findViewById(R.id.bankbranch_input_layout);
        bankBranchInput = (EditText) view.findViewById(R.id.bankbranch_input);
        bankBranchLine = view.findViewById(R.id.bankbranch_line);
        bankNameLine = view.findViewById(R.id.bankname_line);

        // Groups the card number in fours as the user types. beforeTextChanged records the old
        // length and space count, onTextChanged captures the new text and decides whether to
        // reformat, and afterTextChanged rewrites the text with spaces and moves the cursor. The
        // isFormatting flag also stops the nested callbacks that setText fires from reformatting a
        // second time.
        cardIdInput.addTextChangedListener(new TextWatcher() {
            int lastLength      = 0;
            int newLength       = 0;
            boolean isFormatting = false;
            int cursorPosition   = 0;
            private char[]       charBuffer;
            private StringBuffer digitBuffer = new StringBuffer();
            int spaceCount = 0;

            @Override
            public void afterTextChanged(Editable arg0) {

                if (isFormatting) {
                    // Starts from the cursor the user left, then shifts it past any spaces added
                    // before it.
                    cursorPosition =cardIdInput.getSelectionEnd();
                    //去掉空格后每4位插入一个空格
                    int i = 0;
                    // Strips every existing space so the grouping is rebuilt from bare digits each
                    // time; deleteCharAt does not advance i, so adjacent spaces are all removed.
                    while (i < digitBuffer.length()) {
                        if (digitBuffer.charAt(i) == ' ') {
                            digitBuffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int addCount = 0;
                    // A space goes in at indexes 4, 9, 14, and so on; each insert lengthens the
                    // buffer, so counting continues over the spaced text. For example, "12345"
                    // becomes "1234 5" with addCount 1, and "123456789" becomes "1234 5678 9".
                    for (i = 0; i < digitBuffer.length(); i++) {
                        if ((i+1) % 5 == 0) {
                            digitBuffer.insert(i, ' ');
                            addCount++;
                        }
                    }
                    // When typing creates a new group boundary, the cursor moves right by the
                    // extra spaces: "1234" plus a typed "5" has spaceCount 0 and addCount 1, so
                    // the cursor goes from 5 to 6. Deletions that drop a space leave the cursor
                    // unchanged.
                    if (addCount > spaceCount) {
                        cursorPosition +=  (addCount - spaceCount);
                    }
                    charBuffer = new char[digitBuffer.length()];
                    digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
                    String str = digitBuffer.toString();
                    // Clamped so setSelection never gets a position outside the new text.
                    if (cursorPosition > str.length()) cursorPosition = str.length();
                    else if (cursorPosition < 0) cursorPosition = 0;
                    // setText fires the watcher again; isFormatting is still true here, so the
                    // nested onTextChanged clears it and the nested afterTextChanged does nothing.
                    cardIdInput.setText(str);
                    Selection.setSelection(cardIdInput.getText(), cursorPosition);
                    isFormatting = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                lastLength = arg0.length();
                // The buffer is rebuilt on every edit; it ends up holding only the text given to
                // onTextChanged.
                if (digitBuffer.length()>0) digitBuffer.delete(0,digitBuffer.length());
                spaceCount = 0;
                for (int i = 0; i < arg0.length(); i++) {
                    if (arg0.charAt(i) == ' ') spaceCount++;
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                newLength = arg0.length();
                // At 40 or more characters, the text is not copied into the buffer and the flag is
                // left alone, so no reformatting follows.
                if (newLength >= 40) {
                    return;
                }
                digitBuffer.append(arg0.toString());
                // Reformatting is skipped when the length did not change, when the text has 3 or
                // fewer characters (too short to need a space), or during the nested call caused
                // by setText.
                if (newLength == lastLength || newLength <= 3 || isFormatting) {
                    isFormatting = false;
                } else isFormatting = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those used in onClick: 100 for bank, 101 for branch, 102 for
        // city. Cancelled results or missing data keep the previous choice.
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedBranch = (BankBranches) data.getSerializableExtra("BankBranches");
                    bankBranchText.setText(selectedBranch.getBranchName());
                    // Branch code "QTZH" shows the hand-typed branch box and its divider; any
                    // other branch hides them again.
                    if (selectedBranch.getBranchCode().equals("QTZH")) {            //手填开户网点
                        bankBranchLayout.setVisibility(View.VISIBLE);
                        bankBranchLine.setVisibility(View.VISIBLE);
                    } else {
                        bankBranchLayout.setVisibility(View.GONE);
                        bankBranchLine.setVisibility(View.GONE);
                    }
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedCity = (BankCitys) data.getSerializableExtra("BankCitys");
                    // Province and city names are joined with no separator for display only;
                    // submitPayee sends the ids and names separately.
                    bankCityText.setText(selectedCity.getProvName() + selectedCity.getCityName());
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedBank = (BankInfo) data.getSerializableExtra("BankInfo");
                    bankNameText.setText(selectedBank.getBankName());
                    Drawable drawable = getResources().getDrawable(selectedBank.getImageId());
                    // setCompoundDrawables draws nothing unless bounds are set, so the logo is
                    // sized to its minimum dimensions.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    bankNameText.setCompoundDrawables(drawable, null, null, null);
                    // Bank code "0QQYY0" shows the hand-typed bank name box; choosing another bank
                    // hides it.
                    if (selectedBank.getBankCode().equals("0QQYY0")) {//手填开户行
                        bankNameLayout.setVisibility(View.VISIBLE);
                        bankNameLine.setVisibility(View.VISIBLE);
                    } else {
                        bankNameLayout.setVisibility(View.GONE);
                        bankNameLine.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_payee_activity;
    }

    @Override
    public void onBackPressed() {
        //输入了重要信息退出，提示未保存
        personName = personNameInput.getText().toString().trim();
        cardNumber = cardIdInput.getText().toString().trim();

        branchName = bankBranchText.getText().toString().trim();
        String bankName = bankNameText.getText().toString().trim();

        // Asks before leaving if the name, card number, branch label or bank label holds any text.
        // Picked labels count as well, not just typed fields.
        if (!TextUtils.isEmpty(personName) || !TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(branchName) || !TextUtils.isEmpty(bankName)) {
            DialogHelper.showConfirm(activityContext, "尚未保存", "收款信息尚未保存，是否返回？", "取消", "返回", new CommonDialogManager.OnConfirmListener() {
                @Override
                public void onClick3(MessageDialog dialog) {
                    dialog.dismiss();
                    // Calls the superclass directly so confirming does not run this check again
                    // and reopen the dialog.
                    AddPayeeInfoActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // GrowingIO click tracking, called before the click is handled.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_person_account:            //个人账号
                switchAccountType(true);
                break;
            case R.id.ll_public_account:            //公司账号
                switchAccountType(false);
                break;
            case R.id.cardId:                       //卡号
                cardIdInput.requestFocus();
                showKeyboard();
                break;
            case R.id.bank_name_layout:             //开户行

                intent = new Intent();
                intent.setClass(AddPayeeInfoActivity.this, BankListActivity.class);
                intent.putExtra("BankInfo", selectedBank);
                startActivityForResult(intent, 100);
                break;
            case R.id.bank_city_layout:             //开户城市
                intent = new Intent();
                intent.setClass(AddPayeeInfoActivity.this, BankCityActivity.class);
                intent.putExtra("BankCitys", selectedCity);
                startActivityForResult(intent, 102);
                break;
            case R.id.bank_lattice_point_layout:    //开户网点
                intent = new Intent();
                intent.setClass(AddPayeeInfoActivity.this, BankDetailActivity.class);
                // For a hand-typed bank the branch picker opens with no extras, skipping the bank
                // and city checks. Otherwise both must be chosen first, and the picker gets the
                // current branch, the city and the bank code.
                if (selectedBank != null && selectedBank.getBankCode() != null && selectedBank.getBankCode().equals("0QQYY0")) {    //手填开户行时直接跳转
                    startActivityForResult(intent, 101);
                } else if (selectedBank == null) {
                    ToastManager.peekInstance().showToast("请先选择开户行！", 0);
                } else if (selectedCity == null) {
                    ToastManager.peekInstance().showToast("请先选择开户城市！", 0);
                } else {
                    intent.putExtra("BankBranches", selectedBranch);
                    intent.putExtra("BankCitys", selectedCity);
                    intent.putExtra("bankcode", selectedBank.getBankCode());
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.imageview_left:               //返回
                onBackPressed();
                break;
            case R.id.imageview_right_left:         //保存
                personName = personNameInput.getText().toString().trim();
                cardNumber = cardIdInput.getText().toString().trim();
                // With the "QTZH" branch, the typed box is the branch name; otherwise the picked
                // label is used.
                if (selectedBranch != null && selectedBranch.getBranchCode() != null && selectedBranch.getBranchCode().equals("QTZH")) {          //开户网点手填，取输入的数据
                    branchName = bankBranchInput.getText().toString().trim();
                } else {
                    branchName = bankBranchText.getText().toString().trim();
                }

                // Checks run in order (name, card number, bank, branch) and only the first problem
                // is toasted. For a hand-typed bank, the typed bank name is required instead of
                // the picked label.
                if (TextUtils.isEmpty(personName)) {
                    ToastManager.peekInstance().showToast("收款人姓名不能为空", 0);
                } else if (TextUtils.isEmpty(cardNumber)) {
                    ToastManager.peekInstance().showToast("卡号不能为空", 0);
                } else if (selectedBank != null && selectedBank.getBankCode() != null && selectedBank.getBankCode().equals("0QQYY0")) {            //开户行手填，校验输入的数据
                    if (TextUtils.isEmpty(bankNameInput.getText().toString().trim())) {
                        ToastManager.peekInstance().showToast("开户行不能为空", 0);
                    } else if (TextUtils.isEmpty(branchName)) {
                        ToastManager.peekInstance().showToast("开户网点不能为空", 0);
                    } else {
                        submitPayee();
                    }
                } else if (TextUtils.isEmpty(bankNameText.getText().toString().trim())) {
                    ToastManager.peekInstance().showToast("开户行不能为空", 0);
                } else if (TextUtils.isEmpty(branchName)) {
                    ToastManager.peekInstance().showToast("开户网点不能为空", 0);
                } else {
                    submitPayee();
                }
                break;
        }
    }

    // 提交收款人信息
    private void submitPayee() {
        // The city is checked here rather than in onClick, so every submit path needs a picked
        // city.
        if (selectedCity == null) {
            ToastManager.peekInstance().showToast("请先选择开户城市！", 0);
            return;
        }
        // Shows a loading indicator tied to sessionId while the request is in flight; the reply is
        // handled in onUpdateUi.
        getApp().showLoading(this, R.string.loading, sessionId);
        String bankName = "";
        // Reads selectedBank without a null check; the bank name comes from the typed box for
        // "0QQYY0" and from the picked label otherwise.
        if (selectedBank.getBankCode().equals("0QQYY0")) {          //开户行手填，取输入的数据
            bankName = bankNameInput.getText().toString().trim();
        } else {
            bankName = bankNameText.getText().toString().trim();
        }
        // Spaces added by the card formatter are removed before sending; the province id is turned
        // into a string by concatenation, and isFirstData becomes "1" or "0".
        presenter.addBankAccount("", cardNumber.replace(" ",""), personName, bankName, "", "", branchName,
                accountType, selectedCity.getProvId() + "", selectedCity.getCityId(), selectedCity.getProvName(), selectedCity.getCityName(),
                isFirstData ? "1":"0");
    }

    /**
     * Works like a two-way radio button: the chosen side shows its icon in the title-bar colour,
     * the other is greyed, and the name hint switches between payee name and company name before
     * accountType is updated.
     */
    public void switchAccountType(boolean isPersonalAccount) {
        if (isPersonalAccount) {
            personAccountIcon.setVisibility(View.VISIBLE);
            personAccountText.setTextColor(getResources().getColor(R.color.titlebar_bg));
            publicAccountIcon.setVisibility(View.GONE);
            publicAccountText.setTextColor(getResources().getColor(R.color.C_DADADA));
            personNameInput.setHint(R.string.payeeName);
            accountType = "1";
        } else {
            personAccountIcon.setVisibility(View.GONE);
            personAccountText.setTextColor(getResources().getColor(R.color.C_DADADA));
            publicAccountIcon.setVisibility(View.VISIBLE);
            publicAccountText.setTextColor(getResources().getColor(R.color.titlebar_bg));
            personNameInput.setHint(R.string.publicName);
            accountType = "2";
        }
    }

}
