/*
 * Loads consumption records and fee types, replacing the stored table each time a reply arrives,
 * and submits new records through ReqConsume. A refresh via prepareRequest selects records using
 * the constructor's exclusion value. loadConsumes sends the same query with its own filter, but
 * its id is not recorded as a refresh.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.json.response.ConsumeTypeResponseModel;
import com.belrerix.ekuaibao.json.response.SelectConsumeResponseModel;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.draralia.interfaces.model.IBaseModel;

public class ConsumeTypeManager extends PagedManager {
	private String exclusion = null;

	public ConsumeTypeManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	public ConsumeTypeManager(Context context, EKuaiBaoRequest api,
			String exclusion) {
		super(context, api);
		this.exclusion = exclusion;

	}

	@Override
	protected int requestPage(int page, String queryParams) {
		// -1 makes the base loadNextPage clear loading and return false, so this manager never
		// pages.
		return -1;
	}

	@Override
	protected int buildRequest() {
		return api.selectConsume(this, "0", exclusion, 9999);
	}

	@Override
	protected boolean isPersistent() {
		// unregisterReceivers therefore leaves api and context in place.
		return true;
	}

	public void loadConsumeTypes() {
		api.getConsumeTypes(this);
	}

	@Override
	protected void onDataReceived(Intent data) {
		Object obj = getData(data);
		if (obj != null && obj instanceof SelectConsumeResponseModel) {
			// Clears before saving, so each reply replaces all stored records rather than adding
			// to them.
			ConsumeOperator.clearConsumes(context);
			ConsumeOperator.saveConsumes(context,
					((SelectConsumeResponseModel) obj).getObject());
		} else if (obj != null && obj instanceof ConsumeTypeResponseModel) {
			FeeTypeOperator.clearFeeTypes(context);
			FeeTypeOperator.saveAll(context,
					((ConsumeTypeResponseModel) obj).getObject());
		}
	}

    @Override
    protected void onRefreshResult(int requestId, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel model) {

    }

    public void submitConsume(ReqConsume consume) {
		// ReqConsume sends its own data using api, with this manager as the callback.
		consume.pushData(api, this);
	}

	public void reloadAll() {
		// A null filter is passed straight to selectConsume.
		loadConsumes(null);
	}

	public void loadConsumes(String filter) {
        api.selectConsume(this, "0", filter, 9999);
	}

	public void getImageToken() {
		api.getImageToken(this);
	}
	public void getDidiOrderDetail(String id) {
		api.getDidiOrderDetail(this, id);
	}
}
