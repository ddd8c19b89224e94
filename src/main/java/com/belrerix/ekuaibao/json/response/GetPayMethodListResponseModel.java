/*
 * Response whose payload is a list of PayMethod entries, exposed through getObject narrowed to
 * List<PayMethod>.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.PayMethod;

import java.util.List;

public class GetPayMethodListResponseModel extends SampleResponseModel {

	private List<PayMethod> object;

	@Override
	public List<PayMethod> getObject() {
		return object;
	}

	public void setObject(List<PayMethod> object) {
		this.object = object;
	}
}
