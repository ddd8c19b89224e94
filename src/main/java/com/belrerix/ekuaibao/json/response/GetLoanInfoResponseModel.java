/*
 * Loan-info response carrying a single Loan record, returned by the narrowed getObject.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Loan;

public class GetLoanInfoResponseModel extends SampleResponseModel {

	private Loan object;

	@Override
	public Loan getObject() {
		return object;
	}

	public void setObject(Loan object) {
		this.object = object;
	}

}
