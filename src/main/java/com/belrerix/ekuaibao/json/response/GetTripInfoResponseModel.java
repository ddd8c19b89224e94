/*
 * Response model whose payload is one BusinessTripApprove record, returned through getObject
 * overridden with that narrower type.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.BusinessTripApprove;

/**
 * 获取出差申请单详情
 * 
 */
public class GetTripInfoResponseModel extends SampleResponseModel {

	private BusinessTripApprove object;

	@Override
	public BusinessTripApprove getObject() {
		return object;
	}

	public void setObject(BusinessTripApprove object) {
		this.object = object;
	}

}
