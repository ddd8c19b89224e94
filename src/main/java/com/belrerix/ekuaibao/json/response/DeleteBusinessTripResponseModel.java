/*
 * Delete-trip response carrying only what SampleResponseModel defines, nothing more.
 */
package com.belrerix.ekuaibao.json.response;

public class DeleteBusinessTripResponseModel extends SampleResponseModel {

}
