/*
 * Lists money-request bills with status 310 for a stored filter, 20 per page. buildRequest and
 * setFilter reset nextPage to 1 and request that page. requestPage uses its requestCode as the
 * page number, e.g. requestCode 2 fetches the second block of 20.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class ReimbursementListPresenter extends PagedManager {

	public ReimbursementListPresenter(Context context, EKuaiBaoRequest api, String filter) {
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
		return api.getReqMoneyBills(this, nextPage, 20, "310", filter);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return api.getReqMoneyBills(this, requestCode, 20, "310", filter);
	}

	@Override
	protected void onDataReceived(Intent intent) {
	}

	/**
	 * A new filter restarts from page 1, so paging never continues from the old filter's results;
	 * unlike buildRequest, the request id is not returned.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
		nextPage = 1;
		api.getReqMoneyBills(this, nextPage, 20, "310", filter);
	}
}
