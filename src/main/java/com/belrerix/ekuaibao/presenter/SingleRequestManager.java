/*
 * Sends a single budget-alert request and only broadcasts the reply. buildRequest and requestPage
 * return 0, so prepareRequest records no id and loadNextPage sends nothing.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;

public class SingleRequestManager extends BaseManager<EKuaiBaoRequest> {

	public SingleRequestManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	@Override
	protected void onRequestError(int requestId, VolleyError error) {

	}

	@Override
	protected int requestPage(int page, String queryParams) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		return 0;
	}

	@Override
	protected void putRequestType(int requestId, Intent intent) {

	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected void onDataReceived(Intent data) {

	}

	public void getBudgetAlert(String code) {
		// The default isLocalBroadcast is true, so receivers are notified before the empty
		// onDataReceived runs.
		api.getBudgetAlert(this, code);
	}

}
