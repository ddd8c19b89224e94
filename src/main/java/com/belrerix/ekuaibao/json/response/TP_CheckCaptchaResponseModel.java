/*
 * Holds the captcha check reply. The only modeled field is the errmsg string, which is null when
 * the reply has none.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 第三方验证码校验的返回: errmsg非空时为错误信息
 */
public class TP_CheckCaptchaResponseModel extends SampleResponseModel {

    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
