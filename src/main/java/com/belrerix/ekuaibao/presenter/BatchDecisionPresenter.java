package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.draralia.interfaces.model.IBaseModel;

/**
 * Sends batch approval decisions and print reminders. Paging is unused: requestPage and
 * buildRequest return -1.
 */
public class BatchDecisionPresenter extends PagedManager {

    public BatchDecisionPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        return -1;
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

    public void printRemind(String id) {
        api.printRemind(this, id);
    }

    @Override
    protected void onRefreshResult(int requestId, IBaseModel response) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel response) {

    }

    public void decideBatchExpense(String formIdList, boolean forBatchMode, String billType) {
        // The boolean picks the reply class (true: the one that sets the batch approval mode), and the
        // bill type goes to the server.
        // The request id is not kept.
        api.decideBatchExpense(this, formIdList, forBatchMode, billType);
    }

    public void decideBatchLoan(String formIdList, boolean forBatchMode) {
        // Unlike decideBatchExpense, this sends no bill type.
        api.decideBatchLoan(this, formIdList, forBatchMode);
    }
}
