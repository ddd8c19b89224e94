/*
 * Home-page response keeping its payload as an untyped Object behind getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class HomePageInfoResponseModel extends SampleResponseModel {

	private Object object;

	@Override
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
