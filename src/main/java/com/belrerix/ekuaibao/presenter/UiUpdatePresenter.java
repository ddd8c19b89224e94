/*
 * Sends no requests and handles no data; its use is to give UI code an update action name of its
 * own. getUpdateAction returns a fixed prefix followed by the simple name of the runtime class.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 负责更新UI
 */

public class UiUpdatePresenter extends BaseManager<EKuaiBaoRequest> {

    public UiUpdatePresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // Returns -1 so that a refresh starts no request.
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

    @Override
    public String getUpdateAction() {
        return actionName;
    }

    /**
     * getClass() is evaluated for each instance, so here the name ends in UiUpdatePresenter and a
     * subclass's own simple name takes its place.
     */
    private String actionName = "com.belrerix.ekuaibao.manager.action.UPDATE_UI_" + this.getClass().getSimpleName();
}
