/*
 * Delete-loan response keeping its payload as an untyped Object through getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class DeleteLoanResponseModel extends SampleResponseModel {

	private Object object;

	@Override
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
