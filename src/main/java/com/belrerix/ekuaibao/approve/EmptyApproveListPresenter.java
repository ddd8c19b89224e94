/*
 * Presenter whose hooks all do nothing: it never calls the api, ignores every response and error,
 * and never loads approval data.
 */
package com.belrerix.ekuaibao.approve;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;

public class EmptyApproveListPresenter extends BaseManager<EKuaiBaoRequest> {

    public EmptyApproveListPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {

    }

    @Override
    protected int requestPage(int type, String pageIndex) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        // Returns -1 instead of a request id. requestPage likewise returns 0 without calling the
        // api.
        return -1;
    }

    @Override
    protected void putRequestType(int type, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }
}
