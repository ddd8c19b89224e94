/*
 * Narrows the inherited getObject to String, returning whatever setObject last stored, or null.
 */
package com.belrerix.ekuaibao.json.response;

public class StringResponseModel extends SampleResponseModel {
	String object;
	@Override
	public String getObject() {
		return object;
	}
	public void setObject(String object) {
		this.object = object;
	}
}
