/*
 * QR response whose payload is a single String returned by the narrowed getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class FP_QRResponseModel extends SampleResponseModel {
	private String object;

	@Override
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}


}
