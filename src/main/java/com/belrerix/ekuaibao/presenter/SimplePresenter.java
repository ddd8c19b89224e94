/*
 * Holds a request API only to send releaseInvoice through cancelRecord; every other hook is a
 * no-op, buildRequest returns -1 and handleModel returns false, so no override here acts on a
 * reply.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class SimplePresenter extends BaseManager<EKuaiBaoRequest> {

    public SimplePresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean handleModel(int type, IBaseModel model) {
        return false;
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {

    }

    @Override
    protected int requestPage(int page, String pageString) {
        return 0;
    }

    @Override
    protected int buildRequest() {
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

    public void cancelRecord(String a) {
        // The string is passed unchanged, with this presenter as the receiver of the reply.
        this.api.releaseInvoice(this, a);
    }
}
