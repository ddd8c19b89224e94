/*
 * Sends one-off operator and client requests with no paging and no local storage, so replies are
 * only broadcast. Because isPersistent is true, unregisterReceivers keeps the api and context for
 * later calls.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class CommandManager extends BaseManager<EKuaiBaoRequest> {

	public CommandManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
		this.context = context;
	}

	@Override
	protected boolean handleModel(int requestId, IBaseModel model) {
		return false;
	}

	@Override
	protected void onRequestError(int requestId, VolleyError error) {
	}

	@Override
	protected void onDataReceived(Intent data) {
	}

	@Override
	protected int requestPage(int page, String queryParams) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		// A negative id makes prepareRequest keep the old refreshRequestId, so no refresh is ever
		// recorded.
		return -1;
	}

	@Override
	protected void putRequestType(int requestId, Intent intent) {
	}

	@Override
	protected boolean isPersistent() {
		return true;
	}

	public void getOperators() {
		api.getOperators(this);
	}

	public void getClients() {
		api.getClients(this);
	}

	public void breakClient(String id) {
		api.breakClient(this, id);
	}
}
