/*
 * Fetches consume types through loadConsumeTypes and replaces the local fee-type table with the
 * reply in onDataReceived. buildRequest and requestPage just return 0, so it has no refresh or
 * paging of its own, and request errors are ignored.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.json.response.ConsumeTypeResponseModel;

public class ConsumeTypePresenter extends BaseManager<EKuaiBaoRequest> {

	public ConsumeTypePresenter(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	public void loadConsumeTypes() {
		api.getConsumeTypes(this);
	}

	@Override
	protected int buildRequest() {
		return 0;
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return 0;
	}

	@Override
	protected void putRequestType(int requestCode, Intent intent) {

	}

	@Override
	protected void onRequestError(int requestCode, VolleyError error) {

	}

	@Override
	protected void onDataReceived(Intent intent) {
		Object object = BaseManager.getData(intent);
		if (object != null && object instanceof ConsumeTypeResponseModel) {
			// Clearing before saving makes each reply a full replacement of the table. A reply of
			// any other type, or null, leaves the table untouched.
			FeeTypeOperator.clearFeeTypes(context);
			ConsumeTypeResponseModel model = (ConsumeTypeResponseModel) object;
			FeeTypeOperator.saveAll(context, model.getObject());
		}
	}
}
