/*
 * A BaseManager over EKuaiBaoRequest that overrides its hooks with empty bodies or fixed results
 * and adds no request methods. It can be passed wherever such a manager is needed, but it reacts
 * to nothing it receives.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class EmptyRequest extends BaseManager<EKuaiBaoRequest> {
	public EmptyRequest(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected void putRequestType(int type, Intent intent) {

	}
	
	@Override
	protected void onDataReceived(Intent intent) {

	}

	@Override
	protected int requestPage(int pageToLoad, String lastAdapterId) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		// No request is built, so -1 is returned without calling the API.
		return -1;
	}

	@Override
	protected boolean handleModel(int type, IBaseModel model) {
		return false;
	}

	@Override
	protected void onRequestError(int type, VolleyError error) {

	}
}
