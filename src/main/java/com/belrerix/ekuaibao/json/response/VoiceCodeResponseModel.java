package com.belrerix.ekuaibao.json.response;

/**
 * 获取语音验证码返回
 */
public class VoiceCodeResponseModel extends SampleResponseModel {

}
