/*
 * Response on BaseResponseModel carrying a BaseList of EnumType entries.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.EnumType;
import com.belrerix.ekuaibao.model.BaseList;

public class EnumTypeResponseModel extends BaseResponseModel {

	private BaseList<EnumType> object;

	@Override
	public BaseList<EnumType> getObject() {
		return object;
	}

	public void setObject(BaseList<EnumType> object) {
		this.object = object;
	}


	/**
	 * Constant false, independent of whether object is null or filled.
	 */
	@Override
	public boolean checkDataComplete() {
		return false;
	}
}
