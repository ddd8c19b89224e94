/*
 * Behaves exactly as its parent: getObject returns null and checkDataComplete returns true.
 */
package com.belrerix.ekuaibao.json.response;

public class SendCaptchaResponseModel extends SampleResponseModel {

}
