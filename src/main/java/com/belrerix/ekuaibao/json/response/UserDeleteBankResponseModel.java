package com.belrerix.ekuaibao.json.response;

/**
 * 删除银行卡返回
 */
public class UserDeleteBankResponseModel extends SampleResponseModel {

}
