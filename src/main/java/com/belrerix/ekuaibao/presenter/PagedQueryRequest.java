/*
 * Loads approval bills page by page from the API, with the current page held in pageIndex and the
 * filters kept in fields. search stores the keyword, status and dates, then calls buildRequest,
 * which resets to page 1. Each later requestPage call moves forward one page with the same
 * filters. setStatus changes only the stored status, which takes effect on the next request.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

// Pages through approval bills, 20 per page
public class PagedQueryRequest extends PagedManager{
	private int pageIndex = 1;
	private String keyword;
	private String status;
	private String startDate,endDate;
	public PagedQueryRequest(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}
	@Override
	protected int requestPage(int pageToLoad, String lastAdapterId) {
		// The page is taken from pageIndex, not from pageToLoad or lastAdapterId. After a search
		// loads page 1, two load-more calls request pages 2 and 3.
		++pageIndex;
		return api.getApproveBills(this,pageIndex,20,keyword,status,startDate,endDate);
	}
	@Override
	protected int buildRequest() {
		pageIndex = 1;
		return api.getApproveBills(this,pageIndex,20,keyword,status,startDate,endDate);
	}
	
	public void setStatus(String s){
		status = s;
	}
	
	public int search(String keyword,String status,String startDate,String endDate){
		this.keyword = keyword;
		this.status = status;
		this.startDate = startDate;
		this.endDate = endDate;
		return this.buildRequest();
	}
	
	@Override
	protected boolean isPersistent() {
		return true;
	}
	@Override
	protected void onDataReceived(Intent intent) {

	}

	@Override
	protected void onRefreshResult(int requestType, IBaseModel baseModel) {

	}

	@Override
	protected void onLoadMoreResult(int requestType, IBaseModel baseModel) {

	}

	public int getPageIndex() {
		return pageIndex;
	}
}
