/*
 * Loads bank location data in stages: provinces, then the cities of one province, then branches.
 * Each reply is stored in the database, and a sticky EventBus event is posted so the screens can
 * reload their lists. Bank search results come from getBankList, 20 per page, using the keyword
 * that search() stores. replaceExisting is set just before a province or city request and is read
 * when that reply reaches onDataReceived.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.operator.BankBranchesOperator;
import com.belrerix.ekuaibao.database.operator.BankCitysOperator;
import com.belrerix.ekuaibao.json.response.GetBankBranchesResponseModel;
import com.belrerix.ekuaibao.json.response.GetBankCityResponseModel;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class BankLocationManager extends PagedManager {

	/**
	 * Shared by reload and loadCities, so whichever of them ran last decides how every city reply
	 * that arrives afterwards is saved.
	 */
	private boolean replaceExisting = true;

	private String keyword = "";

	public BankLocationManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	@Override
	protected void onRequestError(int requestId, VolleyError error) {

	}

	@Override
	protected int buildRequest() {
		nextPage = 1;
		return api.getBankList(this, keyword, nextPage, 20);
	}

	public int getNextPage() {
		return nextPage;
	}

	// Pages always use the keyword stored by search(), not the passed query
	@Override
	protected int requestPage(int page, String queryParams) {
		return api.getBankList(this, keyword, page, 20);
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	public void reload() {
		// Clears every stored city first, and the true flag lets the province reply replace
		// existing rows.
		BankCitysOperator.clearBankCitys(getContext());
		replaceExisting = true;
		api.getProvinces(this);
	}

	public void loadCities(String province) {
		// Keeps the province rows and drops the rest, then saves the new cities with
		// replaceExisting false so the provinces stay.
		BankCitysOperator.clearNonProvinceCitys(getContext());
		replaceExisting = false;
		api.getCities(this, province);
	}

	public void loadBranches(String keyword, String province, String city) {
		// Old branches are cleared before the request, so the branch table stays empty until a
		// branch reply arrives.
		BankBranchesOperator.clear(getContext());
		api.getBankBranches(this, province, city, keyword);
	}

	/**
	 * The search result's id is not stored in refreshRequestId, so handleModel in PagedManager does not
	 * treat it as a refresh.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		buildRequest();
	}

	@Override
	protected void onDataReceived(Intent intent) {
		Object data = getData(intent);
		if (data != null) {
			if (data instanceof GetBankCityResponseModel) {
				List<BankCitys> list = ((GetBankCityResponseModel) data)
						.getObject();
				BankCitysOperator.saveBankCitys(getContext(), list,
						replaceExisting);
                // The post is sticky, so a subscriber that registers after the save still gets the
                // update.
                EventBus.getDefault().postSticky("BankCityActivity.UPDATE_CITY_LIST_ACTION", new Object[]{new NULL()});
			} else if (data instanceof GetBankBranchesResponseModel) {
				List<BankBranches> list = ((GetBankBranchesResponseModel) data)
						.getObject().getContent();
				BankBranchesOperator.saveAll(getContext(), list);
                EventBus.getDefault().postSticky("BankDetailActivity.UPDATE_BRANCH_LIST_ACTION", new Object[]{new NULL()});
			}
		}
	}

    @Override
    protected void onRefreshResult(int requestId, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel model) {

    }

    /**
     * Empty, so this manager's broadcasts never carry a TYPE extra.
     */
    @Override
    protected void putRequestType(int requestId, Intent intent) {

    }

}
