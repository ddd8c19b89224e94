/*
 * Response model declaring nothing beyond what SampleResponseModel provides.
 */
package com.belrerix.ekuaibao.json.response;

public class GetPartnerIdModel extends SampleResponseModel {

}
