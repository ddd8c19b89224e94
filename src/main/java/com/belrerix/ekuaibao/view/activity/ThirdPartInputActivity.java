/*
 * Collects credentials and verification codes to bind one third-party travel or ride account,
 * chosen by the "TYPE" intent extra, and shows only the input rows that type needs. Taps in
 * onClick check the fields and pass them to the ThirdPartLoginRequest presenter. Its replies come
 * back as broadcasts to onUpdateUi, which branches on the model class and saves the account
 * through getApp(). Some flows take several rounds (an image captcha, then a signed login), so
 * values captured at click time are kept in fields and reused when later replies arrive. A
 * successful bind always ends in showBindSuccess, which opens the matching list screen and closes
 * this one.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.json.response.TP_12306CheckRandModel;
import com.belrerix.ekuaibao.json.response.TP_12306LoginModel;
import com.belrerix.ekuaibao.json.response.TP_BaokuResponseModel;
import com.belrerix.ekuaibao.json.response.TP_BaokuResult;
import com.belrerix.ekuaibao.json.response.TP_CtripCheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.TP_CtripResponseModel;
import com.belrerix.ekuaibao.json.response.TP_LoginResponseModel;
import com.belrerix.ekuaibao.json.response.TP_SendCaptchaResponseModel;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.widget.Check12306ImageView;
import com.draralia.core.http.UberApi;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own TextWatcher for the code and password fields and as the click listener for
 * every tappable view. The countdown Handler and Timer below share countdownSeconds to throttle
 * the get-code button.
 */
