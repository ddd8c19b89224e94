/*
 * Captcha-check response that holds a token string alongside the inherited SampleResponseModel
 * content.
 */
package com.belrerix.ekuaibao.json.response;

public class CheckCaptchaResponseModel extends SampleResponseModel {

	private String token = "";

}
