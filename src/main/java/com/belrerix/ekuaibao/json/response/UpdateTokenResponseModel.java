package com.belrerix.ekuaibao.json.response;

/**
 * 更新token的返回
 */
public class UpdateTokenResponseModel extends SampleResponseModel {
}
