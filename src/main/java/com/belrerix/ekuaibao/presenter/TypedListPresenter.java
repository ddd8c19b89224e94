/*
 * Pages through getWrittenOffLoans 20 items at a time for one fixed type, which is passed to every
 * request. Results are not stored or handled here, even though isPersistent returns true.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class TypedListPresenter extends PagedManager {

    private String type;

    public TypedListPresenter(Context context, EKuaiBaoRequest api, String type) {
        super(context, api);
        this.type = type;
    }

    @Override
    protected int requestPage(int page, String pageString) {
        // The page number becomes an offset: page 3 asks for 20 items starting at offset 40.
        return ((EKuaiBaoRequest) api).getWrittenOffLoans(this, 20, (page - 1) * 20, false, type);
    }

    @Override
    protected int buildRequest() {
        // nextPage is reset to 1 first, so the request starts at offset 0.
        this.nextPage = 1;
        return ((EKuaiBaoRequest) api).getWrittenOffLoans(this, 20, (nextPage - 1) * 20, false, type);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    @Override
    protected void onRefreshResult(int type, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int type, IBaseModel model) {

    }

    public int getPage() {
        return this.nextPage;
    }
}
