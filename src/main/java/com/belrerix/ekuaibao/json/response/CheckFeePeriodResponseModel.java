/*
 * Fee-period check response whose payload is kept untyped, as a plain Object.
 */
package com.belrerix.ekuaibao.json.response;

public class CheckFeePeriodResponseModel extends SampleResponseModel {

	private Object object;

	@Override
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
