/*
 * Invoice-selection response holding an ArrayList of ReqInvoice, typed as the concrete ArrayList
 * and null until setObject is called.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.ReqInvoice;

import java.util.ArrayList;

public class FP_SelectInvoiceResponseModel extends SampleResponseModel {

	private ArrayList<ReqInvoice> object = null;

	@Override
	public ArrayList<ReqInvoice> getObject() {
		return object;
	}

	public void setObject(ArrayList<ReqInvoice> object) {
		this.object = object;
	}

}
