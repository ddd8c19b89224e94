/*
 * Holds the send-captcha reply. It has the same shape as the check reply but is a separate type;
 * errmsg is null when absent.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 第三方发送验证码的返回: errmsg非空时为错误信息
 */
public class TP_SendCaptchaResponseModel extends SampleResponseModel {

    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
