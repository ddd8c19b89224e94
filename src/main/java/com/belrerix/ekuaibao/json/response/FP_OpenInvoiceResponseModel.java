/*
 * Invoice-opening response whose String payload starts non-null, so getObject returns null only
 * after setObject(null).
 */
package com.belrerix.ekuaibao.json.response;

public class FP_OpenInvoiceResponseModel extends SampleResponseModel {

	private String object = "";

	@Override
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

}
