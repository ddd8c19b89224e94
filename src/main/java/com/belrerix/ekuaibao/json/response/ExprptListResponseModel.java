/*
 * Paged response carrying a BaseList of Exprpt records.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.model.BaseList;

public class ExprptListResponseModel extends PageInfoResponseModel {

	private BaseList<Exprpt> object;

	@Override
	public BaseList<Exprpt> getObject() {
		return object;
	}

	public void setObject(BaseList<Exprpt> object) {
		this.object = object;
	}

	/**
	 * Constant true, even while object is still null.
	 */
	@Override
	public boolean checkDataComplete() {
		return true;
	}

	/**
	 * Counts the entries in object and gives 0 when it is null; a three-item list yields 3.
	 */
	@Override
	public int getDataSize() {
		return object == null ? 0 : object.size();
	}

}
