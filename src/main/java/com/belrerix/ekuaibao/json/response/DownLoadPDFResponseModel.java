/*
 * PDF-download response whose payload is a single String exposed through the narrowed getObject.
 */
package com.belrerix.ekuaibao.json.response;

public class DownLoadPDFResponseModel extends SampleResponseModel {

	private String object;

	@Override
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

}
