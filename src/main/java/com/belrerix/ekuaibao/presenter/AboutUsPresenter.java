/*
 * Forwards account actions to the shared EKuaiBaoRequest api: captcha sending and checking, login,
 * registration, password reset and change, mobile update and the city list. Each call except
 * checkCaptcha overwrites refreshRequestId with the id the api returns, so only the latest request
 * is tracked. Every BaseManager hook is stubbed with a fixed value or an empty body, so no reply
 * processing happens in this class.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class AboutUsPresenter extends BaseManager<EKuaiBaoRequest> {

    public AboutUsPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
    }

    /**
     * Same call as sendCaptchaType1 and sendCaptchaType2 except for the fixed second argument "3".
     * The last argument is empty, where sendVoiceCaptcha passes "voice".
     */
    public void sendCaptchaType3(String pKindType, String pMobile) {
        refreshRequestId = api.sendCaptcha(this, pKindType, "3", pMobile, "");
    }

    @Override
    protected boolean handleModel(int reqId, IBaseModel response) {
        return false;
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        // Returns -1 as its request id, where requestPage returns 0.
        return -1;
    }

    @Override
    protected void onRequestError(int requestId, VolleyError error) {

    }

    @Override
    protected void putRequestType(int requestId, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    public void sendCaptchaType1(String pKindType, String pMobile) {
        refreshRequestId = api.sendCaptcha(this, pKindType, "1", pMobile, "");
    }

    public void sendCaptchaType2(String pKindType, String pMobile) {
        refreshRequestId = api.sendCaptcha(this, pKindType, "2", pMobile, "");

    }

    /**
     * Here the caller chooses both type arguments, and the fixed last argument "voice" is what
     * sets this apart from the three sendCaptchaType methods.
     */
    public void sendVoiceCaptcha(String pKtype, String pStype, String pMobile) {
        refreshRequestId = api.sendCaptcha(this, pKtype, pStype, pMobile, "voice");
    }

    /**
     * The only action whose request id is discarded, so refreshRequestId keeps pointing at the
     * earlier request.
     */
    public void checkCaptcha(String pMobile, String pCaptcha, String pKtype, String pStype) {
        api.checkCaptcha(this, pMobile, pCaptcha, pKtype, pStype);
    }

    /**
     * 登录账号
     *
     * @param pAccountName 账号名
     * @param pPassword    账号密码
     */
    public void loginAccount(String pAccountName, String pPassword) {
        // Unlike the other calls, login also receives the context from getContext().
        refreshRequestId = api.login(getContext(), this, pAccountName, pPassword);
    }

    /**
     * 注册账号
     *
     * @param pAccountName 账号名
     * @param pPassword    密码
     * @param pAuthCode    短信验证码
     */
    public void registerAccount(String pAccountName, String pPassword, String pAuthCode, String pOperType, String pCaptcha, String pPWordType) {
        // The three extra arguments pOperType, pCaptcha and pPWordType are forwarded in that order
        // after the auth code.
        refreshRequestId = api.register(this, pAccountName, pPassword, pAuthCode, pOperType, pCaptcha, pPWordType);
    }

    /**
     * 重设密码
     *
     * @param pPassword 密码
     * @param pRepwd    确认密码
     * @param pMobile   手机号
     * @param ptoken    授权码
     */
    public void resetPassword(String pPassword, String pRepwd, String pMobile, String ptoken) {
        refreshRequestId = api.resetPassword(this, pPassword, pRepwd, pMobile, ptoken);
    }

    public void changePassword(String pNpwd, String pRepwd, String pOpwd, String ptoken) {
        refreshRequestId = api.changePassword(this, pNpwd, pRepwd, pOpwd, ptoken);
    }

    public void updateMobile(String pOpwd, String pNewMobile, String pCaptcha) {
        refreshRequestId = api.updateMobile(this, pOpwd, pNewMobile, pCaptcha);
    }

    public void getCitys() {
        refreshRequestId = api.getCitys(this);
    }
}
