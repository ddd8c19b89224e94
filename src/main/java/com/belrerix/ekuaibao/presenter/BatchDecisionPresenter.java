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

    public void decideBatchExpense(String batchExpenseId, boolean batchExpenseDecide, String batchExpenseReason) {
        // The boolean carries the approve or reject decision, and the reason goes to the server.
        // The request id is not kept.
        api.decideBatchExpense(this, batchExpenseId, batchExpenseDecide, batchExpenseReason);
    }

    public void decideBatchLoan(String batchLoanId, boolean batchLoanDecide) {
        // Unlike decideBatchExpense, this sends no reason.
        api.decideBatchLoan(this, batchLoanId, batchLoanDecide);
    }
}
