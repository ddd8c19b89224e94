/*
 * A paged presenter whose refresh sends a home-page request for page 1 with a size of 9999.
 * requestPage returns -1 without sending anything. The public load methods send their requests
 * with the given id. Every result hook and onDataReceived here is empty.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class ConsumeListPresenter extends PagedManager {

	public ConsumeListPresenter(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	public void loadConsumeList(String requestId) {
		api.getExprptStatus(this, requestId);
	}

	public void loadConsumeListByType(String requestId) {
		api.batchDeleteConsume(this, requestId);
	}

	@Override
	protected void onRefreshResult(int requestCode, IBaseModel base) {

	}

	@Override
	protected void onLoadMoreResult(int requestCode, IBaseModel base) {

	}

	@Override
	protected int buildRequest() {
		return api.getHomePageInfo(this, 1, 9999);
	}

	@Override
	protected boolean isPersistent() {
		return true;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return -1;
	}

	@Override
	protected void onDataReceived(Intent intent) {

	}
}
