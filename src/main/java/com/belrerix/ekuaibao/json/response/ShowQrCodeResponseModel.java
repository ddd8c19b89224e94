/*
 * Keeps one payload of any type and returns it unchanged through the overridden getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class ShowQrCodeResponseModel extends SampleResponseModel {
	private Object object;
	@Override
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
}
