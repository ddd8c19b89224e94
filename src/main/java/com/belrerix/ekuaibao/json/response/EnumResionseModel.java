/*
 * Response on BaseResponseModel whose payload is a BaseList of Enum entries from the database.dao
 * package.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BaseList;

public class EnumResionseModel extends BaseResponseModel {

	private BaseList<com.belrerix.ekuaibao.database.dao.Enum> object;

	@Override
	public BaseList<com.belrerix.ekuaibao.database.dao.Enum> getObject() {
		return object;
	}

	public void setObject(BaseList<com.belrerix.ekuaibao.database.dao.Enum> object) {
		this.object = object;
	}


	/**
	 * Returns false whatever object holds, even when the list is filled.
	 */
	@Override
	public boolean checkDataComplete() {
		return false;
	}


}
