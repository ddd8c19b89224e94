/*
 * Requests payment bills in pages of 9999 and offers an expense-report status search. Replies are
 * not processed here because onDataReceived is empty. buildRequest sets nextPage to 1 and requests
 * that page. requestPage uses its requestType argument as the page number and leaves nextPage as
 * it is, so getCurrentPage keeps returning 1 after a refresh.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 付款单列表
 */

public class PagedListPresenter extends PagedManager {

    public PagedListPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        nextPage = 1;
        return api.getReqMoneyBills(this, nextPage, 9999, null, null);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        // The caller's requestType is sent as the page number.
        return api.getReqMoneyBills(this, requestType, 9999, null, null);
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

    public void search(String title) {
        // Sends the status search for the given title; the reply is not handled in this class.
        api.getExprptStatus(this, title);
    }

    /**
     * 当前页码
     * @return  nextPage
     */
    public int getCurrentPage() {
        return nextPage;
    }
}
