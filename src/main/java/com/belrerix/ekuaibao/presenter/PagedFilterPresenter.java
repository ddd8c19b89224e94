/*
 * Runs a filtered loan-list search 20 items per page and turns page numbers into offsets.
 * buildRequest and setFilter start at page 1, which is offset 0. requestPage treats its
 * requestCode as the page to fetch. Replies are not handled here.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class PagedFilterPresenter extends PagedManager {

	public PagedFilterPresenter(Context context, EKuaiBaoRequest api, String filter) {
		super(context, api);
		this.filter = filter;
	}
	
	private String filter = null;

	@Override
	protected void onRefreshResult(int requestCode, IBaseModel base) {
	}

	@Override
	protected void onLoadMoreResult(int requestCode, IBaseModel base) {
		
	}

	@Override
	protected int buildRequest() {
		nextPage = 1;
		return api.getLoanListBySearch(this, 20, (nextPage - 1)*20, true, filter);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		// The offset is (page - 1) * 20, so requestCode 3 asks for 20 items starting at offset 40.
		return api.getLoanListBySearch(this, 20, (requestCode - 1)*20, true, filter);
	}

	@Override
	protected void onDataReceived(Intent intent) {
	}

	public int getPage() {
		return nextPage;
	}

	public void setFilter(String filter) {
		this.filter = filter;
		nextPage = 1;
		// The same request as page 1 with offset 0, but the returned request id is dropped.
		api.getLoanListBySearch(this, 20, 0, true, filter);
	}
}
