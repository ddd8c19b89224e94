/*
 * Sends a user's question together with contact details, network type, app and OS versions and a
 * log flag through reportStat. Refreshing sends nothing because buildRequest returns -1. Replies
 * are dropped here, since handleModel returns false and onDataReceived is empty.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 提交问题
 */
public class QueryPresenter extends BaseManager<EKuaiBaoRequest> {

    public QueryPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        return -1;
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return 0;
    }

    @Override
    protected boolean handleModel(int dataType, IBaseModel model) {
        return false;
    }

    @Override
    protected void putRequestType(int dataType, Intent intent) {

    }

    @Override
    protected void onRequestError(int requestType, VolleyError error) {

    }

    @Override
    protected void onDataReceived(Intent intent) {

    }


    public void submitQuery(String contact, String query, int netType, int appVersion, int osVersion, boolean hasLog) {
        // The arguments go to reportStat in the same order; the returned request id is not kept.
        api.reportStat(this, contact, query, netType, appVersion, osVersion, hasLog);
    }
}
