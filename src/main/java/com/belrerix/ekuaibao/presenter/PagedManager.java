/*
 * Matches replies to the recorded refresh or page request ids, updates the loading and
 * can-load-more flags, and tags broadcasts with TYPE 1 for a refresh or 2 for a page.
 * isLocalBroadcast is false, so onDataReceived runs before receivers hear the broadcast. A page
 * request goes out only while the flag is true, and only page replies change it.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.PageInfoResponseModel;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.Logger;

/**
 * Adds paging state on top of BaseManager: refreshRequestId marks a refresh, sRequestId marks a
 * load-more.
 */
public abstract class PagedManager extends BaseManager<EKuaiBaoRequest> {
	/**
	 * Starts false and refresh replies never change it, so loadNextPage sends nothing until
	 * setCanGetMore(true) is called or updateCanGetMore is called with 20 or more.
	 */
	private boolean mCanGetMore = false;

	public PagedManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	@Override
	protected boolean handleModel(int requestId, IBaseModel model) {
		if (refreshRequestId == requestId) {
			// A refresh cancels any pending page request so that its reply does not mix in.
			resetLoading();
			processModel(model, true);
			onRefreshResult(requestId, model);
		} else if (sRequestId == requestId) {
			setLoading(false);
			processModel(model, false);
			onLoadMoreResult(requestId, model);
		}

		// Always false, so handleResponse still broadcasts success for both matched and unmatched
		// ids.
		return false;
	}

	@Override
	protected void onRequestError(int requestId, VolleyError error) {
		if (sRequestId == requestId) {
			setLoading(false);
		}
	}

	@Override
	protected void putRequestType(int requestId, Intent intent) {
		if (refreshRequestId == requestId) {
			intent.putExtra("com.belrerix.ekuaibao.manager.intent.TYPE", 1);
		} else if (sRequestId == requestId) {
			intent.putExtra("com.belrerix.ekuaibao.manager.intent.TYPE", 2);
		}

	}

    @Override
    public boolean loadNextPage() {
        boolean ret = false;
        if (canLoadMore()) {
            // nextPage is advanced before the base call sends requestPage(nextPage, queryArg), so
            // starting from page 1 this requests page 2.
            nextPage++;
            Logger.debug("dev", "page"+nextPage);
            ret = super.loadNextPage();
        }
        return ret;
    }

    protected abstract void onRefreshResult(int requestId, IBaseModel model);
    protected abstract void onLoadMoreResult(int requestId, IBaseModel model);

    public void setCanGetMore(boolean canGetMore) {
        this.mCanGetMore = canGetMore;
    }

    public void updateCanGetMore(int listSize) {
        // A full page of 20 means more may exist: 20 gives true, 19 gives false.
        mCanGetMore = listSize < 20 ? false : true;
        Logger.debug("dev","mCanGetMore = " +mCanGetMore + ";listSize = " + listSize + ";nextpage = " + nextPage +" -- "+this);
	}

	public boolean canLoadMore() {
		return mCanGetMore;
	}

	protected void markNoMore() {
		updateCanGetMore(0);
	}

	protected void processModel(IBaseModel model, boolean isRefresh) {
		if (model != null && model instanceof BaseResponseModel) {
			// Only page replies update the flag: a PageInfoResponseModel sets it from its data
			// size, and any other BaseResponseModel ends paging.
			if (model instanceof PageInfoResponseModel) {
                PageInfoResponseModel responseModel = (PageInfoResponseModel) model;
                if (!isRefresh) {
                    updateCanGetMore(responseModel.getDataSize());
                }
			} else {
				if (!isRefresh) {
					markNoMore();
				}
			}
		}
    }

    @Override
    protected boolean isLocalBroadcast() {
        return false;
    }

    public void setQueryParams(String queryParam, String queryArg) {
        this.queryParam = queryParam;
        this.queryArg = queryArg;
    }
}
