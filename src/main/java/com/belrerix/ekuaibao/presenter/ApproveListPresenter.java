/*
 * Does for bill type "B002" what ApprovalPresenter does for "B003": pages through the approval
 * list 20 rows at a time and turns count replies into badge numbers. The counts go to the loan
 * preferences instead of the apply ones, buildRequest clears stored loans instead of secondary
 * expense data, and there is no personal bill count. Both presenters refresh the same badge and
 * post the same two sticky events.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.operator.LoanOperator;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptCountResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class ApproveListPresenter extends PagedManager {
    /**
     * 1 after buildRequest, then one higher for each requestPage call.
     */
    private int page = 1;

    public ApproveListPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        // Raised before sending, so the first load-more after a refresh asks for page 2.
        page++;
        return api.getApproveListByStatus(this, page, 20, "B002");
    }

    @Override
    protected int buildRequest() {
        page = 1;
        // Both local database calls run before page 1 is requested.
        ApproveOperator.updateRaw(context, "200", "B002");
        LoanOperator.clearLoans(context);
        return api.getApproveListByStatus(this, page, 20, "B002");
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object res = BaseManager.getData(intent);
        if (res != null) {
            if (res instanceof ApproveListResponseModel) {
                // Bills are saved under status "200" only when the page is non-empty.
                if ((((ApproveListResponseModel) res).getObject() != null) && (((ApproveListResponseModel) res).getObject().getBills().size() > 0)) {
                    ApproveOperator.saveAll(context, ((ApproveListResponseModel) res).getObject().getBills(), "200");
                }
                List<ApproveListResponseModel.ApproveALL.Count> findAll = ((ApproveListResponseModel) res).getObject() != null
                        ? ((ApproveListResponseModel) res).getObject().getCount() : null;
                // Example: 200:4, 320:1 and 399:2 store 4 approved loans and 3 unpaid. Other
                // statuses are ignored, and a repeated "200" entry overwrites rather than adds.
                if ((findAll != null) && findAll.size() != 0) {
                    int yescount = 0;
                    int failcount = 0;
                    for (int i = 0; i < findAll.size(); i++) {
                        ApproveListResponseModel.ApproveALL.Count approveDO = findAll.get(i);
                        if (approveDO.getStatus().equals("200")) {
                            yescount = approveDO.getSum();
                        } else if (approveDO.getStatus().equals("320")) {
                            failcount = failcount + approveDO.getSum();
                        } else if (approveDO.getStatus().equals("350")) {
                            failcount = failcount + approveDO.getSum();
                        } else if (approveDO.getStatus().equals("399")) {
                            failcount = failcount + approveDO.getSum();
                        }
                    }
                    AppPreferences.getInstance().setApproveLoanCount(yescount);
                    AppPreferences.getInstance().setLoanPayUnCount(failcount);
                    StringUtils2.refreshBadge();
                } else {
                    // No count list means both loan numbers drop to 0.
                    AppPreferences.getInstance().setApproveLoanCount(0);
                    AppPreferences.getInstance().setLoanPayUnCount(0);
                    StringUtils2.refreshBadge();
                }
                // Same sticky events as ApprovalPresenter, posted with an empty NULL payload
                // whichever counting branch ran.
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
            } else if (res instanceof ExprptCountResponseModel) {
                // Count-only reply: the same tally into the same loan preferences, with no bills
                // saved.
                List<ExprptCountResponseModel.Sum.Count> findAll = ((ExprptCountResponseModel) res).getObject().getCount();
                if ((findAll != null) && findAll.size() != 0) {
                    int yescount = 0;
                    int failcount = 0;
                    for (int i = 0; i < findAll.size(); i++) {
                        ExprptCountResponseModel.Sum.Count approveDO = findAll.get(i);
                        if (approveDO.getStatus().equals("200")) {
                            yescount = approveDO.getSum();
                        } else if (approveDO.getStatus().equals("320")) {
                            failcount = failcount + approveDO.getSum();
                        } else if (approveDO.getStatus().equals("350")) {
                            failcount = failcount + approveDO.getSum();
                        } else if (approveDO.getStatus().equals("399")) {
                            failcount = failcount + approveDO.getSum();
                        }
                    }
                    AppPreferences.getInstance().setApproveLoanCount(yescount);
                    AppPreferences.getInstance().setLoanPayUnCount(failcount);
                    StringUtils2.refreshBadge();

                } else {
                    // Resets both loan numbers to 0 when the list is empty or null.
                    AppPreferences.getInstance().setApproveLoanCount(0);
                    AppPreferences.getInstance().setLoanPayUnCount(0);
                    StringUtils2.refreshBadge();
                }
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
            }
        }
    }

    public void loadApproveCount() {
        // Requests the counts for "B002"; the request id is not kept.
        api.getApproveCount(this, "B002");
    }

    @Override
    protected void onRefreshResult(int requestId, IBaseModel response) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel response) {

    }

    /**
     * Exposes the current page, for example 3 after a refresh followed by two load-more calls.
     */
    public int getPage() {
        return page;
    }
}
