/*
 * Captcha-sending response that declares nothing beyond SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

public class FP_SendCaptchaResponseModel extends SampleResponseModel {

}
