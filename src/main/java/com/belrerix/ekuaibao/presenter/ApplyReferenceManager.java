/*
 * Fetches the apply bills linked to one reference id in a single request and stores them;
 * prepareRequest sends it, and paging is off because requestPage returns 0.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Apply;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator;
import com.belrerix.ekuaibao.json.response.ApplyReferenceListResponseModel;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class ApplyReferenceManager extends PagedManager {
	/**
	 * Sent with every request that buildRequest makes.
	 */
	private String referenceId;

	public ApplyReferenceManager(Context context, EKuaiBaoRequest api,
			String referenceId) {
		super(context, api);

		this.referenceId = referenceId;
	}

	@Override
	protected void onDataReceived(Intent data) {
		// Failure broadcasts carry no DATA extra, so obj is null and nothing is saved.
		Object obj = getData(data);
		if (obj != null && obj instanceof ApplyReferenceListResponseModel) {
			List<Apply> list = ((ApplyReferenceListResponseModel) obj)
					.getObject().getApplybills();
			BusinessTripOperator.saveAsync(context, list);
		}
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int page, String queryParams) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		// The page resets to 1, so (nextPage - 1) * 9999 is 0 and one 9999-row request covers the
		// whole list.
		nextPage = 1;
        return api.getApplyRefList(this, 9999, (nextPage - 1) * 9999, true, "0", referenceId);
	}

	public int getNextPage() {
		return nextPage;
	}

    @Override
    protected void onRefreshResult(int requestId, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel model) {

    }
}
