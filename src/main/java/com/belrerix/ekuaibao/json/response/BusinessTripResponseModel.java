/*
 * Response model for business trips that adds nothing to SampleResponseModel.
 */
package com.belrerix.ekuaibao.json.response;

public class BusinessTripResponseModel extends SampleResponseModel {

}
