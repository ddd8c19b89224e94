package com.belrerix.ekuaibao.json.response;

/**
 * 分享/邀请的返回: 链接在token, 口令或邀请码在message
 */
public class ShareResponseModel extends SampleResponseModel {

}
