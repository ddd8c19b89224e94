/*
 * Response whose payload is a list of BankCitys entries, returned through an override of getObject
 * with that narrower type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BankCitys;

import java.util.List;

public class GetBankCityResponseModel extends SampleResponseModel {
	private List<BankCitys> object;

	@Override
	public List<BankCitys> getObject() {
		return object;
	}

	public void setObject(List<BankCitys> object) {
		this.object = object;
	}

}
