/*
 * Its public methods send several requests to the api, but onDataReceived handles only banner
 * replies. It serializes the model with fastjson, caches it under the preference key didibanner
 * and sends a local broadcast that prompts the list fragment to reload the banner. Replies of
 * other types are ignored here, and the refresh and paging hooks are inert.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.DidiBannerResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;

public class DidiBannerPresenter extends BaseManager<EKuaiBaoRequest> {

	public DidiBannerPresenter(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	public void getDidiOrderList(int offset) {
		api.getDidiOrderList(this, offset);
	}

	@Override
	protected int buildRequest() {
		return 0;
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		return 0;
	}

	@Override
	protected void putRequestType(int requestCode, Intent intent) {

	}

	@Override
	protected void onRequestError(int requestCode, VolleyError error) {

	}

	@Override
	protected void onDataReceived(Intent intent) {
		Object obj = BaseManager.getData(intent);
		if (obj instanceof DidiBannerResponseModel) {
			DidiBannerResponseModel model = (DidiBannerResponseModel) obj;
			String json = JSON.toJSONString(model);
			String dbJson = AppPreferences.getInstance().getString("didibanner", "");
			// Writes only when nothing is stored yet or the stored JSON differs, so an unchanged
			// banner causes no preference write.
			if(StringUtils2.isEmpty(dbJson) || !dbJson.equals(json)) {
				AppPreferences.getInstance().putString("didibanner", json);
			}
			// The broadcast goes out even when the cached JSON was unchanged. Only receivers
			// registered with LocalBroadcastManager in this process get it.
			Intent intent1 = new Intent("com.belrerix.ekuaibao.view.fragment.ThirdPartDidiListFragment.ACTION_UPDATE_BANNER");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
		}
	}

	public void loadDidiBanner() {
		api.getDidiBanner(this, DidiBannerResponseModel.class);
	}

	public void getDidiUrlOptions(String renewCid) {
		api.getDidiUrlOptions(this, renewCid);
	}

	public void getDidiH5OrderList(String logId) {
		api.getDidiH5OrderList(this, logId);
	}

	public void batchSaveConsume(String data) {
		api.batchSaveConsume(this, data);
	}
}
