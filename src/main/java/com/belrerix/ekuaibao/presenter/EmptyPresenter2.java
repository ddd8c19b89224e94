/*
 * A base presenter over EKuaiBaoRequest whose hooks all do nothing. buildRequest and requestPage
 * return 0 and isPersistent returns false. Unlike AbstractPresenter, its buildRequest returns 0
 * rather than -1 and it does not override handleModel.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;

/**
 * Presenter with no-op callbacks; extend it and add request methods.
 */
public class EmptyPresenter2 extends BaseManager<EKuaiBaoRequest> {

    /**
     * Protected, so it is reached only through subclasses or package code; null is passed up for
     * both base constructor arguments.
     */
    protected EmptyPresenter2() {
        super(null, null);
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

    }
}
