/*
 * Response whose payload is a single String returned through the narrowed getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class LogIdResponseModel extends SampleResponseModel {

	private String object;

	@Override
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

}
