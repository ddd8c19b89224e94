package com.belrerix.ekuaibao.json.response;

/**
 * 修改密码
 * 
 */

public class ChangePwdResponseModel extends SampleResponseModel {

}
