/*
 * Response model whose payload is a list of BudgetInfo entries, returned by an override of
 * getObject that narrows its type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BudgetInfo;

import java.util.List;

public class BudgetMessageResponseModel extends SampleResponseModel {

	private List<BudgetInfo> object;

	@Override
	public List<BudgetInfo> getObject() {
		return object;
	}

	public void setObject(List<BudgetInfo> object) {
		this.object = object;
	}

}
