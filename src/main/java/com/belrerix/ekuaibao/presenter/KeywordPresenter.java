/*
 * Requests the bills that can be referenced, filtered by a keyword, in a single request with no
 * paging. setKeyword has to be called before buildRequest, because buildRequest passes the field
 * as it stands and it is null if never set. This class keeps or posts nothing from the reply,
 * since onDataReceived and the result and error hooks are empty.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 加载引用关联单据
 */
public class KeywordPresenter extends PagedManager {

    public KeywordPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected int buildRequest() {
        // Sends the keyword that was set most recently.
        return api.getRefBills(this, keyword);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        // Returns 0 and sends no request; this lookup has no further pages.
        return 0;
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
    protected void onRefreshResult(int requestType, IBaseModel baseModel) {

    }

    @Override
    protected void onLoadMoreResult(int requestType, IBaseModel baseModel) {

    }

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * 设置搜索关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
