/*
 * Requests enum values by type and user, and onDataReceived stores any non-empty enum reply in the
 * local enum table. buildRequest returns -1 and requestPage returns 0, so it has no refresh or
 * paging of its own. The refresh and load-more hooks are empty, so onDataReceived is the only
 * place replies are handled here.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.json.response.EnumResionseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.draralia.interfaces.model.IBaseModel;

public class EnumPresenter extends PagedManager {

	public EnumPresenter(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	public void loadEnumsByType(String type, String userId) {
		api.getEnumValues(this, type, userId);
	}

	public void loadEnumType(String userId) {
		api.deleteBank(this, userId);
	}

	/**
	 * Passes all thirteen strings to the api in the same order, followed by true, and returns the
	 * api's int result unchanged.
	 */
	public int countRecords(String enumStr, String filters, String name, String language, String extend, String usedTime, String __v, String version, String _tid,
							String schemaId, String code, String id, String pids) {
		return api.saveBank(this, enumStr, filters, name, language, extend, usedTime, __v, version, _tid, schemaId, code, id, pids, true);
	}

	@Override
	protected void onRefreshResult(int requestCode, IBaseModel base) {

	}

	@Override
	protected void onLoadMoreResult(int requestCode, IBaseModel base) {

	}

	@Override
	protected int buildRequest() {
		return -1;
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
	protected void onDataReceived(Intent intent) {
		Object obj = BaseManager.getData(intent);
		if (obj != null && obj instanceof EnumResionseModel) {
			EnumResionseModel model = (EnumResionseModel) obj;
			BaseList<com.belrerix.ekuaibao.database.dao.Enum> es = model.getObject();
			// A null or empty list is skipped, so saveEnums is not called when the server returns
			// no values.
			if (es != null && es.size() > 0) {
				EnumOperator.saveEnums(context, es);
			}
		}
	}
}
