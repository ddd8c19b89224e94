/*
 * Invoice-detail response whose payload is a list of ReqInvoice records, declared as List and null
 * until set.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.ReqInvoice;

import java.util.List;

public class InvoiceDetailResponseModel extends SampleResponseModel {

	private List<ReqInvoice> object;

	@Override
	public List<ReqInvoice> getObject() {
		return object;
	}

	public void setObject(List<ReqInvoice> object) {
		this.object = object;
	}

}