public class ThirdPartInputActivity extends BaseActivity<ThirdPartLoginRequest> implements TextWatcher, View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    /**
     * Seconds left before the code can be requested again; 60 means idle. The Handler puts it back
     * to 60 once it falls below zero.
     */
    private int countdownSeconds = 60;
    private String phone;
    /**
     * Replaced in findView by the intent's "TYPE" extra, which may be null. Every branch in this
     * class compares against this value, so an unknown type shows only the phone row and binds
     * nothing.
     */
    private String loginType = "didi";
    private EditText passwordEdit;
    private ImageView captchaImage;
    private EditText imgCodeEdit;
    private EditText cidEdit;
    private Timer countdownTimer;

    /**
     * Set only from a TP_CtripResponseModel that carries a client ID. It must be present before
     * the phone watcher queries and before saveCtrip stores the account.
     */
    private String clientId;
    /**
     * Captcha ID taken from the Ctrip reply that carries a signature. It is sent back with the
     * typed image code when a new SMS code is requested.
     */
    private String captchaId;
    private String verifyCode;
    /**
     * Captured on each bind tap and read again when the 12306 captcha check succeeds, for the
     * signed login and for saving the account.
     */
    private String password;
    public static String IS_12306_LOGIN_SUC_KEY = "is12306LoginSuc";
    /**
     * Preference key under which the latest Ctrip signature is stored when a captcha reply
     * arrives.
     */
    public static String CTRIP_SIGNATURE_KEY = "ctrip_signature";
    private Check12306ImageView captchaView;
    private TextView bindButton;
    /**
     * Activity context passed to the confirm dialog in showBindSuccess.
     */
    private Context appContext = this;
    private TextView phoneLabel;
    /**
     * Positions of the 12306 captcha clicks as last sent to queryByTicket. They are reused
     * unchanged in queryWithSignature after the server accepts them.
     */
    private String captchaPosition;

    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // Binds this activity and the request object to the presenter reached through the
        // inherited presenter field.
        return new ThirdPartLoginRequest(this, eKuaiBaoRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Subscribes to the 12306 captcha-image action, which is delivered to onOtherBroadcast
        // rather than onUpdateUi.
        intentFilter.addAction("com.belrerix.ekuaibao.view.activity.ThirdPartInputActivity.IMG_12306");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Acts only on intents that BaseManager.getStatus2 accepts. For other intents nothing
        // runs, including the loading dismissal and the 12306 captcha unlock at the bottom.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable model = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (model != null) {
                // Every bind request is shown under the "thridBind" tag, so any reply that carries
                // a model closes that spinner. The Uber flow uses its own tag and is unaffected.
                getApp().dismissLoading("thridBind");
                if (model instanceof TP_SendCaptchaResponseModel) {
                    TP_SendCaptchaResponseModel sendCaptchaResponseModel = (TP_SendCaptchaResponseModel) model;
                    if (sendCaptchaResponseModel.getErrmsg() != null && sendCaptchaResponseModel.getErrmsg().length() > 0) {
                        ToastManager.getInstance().showToast(sendCaptchaResponseModel.getErrmsg(), 0);
                    }
                } else if (model instanceof TP_LoginResponseModel) {
                    TP_LoginResponseModel loginResponseModel = (TP_LoginResponseModel) model;
                    // A code of "0" means the bind succeeded. Only the "dida" type saves a token
                    // here, using the phone as currently typed. Every success also tells
                    // ThirdPartListFragment, with type 2, to redraw its login state.
                    if (loginResponseModel.getCode() != null && loginResponseModel.getCode().equals("0")) {
                        AnalyticsEvents.logThirdPartyBindAccountSuccess(this);
                        if (loginType != null && loginType.equals("dida")) {
                            TP_LoginResponseModel.UserInfo userInfo = loginResponseModel.getUserinfo();
                            getApp().saveDidi(userInfo.getToken(), phoneEdit.getText().toString());
                        }
                        Intent intent2 = new Intent("com.belrerix.ekuaibao.view.fragment.ThirdPartListFragment.ACTION_UPDATE_LOGIN_UI");
                        intent2.putExtra("type", 2);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                        showBindSuccess();
                    } else {
                        Logger.debug("ThirdPartInputActivity", loginResponseModel.getMessage());
                        ToastManager.getInstance().showToast("验证失败", 0);
                    }
                } else if (model instanceof TP_CtripResponseModel) {
                    // A Ctrip reply can mean three things, checked in this order: a client ID is
                    // present, a captcha status arrived (code plus signature), or neither, in
                    // which case the return code of an SMS send is checked.
                    TP_CtripResponseModel ct = (TP_CtripResponseModel) model;
                    if (!StringUtils2.isEmpty(ct.getClientID())) {
                        clientId = ct.getClientID();
                        // With a client ID known, the typed phone is checked at once. If it is
                        // already 11 characters, queryByCode runs straight away instead of waiting
                        // for the phone watcher.
                        presenter.containsValue(phoneEdit.getText().toString(), clientId);
                        if (phoneEdit.length() == 11 && !StringUtils2.isEmpty(clientId)) {
                            ((ThirdPartLoginRequest) presenter).queryByCode(phoneEdit.getText().toString());
                        }
                    } else if (ct.getCode() != null && !StringUtils2.isEmpty(ct.getSignature())) {
                        captchaId = ct.getCaptcbaid();
                        AppPreferences.getInstance().putString(CTRIP_SIGNATURE_KEY, ct.getSignature());
                        // Code "1" means an image captcha is required. The Base64 payload is
                        // decoded to a bitmap and the image-code row is revealed. From then on, a
                        // bind tap with an empty image code is refused. Codes "2" and "3" only
                        // show the two lock messages.
                        if (ct.getCode().equals("1")) {
                            byte[] imgByte = Base64.decode(ct.getImageStr(), 0);
                            captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length));
                            findViewById(R.id.edit_imgcode_layout).setVisibility(View.VISIBLE);
                        } else if (ct.getCode().equals("2")) {
                            ToastManager.getInstance().showToast("您的帐号已锁定,请30分钟后再试！", 0);
                        } else if (ct.getCode().equals("3")) {
                            ToastManager.getInstance().showToast("您的帐号已锁定,如有疑问请拨打客服电话！", 0);
                        }
                    } else {
                        if (ct.getReturnCode() == 0) {
                            ToastManager.getInstance().showToast("验证码发送成功", 0);
                        } else if (ct.getReturnCode() == 1001) {
                            ToastManager.getInstance().showToast(ct.getMessage(), 0);
                            ((ThirdPartLoginRequest) presenter).queryByCode(phoneEdit.getText().toString());
                        } else if (!StringUtils2.isEmpty(ct.getMessage())) {
                            ToastManager.getInstance().showToast(ct.getMessage(), 0);
                        }
                    }
                } else if (model instanceof TP_CtripCheckCaptchaResponseModel) {
                    TP_CtripCheckCaptchaResponseModel cr = (TP_CtripCheckCaptchaResponseModel) model;
                    // Ret code "0" completes the Ctrip bind. The login name and auth from the
                    // reply are saved together with the clientId kept from the earlier reply, so
                    // that field must already be set.
                    if (!StringUtils2.isEmpty(cr.getRetCode()) && cr.getRetCode().equals("0")) {
                        TP_CtripCheckCaptchaResponseModel.Return data = cr.getData();
                        String loginName = data.getLoginName();
                        String auth = data.getAuth();
                        getApp().saveCtrip(loginName, clientId, auth);
                        AnalyticsEvents.logThirdPartyBindAccountSuccess(this);
                        showBindSuccess();
                    } else {
                        ToastManager.getInstance().showToast(cr.getRetMsg(), 0);
                    }
                } else if (model instanceof TP_BaokuResponseModel) {
                    TP_BaokuResponseModel bkModel = (TP_BaokuResponseModel) model;
                    // "Success" carries the account as a JSON string in resultInfo, parsed with
                    // fastjson. A parse failure is only logged, and the analytics event and
                    // success dialog still follow.
                    if (!StringUtils2.isEmpty(bkModel.getCode()) && bkModel.getCode().equals("Success")) {
                        String resultJson = bkModel.getResultInfo();
                        try {
                            TP_BaokuResult baokuResult = JSON.parseObject(resultJson, TP_BaokuResult.class);
                            String cnamecn = baokuResult.getCnamecn();
                            String username = baokuResult.getUsername();
                            String accountId = baokuResult.getAccountId();
                            String cid = baokuResult.getCid();
                            String pcid = baokuResult.getPcid();
                            String token = baokuResult.getToken();
                            String accid = baokuResult.getAccid();
                            getApp().saveBaoku(token, cnamecn, username, accountId, cid, pcid, accid);
                        } catch (Exception e) {
                            Logger.warn("ThirdPartInputActivity", e.getMessage(), e);
                        }
                        AnalyticsEvents.logThirdPartyBindAccountSuccess(this);
                        showBindSuccess();
                    } else {
                        ToastManager.getInstance().showToast(bkModel.getMessage(), 0);
                    }
                } else if (model instanceof TP_12306CheckRandModel) {
                    TP_12306CheckRandModel tp_check12306 = (TP_12306CheckRandModel) model;
                    TP_12306CheckRandModel.Data data = tp_check12306.getData();
                    // With no data the method returns at once, so the click points stay and the
                    // 12306 captcha remains locked until a later update.
                    if (data == null) {
                        return;
                    }
                    // Result "1" means the server accepted the clicked positions, so the signed
                    // login starts, with type 11, using phone, password and captchaPosition saved
                    // in onClick. Any other result shows an error and calls loadCount again. In
                    // both cases the clicks are cleared.
                    if (data.getResult() != null && data.getResult().equals("1")) {
                        ((ThirdPartLoginRequest) presenter).queryWithSignature(phone, password, captchaPosition, 11);
                    } else {
                        Toast toast = Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT);
                        // The condition is always false for a value returned by makeText, so the
                        // toast is always shown through VdsAgent.showToast.
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast((Toast) toast);
                        }
                        ((ThirdPartLoginRequest) presenter).loadCount();
                    }
                    captchaView.clearPoints();
                } else if (model instanceof TP_12306LoginModel) {
                    TP_12306LoginModel tp_12306LoginModel = (TP_12306LoginModel) model;
                    String[] messages = tp_12306LoginModel.getMessages();
                    // Returns as soon as any message contains the wrong-password text. That also
                    // skips clearing the click points and unlocking the captcha at the end of this
                    // method.
                    if (messages != null && messages.length > 0) {
                        for (int i = 0; i < messages.length; i++) {
                            if (messages[i].contains("密码输入错误")) {
                                Toast toast = Toast.makeText(this, messages[i], Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                    return;
                                }
                                VdsAgent.showToast((Toast) toast);
                                return;
                            }
                        }
                    }
                    TP_12306LoginModel.Data data = tp_12306LoginModel.getData();
                    if (data == null) {
                        return;
                    }
                    // "Y" means login passed. The phone is set as the 12306 key, and the username
                    // and password are saved for findView to prefill next time. On failure the key
                    // is set to an empty string and loadCount runs again.
                    if (data.getLoginCheck() != null && data.getLoginCheck().equals("Y")) {
                        showBindSuccess();
                        getApp().set12306Key(phone);
                        getApp().save12306Account(phone, password);
                    } else {
                        getApp().set12306Key("");
                        Toast toast = Toast.makeText(this,"登录失败",Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast((Toast) toast);
                        }
                        ((ThirdPartLoginRequest) presenter).loadCount();
                    }
                    captchaView.clearPoints();
                }

            }
            // The 12306 captcha is made clickable only after a reply with an accepted status.
            // findView starts it as not clickable.
            if(loginType != null && loginType.equals("12306")) {
                captchaView.setIsClick(true);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        if ("com.belrerix.ekuaibao.view.activity.ThirdPartInputActivity.IMG_12306".equals(intent.getAction())) {
            String imagePath = intent.getStringExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            // Empty paths are skipped. If the file cannot be decoded, decodeFile gives null and
            // the view is given a null bitmap.
            if (StringUtils2.isNotEmpty(imagePath)) {
                Bitmap bp = BitmapFactory.decodeFile(imagePath);
                captchaView.setImageBitmap(bp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, and the title bar's back icon routes here too.
        finish();
    }

    @Override
    public void findView(View view) {
        // The type must be read before any row is shown, because every branch below depends on it.
        Intent intent = getIntent();
        if (intent != null) {
            loginType = intent.getStringExtra("TYPE");
        }
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);

        getCodeButton = (Button) view.findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        captchaImage = (ImageView) view.findViewById(R.id.get_imgcode);
        captchaView = (Check12306ImageView) view.findViewById(R.id.iv_captha);
        captchaView.setIsClick(false);

        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        passwordEdit = (EditText) view.findViewById(R.id.edit_password);
        imgCodeEdit = (EditText) view.findViewById(R.id.edit_imgcode);
        cidEdit = (EditText) view.findViewById(R.id.edit_cid);
        TextView explainView = (TextView) view.findViewById(R.id.txtExplain);

        // Listeners go on the code and password fields only. Edits to the phone field alone never
        // enable or disable the bind button.
        codeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        // Prefills the user's mobile. The "uber" branch clears it again, and the "12306" branch
        // replaces it with the saved username.
        phoneEdit.setText(getApp().getMobile());
        bindButton = (TextView) view.findViewById(R.id.btn_bind);
        phoneLabel = (TextView) findViewById(R.id.tv_edit_phone);
        phoneLabel.setOnClickListener(this);
        findViewById(R.id.code2).setOnClickListener(this);

        final View cidlayout = view.findViewById(R.id.edit_cid_layout);
        // Every optional row starts hidden. Each type then shows only its own rows: password for
        // dida, uber, baoku and 12306; SMS code for ctrip; cid for baoku; the click captcha for
        // 12306.
        cidlayout.setVisibility(View.GONE);

        final View passwordLayout = view.findViewById(R.id.edit_password_layout);
        passwordLayout.setVisibility(View.GONE);

        final View canvesLayout = view.findViewById(R.id.edit_imgcode_layout);
        canvesLayout.setVisibility(View.GONE);

        final View codeLyout = view.findViewById(R.id.edit_code_layout);
        codeLyout.setVisibility(View.GONE);

        final View captchaLayout = view.findViewById(R.id.edit_img_layout);
        captchaLayout.setVisibility(View.GONE);

        if (loginType != null) {
            if (loginType.equals("dida")) {
                titleBar.setTitle(R.string.thirdpart_title_dida);
                bindButton.setText(R.string.bind_dida_button_text);
                explainView.setText(R.string.explain_dida_text);

                passwordLayout.setVisibility(View.VISIBLE);
                // Restricts the phone field to the characters in the phone_number_dights resource.
                phoneEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.phone_number_dights)));
            } else if (loginType.equals("uber")) {
                titleBar.setTitle(R.string.thirdpart_title_uber);
                bindButton.setText(R.string.bind_Uber_button_text);
                explainView.setText(R.string.explain_Uber_text);

                passwordLayout.setVisibility(View.VISIBLE);
                phoneLabel.setText("Email账户");
                phoneEdit.setText("");
                phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                InputFilter[] filters = {new InputFilter.LengthFilter(30)};
                // The field becomes an email input capped at 30 characters.
                phoneEdit.setFilters(filters);
            } else if (loginType.equals("ctrip")) { // 携程
                titleBar.setTitle(R.string.thirdpart_title_ctrip);
                bindButton.setText(R.string.bind_ctrip_button_text);
                explainView.setText(R.string.explain_ctrip_text);
                codeLyout.setVisibility(View.VISIBLE);
                phoneEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.phone_number_dights)));
                phoneEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    }

                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        // Once the phone reaches 11 characters and a client ID is known, the
                        // number is checked against it. Before the first client ID reply arrives,
                        // typing triggers nothing.
                        if (s.length() == 11 && !StringUtils2.isEmpty(clientId)) {
                            presenter.containsValue(s.toString(), clientId);
                        }
                    }
                });
                // Starts the Ctrip flow at once. Its reply is expected to carry the client ID that
                // the phone checks need.
                presenter.refresh();
            } else if (loginType.equals("baoku")) {
                titleBar.setTitle(R.string.thirdpart_title_baoku);
                bindButton.setText(R.string.bind_baoku_button_text);
                explainView.setText(R.string.explain_baoku_text);
                cidlayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
            } else if (loginType.equals("12306")) {
                phoneLabel.setText("用户名");
                titleBar.setTitle(R.string.thirdpart_title_12306);
                bindButton.setText(R.string.bind_12306_button_text);
                explainView.setText(R.string.explain_12306_text);

                passwordLayout.setVisibility(View.VISIBLE);
                captchaLayout.setVisibility(View.VISIBLE);
                phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                InputFilter[] filters = {new InputFilter.LengthFilter(50)};
                phoneEdit.setFilters(filters);
                final TextView txtRefresh = (TextView) view.findViewById(R.id.tv_img_refresh);
                txtRefresh.setOnClickListener(this);
                // Prefills the saved 12306 credentials. The bind button is enabled explicitly when
                // both are non-empty, so a returning user can tap it without typing.
                phoneEdit.setText(getApp().get12306Username());
                passwordEdit.setText(getApp().get12306Password());

                String account = phoneEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                if (account.length() > 0 && pwd.length() > 0) {
                    bindButton.setBackgroundResource(R.drawable.btn_register);
                    bindButton.setOnClickListener(this);
                    bindButton.setEnabled(true);
                }

                // loadCount is called here, after each failed captcha or login, and on refresh.
                // The captcha image itself is set only in onOtherBroadcast.
                presenter.loadCount();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpartinput;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        // The phone field is read on every click, before the switch. That stored value is what the
        // later 12306 replies in onUpdateUi use.
        phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.get_code:
                // For "dida" and "ctrip", a valid mobile starts the countdown and then asks for a
                // code. Ctrip also sends the captchaId and the typed image code, which may be
                // empty when no image captcha was shown. For other types, the countdown still runs
                // but nothing is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastManager.getInstance().showToast("请输入手机号", 0);
                } else if (!StringUtils2.isMobile(phone)) {
                    ToastManager.getInstance().showToast("请输入正确的手机号码", 0);
                } else {
                    startCountdown();
                    if (loginType != null && loginType.equals("dida")) {
                        presenter.queryOrders(phone, 2);
                    } else if (loginType != null && loginType.equals("ctrip")) {
                        String imgCode = imgCodeEdit.getText().toString();
                        presenter.queryWithToken(phone, captchaId, imgCode);
                    }
                }
                break;
            case R.id.btn_bind:
                verifyCode = codeEdit.getText().toString();
                password = passwordEdit.getText().toString();
                final String imgCode = imgCodeEdit.getText().toString();
                String cid = cidEdit.getText().toString();
                if (loginType != null) {
                    if (loginType.equals("dida")) {
                        // The loading dialog for "dida" is shown before any check. Ctrip, baoku
                        // and 12306 show it only after their fields pass validation, so a refused
                        // tap leaves no spinner.
                        getApp().showLoading(this, R.string.loading_uber, "thridBind");
                    }

                    if (loginType.equals("dida")) {
                        // Saves the existing didi token with the new phone before the account
                        // query. The token from the reply replaces it in onUpdateUi.
                        getApp().saveDidi(getApp().getDidiToken(), phone);
                        presenter.queryOrdersByAccount(phone, password, 2);
                    } else if (loginType.equals("uber")) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastManager.getInstance().showToast("请输入Email账号", 0);
                        } else if (TextUtils.isEmpty(password)) {
                            ToastManager.getInstance().showToast("请输入密码", 0);
                        } else {
                            getApp().setUberEmail(phone);
                            loginUber(phone, password);
                        }
                    } else if (loginType.equals("ctrip")) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastManager.getInstance().showToast("请输入手机号", 0);
                        } else if (TextUtils.isEmpty(imgCode) && findViewById(R.id.edit_imgcode_layout).isShown()) {
                            ToastManager.getInstance().showToast("请输入图形码", 0);
                        } else if (TextUtils.isEmpty(verifyCode)) {
                            ToastManager.getInstance().showToast("请输入验证码", 0);
                        } else {
                            getApp().showLoading(this, R.string.loading_uber, "thridBind");
                            presenter.queryOrdersByAccount(phone, verifyCode, 7);
                        }
                    } else if (loginType.equals("baoku")) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastManager.getInstance().showToast("请输入手机号", 0);
                        } else if (TextUtils.isEmpty(password)) {
                            ToastManager.getInstance().showToast("请输入密码", 0);
                        } else if (TextUtils.isEmpty(cid)) {
                            ToastManager.getInstance().showToast("请输入编号", 0);
                        } else {
                            getApp().showLoading(this, R.string.loading_uber, "thridBind");
                            presenter.queryWithSignature(phone, password, cid, 8);
                        }
                    } else if (loginType.equals("12306")) {
                        captchaPosition = "";
                        // Appends the captcha view's click positions to the cid text, which is
                        // hidden for 12306. With no clicks and an empty field the result is empty
                        // and the user is asked to pick the captcha.
                        cid += captchaView.getXY();
                        Logger.debug("12306", cid);
                        if (TextUtils.isEmpty(phone)) {
                            ToastManager.getInstance().showToast("请输入手机号", 0);
                        } else if (TextUtils.isEmpty(password)) {
                            ToastManager.getInstance().showToast("请输入密码", 0);
                        } else if (TextUtils.isEmpty(cid)) {
                            ToastManager.getInstance().showToast("请选择图形验证码", 0);
                        } else {
                            String captchaPosition = cid;
                            // the last character of the selected positions is left out
                            getApp().showLoading(this, R.string.loading_uber, "thridBind");
                            // For example, a combined string of 8 characters sends its first 7.
                            // The same trimmed text is kept in the field for queryWithSignature
                            // after the server accepts the check.
                            presenter.queryByTicket(captchaPosition.substring(0,captchaPosition.length() - 1));
                            this.captchaPosition = captchaPosition.substring(0,captchaPosition.length() - 1);
                        }
                    }
                }
                break;
            case R.id.tv_edit_phone:
                phoneEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.code2:
                codeEdit.requestFocus();
                showKeyboard();
                break;
            // Asks for a fresh 12306 captcha and drops clicks made on the old image.
            case R.id.tv_img_refresh:
                presenter.loadCount();
                captchaView.clearPoints();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the thread that built the activity, so the button can be changed from Timer ticks.
     * msg.what holds the seconds left; a negative value ends the countdown and restores the button
     * and its listener.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            int sec = msg.what;
            // Each tick lowers countdownSeconds before sending it. Starting from 60, the first
            // tick at delay 0 shows 59 and the tick at 0 shows 0. The next tick sends -1, which
            // cancels the timer and resets to 60, so one cycle lasts about 61 seconds.
            if (sec < 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = null;
                countdownSeconds = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setOnClickListener(ThirdPartInputActivity.this);
                getCodeButton.setText("获取验证码");
            } else {
                getCodeButton.setText(sec + "秒后重新获取");
            }
        }
    };

    private void startCountdown() {
        // The button's listener is removed so repeated taps cannot start another countdown. The
        // Handler sets it back when the count runs out.
        getCodeButton.setOnClickListener(null);
        getCodeButton.setEnabled(false);
        getCodeButton.setText(countdownSeconds + "秒后重新获取");

        // A new Timer starts only when none exists or the count is back at 60. Any old one is
        // cancelled first, so one Timer drives the count.
        if (countdownTimer == null || countdownSeconds == 60) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    --countdownSeconds;
                    handler.obtainMessage(countdownSeconds).sendToTarget();
                }
            }, 0L, 1000L);
        }
    }

    /**
     * Runs the network login on a background thread and handles the result on the UI thread. The
     * loading dialog uses its own "Uber" tag, so onUpdateUi's "thridBind" dismissal does not close
     * it.
     */
    public void loginUber(final String account, final String pwd) {
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(final Void... params) {
                return UberApi.login(account, pwd);
            }

            @Override
            protected void onPreExecute() {
                getApp().showLoading(ThirdPartInputActivity.this, R.string.loading_uber, "Uber");
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(final JSONObject result) {
                super.onPostExecute(result);
                getApp().dismissLoading("Uber");
                AnalyticsEvents.logThirdPartyBindAccountSuccess(ThirdPartInputActivity.this);
                if (result != null) {
                    // A messageType of "OK" counts as success. If a "client" object is present,
                    // its token and uuid are saved. The success dialog is shown even when that
                    // object is missing. A null result or any other messageType shows the bind
                    // failure toast.
                    if ("OK".equals(result.getString("messageType"))) {
                        JSONObject data = result.getJSONObject("client");
                        if (data != null) {
                            String token = data.getString("token");
                            String userId = data.getString("uuid");
                            getApp().saveUber(userId, token);
                        }
                        showBindSuccess();
                    } else {
                        ToastManager.getInstance().showToast("绑定失败", 0);
                    }
                } else {
                    ToastManager.getInstance().showToast("绑定失败", 0);
                }
            }

        }.execute();
    }

    @Override
    protected void onDestroy() {
        if (codeEdit != null) {
            codeEdit.addTextChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    /**
     * Shared by the code and password fields. The button is enabled only when the edited field has
     * non-blank text and the phone is non-empty. For example, with a phone typed, entering "ab" as
     * the password enables it, and clearing the password disables it and removes its listener.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (s.toString().trim().length() > 0 && phoneEdit.getText().toString().length() > 0) {
            bindButton.setBackgroundResource(R.drawable.btn_register);
            bindButton.setOnClickListener(this);
            bindButton.setEnabled(true);
        } else {
            bindButton.setBackgroundResource(R.drawable.btn_bind);
            bindButton.setOnClickListener(null);
            bindButton.setEnabled(false);
        }
    }

    public void showBindSuccess() {
        // Confirming hides the keyboard and opens the list screen for the bound type, with that
        // type's code: 3, 4, 7, 8 or 11. Types without a branch, such as "dida", only close this
        // screen, and every path ends in finish.
        DialogHelper.showConfirmDialog(appContext, "", getString(R.string.bind_succ), getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {

            @Override
            public void onClick3(final MessageDialog dialog) {
                dialog.dismiss();
                hideKeyboard();
                if (loginType != null) {
                    if (loginType.equals("uber")) {
                        Intent intent = new Intent(ThirdPartInputActivity.this, ThirdPartListUberActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    } else if (loginType.equals("jd")) {
                        Intent intent = new Intent(ThirdPartInputActivity.this, ThirdPartListDiDiAndJDActivity.class);
                        intent.putExtra("type", 4);
                        startActivity(intent);
                    } else if (loginType.equals("ctrip")) {
                        Intent intent = new Intent(ThirdPartInputActivity.this, ThirdPartListCtripActivity.class);
                        intent.putExtra("type", 7);
                        startActivity(intent);
                    } else if (loginType.equals("baoku")) {
                        Intent intent = new Intent(ThirdPartInputActivity.this, ThirdPartListBaoKuActivity.class);
                        intent.putExtra("type", 8);
                        startActivity(intent);
                    } else if (loginType.equals("12306")) {
                        Intent intent = new Intent(ThirdPartInputActivity.this, ThirdPartList12306Activity.class);
                        intent.putExtra("type", 11);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }

}
