/*
 * Pages through the approval bill list for status "320", twenty bills per request, and copies each
 * page into local storage. buildRequest resets the page counter to 1, calls
 * ApproveOperator.updateRaw with "320" and ExprptSecondaryOperator.resetExprptSecondary, then asks
 * for page 1. requestPage moves the counter forward and asks for the next page. onDataReceived
 * saves the returned bills, adds the per-status counts into one pending total in AppPreferences,
 * and posts two sticky EventBus events so listeners re-read it. buildRequest must run before
 * requestPage so that numbering starts from 1.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.operator.ExprptSecondaryOperator;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * 分页加载报销单
 */
public class ApprovePresenter extends PagedManager {

    public ApprovePresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected void onRefreshResult(int requestType, IBaseModel baseModel) {

    }

    @Override
    protected void onLoadMoreResult(int requestType, IBaseModel baseModel) {

    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // A refresh always restarts at page 1, so the next requestPage call asks for page 2.
        pageIndex = 1;
        ApproveOperator.updateRaw(context, "320", null);
        ExprptSecondaryOperator.resetExprptSecondary(context);
        return api.getApproveList(this, pageIndex, 20);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        // The counter is raised before the request is sent: after a refresh the first call asks
        // for page 2, the next for page 3.
        pageIndex++;
        return api.getApproveList(this, pageIndex, 20);
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj != null && obj instanceof ApproveListResponseModel) {
            // Bills are stored under status "320" only when the page holds at least one bill.
            if (((ApproveListResponseModel) obj).getObject() != null && ((ApproveListResponseModel) obj).getObject().getBills().size() > 0) {
                ApproveOperator.saveAll(context, ((ApproveListResponseModel) obj).getObject().getBills(), "320");
            }
            // A null object is treated like an empty count list.
            List<ApproveListResponseModel.ApproveALL.Count> countApproveList = ((ApproveListResponseModel) obj).getObject() != null ? ((ApproveListResponseModel) obj).getObject().getCount() : null;
            if (countApproveList != null && countApproveList.size() != 0) {
                int number = 0;
                // Only statuses "320", "350" and "399" are added and all others are skipped; for
                // example sums of 4, 2 and 1 give a total of 7.
                for (int i = 0; i < countApproveList.size(); i++) {
                    ApproveListResponseModel.ApproveALL.Count count = countApproveList.get(i);
                    if (count.getStatus().equals("320"))
                        number = number + count.getSum();
                    else if (count.getStatus().equals("350"))
                        number = number + count.getSum();
                    else if (count.getStatus().equals("399"))
                        number = number + count.getSum();
                }
                AppPreferences.getInstance().setPayUnCountAll(number);
            } else {
                // With no counts the stored total is set to 0, so an earlier number does not
                // linger.
                AppPreferences.getInstance().setPayUnCountAll(0);
            }
            // Sticky posts are kept by EventBus, so a subscriber that registers later still gets
            // the latest update.
            EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Page counter shared by buildRequest, requestPage and getPageIndex; it is package-private.
     */
    int pageIndex = 1;
}
