/*
 * PagedManager with no context or request API: every hook is empty, buildRequest returns -1 and
 * requestPage returns 0 without sending anything.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Intent;

import com.draralia.interfaces.model.IBaseModel;

public class EmptyPresenter extends PagedManager {

    @Override
    protected void onRefreshResult(int type, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int type, IBaseModel model) {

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
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    /**
     * Protected, so only this package or a subclass can create one.
     */
    protected EmptyPresenter() {
        super(null, null);
    }
}
