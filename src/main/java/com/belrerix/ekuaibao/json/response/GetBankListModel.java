/*
 * Response whose payload is a list of BankInfo records, null until setObject supplies one.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BankInfo;

import java.util.List;

public class GetBankListModel extends SampleResponseModel {
	private List<BankInfo> object;

	@Override
	public List<BankInfo> getObject() {
		return object;
	}

	public void setObject(List<BankInfo> object) {
		this.object = object;
	}

}
