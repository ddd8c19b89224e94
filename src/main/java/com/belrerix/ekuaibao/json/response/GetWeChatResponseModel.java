/*
 * Response whose payload is a GetWeChatModel object, returned through getObject overridden with
 * that narrower type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.GetWeChatModel;

public class GetWeChatResponseModel extends SampleResponseModel {

	private GetWeChatModel object;

	@Override
	public GetWeChatModel getObject() {
		return object;
	}

	public void setObject(GetWeChatModel object) {
		this.object = object;
	}
}
