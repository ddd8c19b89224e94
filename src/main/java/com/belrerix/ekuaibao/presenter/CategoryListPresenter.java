/*
 * Pages through getFinishApproveList 20 items at a time, filtered by a category and keyword kept
 * in fields. buildRequest and search restart at page 1, and requestPage fetches a given page; the
 * result hooks are empty.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

public class CategoryListPresenter extends PagedManager {

    /**
     * The constructor always overwrites this default, even with null.
     */
    private String category = "B003";
    private String keyword = null;

    public CategoryListPresenter(Context context, EKuaiBaoRequest api, String category, String keyword) {
        super(context, api);

        this.category = category;
        this.keyword = keyword;
    }

    @Override
    protected void onRefreshResult(int type, IBaseModel model) {
    }

    @Override
    protected void onLoadMoreResult(int type, IBaseModel model) {
    }

    @Override
    protected int requestPage(int page, String pageString) {
        // The page number goes to the request unchanged, with a fixed size of 20.
        return ((EKuaiBaoRequest) api).getFinishApproveList(this, 20, page, "200,400,320,340,410", category, keyword);
    }

    @Override
    protected int buildRequest() {
        this.nextPage = 1;
        return ((EKuaiBaoRequest) api).getFinishApproveList(this, 20, 1, "200,400,410,320,340", category, keyword);
    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    public int getPage() {
        return this.nextPage;
    }

    public void search(String category, String keyword) {
        this.category = category;
        this.keyword = keyword;
        // Reset as in buildRequest, so getPage reports page 1 again; the returned request id is
        // dropped.
        this.nextPage = 1;
        ((EKuaiBaoRequest) api).getFinishApproveList(this, 20, 1, "200,400,410,320,340", category, keyword);
    }

}
