/*
 * Fetches report lists 20 per page for a stored filter. buildRequest and setFilter reset nextPage
 * to 1 and request page 1. requestPage passes its requestCode straight through as the page number,
 * and the result hooks are empty.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class ProcessListPresenter extends PagedManager {

	public ProcessListPresenter(Context context, EKuaiBaoRequest api, String filter) {
		super(context, api);
		this.filter = filter;
	}

	private String filter = null;

	@Override
	protected void onRefreshResult(int requestCode, IBaseModel base) {

	}

	public int getPage() {
		return nextPage;
	}

	@Override
	protected void onLoadMoreResult(int requestCode, IBaseModel base) {
	}

	@Override
	protected int buildRequest() {
		nextPage = 1;
		return api.getExprptList(this, 20, 1, filter);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return api.getExprptList(this, 20, requestCode, filter);
	}

	@Override
	protected void onDataReceived(Intent intent) {
	}

	/**
	 * A new filter restarts from page 1, so paging does not carry on from results of the old
	 * filter; the request id is not returned, unlike buildRequest.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
		nextPage = 1;
		api.getExprptList(this, 20, 1, filter);
	}
}
