/*
 * Pages the finished-approval list with status 300 for a stored filter, 20 per page, passing null
 * as the argument just before the filter. buildRequest and setFilter restart at page 1 and reset
 * nextPage. requestPage takes its requestCode as the page number. The hooks here do nothing with
 * replies.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class StatusListPresenter extends PagedManager {

	public StatusListPresenter(Context context, EKuaiBaoRequest api, String filter) {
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
		return api.getFinishApproveList(this, 20, 1, "300", null, filter);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		// requestCode is passed as the page, so requestCode 4 asks for the fourth page of 20 with
		// the current filter.
		return api.getFinishApproveList(this, 20, requestCode, "300", null, filter);
	}

	@Override
	protected void onDataReceived(Intent intent) {
	}

	/**
	 * Changing the filter resets paging to page 1 before the new request; the request id is
	 * dropped, unlike buildRequest, which returns it.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
		nextPage = 1;
		api.getFinishApproveList(this, 20, 1, "300", null, filter);
	}
}
