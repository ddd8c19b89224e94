/*
 * Loads the whole loan list as one large page and keeps it in the local database through
 * LoanOperator. buildRequest clears the stored loans and then requests from offset 0, and
 * onDataReceived saves each non-empty batch of loan bills, so a refresh replaces the stored set.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.LoanOperator;
import com.belrerix.ekuaibao.json.response.LoanListResponseModel;
import com.draralia.interfaces.model.IBaseModel;

public class LoanListPresenter extends PagedManager {

    public LoanListPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected int requestPage(int page, String pageString) {
        // The offset is (page - 1) * 9999 with a limit of 9999, so page 1 starts at 0 and page 2
        // starts at 9999.
        return ((EKuaiBaoRequest) api).getLoanList(this, 9999, (page - 1) * 9999, false);
    }

    @Override
    protected int buildRequest() {
        this.nextPage = 1;
        // Cleared before the request so the saved reply is not mixed with rows from the previous
        // load.
        LoanOperator.clearLoans(context);
        return ((EKuaiBaoRequest) api).getLoanList(this, 9999, (nextPage - 1) * 9999, false);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object object = getData(intent);
        if (null != object && object instanceof LoanListResponseModel) {
            LoanListResponseModel response = (LoanListResponseModel) object;
            LoanListResponseModel.LoanALL data = response.getObject();
            // A missing or empty bill list saves nothing and leaves the table as buildRequest left
            // it.
            if (null != data && null != data.getLoanbills() && data.getLoanbills().size() > 0) {
                LoanOperator.saveLoans(context, data.getLoanbills());
            }
        }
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

    /**
     * Sends the category through saveClient with this presenter as receiver; nothing here touches
     * the stored loans.
     */
    public void filterLoans(String category) {
        ((EKuaiBaoRequest) api).saveClient(this, category);
    }

}
