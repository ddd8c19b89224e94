/*
 * Close-bill response on BaseResponseModel whose checkDataComplete always answers true.
 */
package com.belrerix.ekuaibao.json.response;

public class CloseApplyBillResponseModel extends BaseResponseModel {

	@Override
	public boolean checkDataComplete() {
		return true;
	}


}
