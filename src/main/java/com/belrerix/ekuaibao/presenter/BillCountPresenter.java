/*
 * Keeps the counts for the user's own reimbursement bills of type "B005" and pages through those
 * bills twenty at a time. buildRequest and requestPage work like the approval list paging, but
 * they store bills under status "200". loadApproveCount and loadBillCount send separate requests,
 * and all replies arrive at the same onDataReceived, which branches on the response type.
 * Bill-list and expense-report count replies both set the status "200" count and the summed count
 * for "320", "350" and "399", refresh the badge and post two sticky events. A bill-count reply
 * sums the entries whose status is in statusCodes and posts an event only when the total changes.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.operator.ExprptSecondaryOperator;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptCountResponseModel;
import com.belrerix.ekuaibao.json.response.MyBillCountResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * 我的报销单数量
 */
public class BillCountPresenter extends PagedManager {

    public BillCountPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // Before the first page request this resets paging, calls updateRaw with "200" and "B005",
        // and clears the secondary report data, so numbering starts at 1.
        pageIndex = 1;
        ApproveOperator.updateRaw(context, "200", "B005");
        ExprptSecondaryOperator.clearExprptSecondary(context);
        return api.getApproveListByStatus(this, pageIndex, 20, "B005");
    }

    @Override
    protected int requestPage(int requestType, String url) {
        // The counter is raised before the request, so after a refresh this asks for page 2, then
        // 3, and so on.
        pageIndex++;
        return api.getApproveListByStatus(this, pageIndex, 20, "B005");
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj != null) {
            if (obj instanceof ApproveListResponseModel) {
                // Bills from this reply are stored under status "200", and only when the page is
                // not empty.
                if (((ApproveListResponseModel) obj).getObject() != null && ((ApproveListResponseModel) obj).getObject().getBills().size() > 0) {
                    ApproveOperator.saveAll(context, ((ApproveListResponseModel) obj).getObject().getBills(), "200");
                }

                // A null object is treated as having no counts.
                List<ApproveListResponseModel.ApproveALL.Count> countApps = ((ApproveListResponseModel) obj).getObject() != null ? ((ApproveListResponseModel) obj).getObject().getCount() : null;
                // An absent or empty count list takes the else branch, which writes zeros to both
                // preferences.
                if (countApps != null && countApps.size() != 0) {
                    int PassNumber = 0;
                    int payNumUnCount = 0;
                    // An entry with status "200" replaces PassNumber rather than adding to it, so
                    // a repeated "200" keeps the last one, while the other three statuses add up;
                    // for example 200→5, 320→3, 350→2 gives PassNumber 5 and payNumUnCount 5.
                    for (int i = 0; i < countApps.size(); i++) {
                        ApproveListResponseModel.ApproveALL.Count count = countApps.get(i);
                        if (count.getStatus().equals("200"))
                            PassNumber = count.getSum();
                        else if (count.getStatus().equals("320"))
                            payNumUnCount = payNumUnCount + count.getSum();
                        else if (count.getStatus().equals("350"))
                            payNumUnCount = payNumUnCount + count.getSum();
                        else if (count.getStatus().equals("399"))
                            payNumUnCount = payNumUnCount + count.getSum();
                    }
                    AppPreferences.getInstance().setUnCountReqMoney(PassNumber);
                    AppPreferences.getInstance().setReqMoneyPayUnCount(payNumUnCount);
                    // The badge is refreshed after both preference writes, so it reads the new
                    // values.
                    StringUtils2.refreshBadge();
                } else {
                    // With no counts both numbers are reset to 0 before the badge refresh, so
                    // earlier values are cleared.
                    AppPreferences.getInstance().setUnCountReqMoney(0);
                    AppPreferences.getInstance().setReqMoneyPayUnCount(0);
                    StringUtils2.refreshBadge();

                }
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
            } else if (obj instanceof ExprptCountResponseModel) {
                // A null object is treated as having no counts.
                List<ExprptCountResponseModel.Sum.Count> countExforData = ((ExprptCountResponseModel) obj).getObject() != null ? ((ExprptCountResponseModel) obj).getObject().getCount() : null;
                // Same rules as the bill-list branch, applied to the count type of
                // ExprptCountResponseModel.
                if (countExforData != null && countExforData.size() != 0) {
                    int PassNumber = 0;
                    int payNumUnCount = 0;
                    for (int i = 0; i < countExforData.size(); i++) {
                        ExprptCountResponseModel.Sum.Count count = countExforData.get(i);
                        if (count.getStatus().equals("200"))
                            PassNumber = count.getSum();
                        else if (count.getStatus().equals("320"))
                            payNumUnCount = payNumUnCount + count.getSum();
                        else if (count.getStatus().equals("350"))
                            payNumUnCount = payNumUnCount + count.getSum();
                        else if (count.getStatus().equals("399"))
                            payNumUnCount = payNumUnCount + count.getSum();
                    }
                    AppPreferences.getInstance().setUnCountReqMoney(PassNumber);
                    AppPreferences.getInstance().setReqMoneyPayUnCount(payNumUnCount);
                    StringUtils2.refreshBadge();
                } else {
                    AppPreferences.getInstance().setUnCountReqMoney(0);
                    AppPreferences.getInstance().setReqMoneyPayUnCount(0);
                    StringUtils2.refreshBadge();
                }
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
            } else if (obj instanceof MyBillCountResponseModel) {
                // A null list leaves the stored bill count unchanged and posts nothing.
                List<MyBillCountResponseModel.Count> list = ((MyBillCountResponseModel) obj).getObject();
                if (list != null) {
                    int countNumber = 0;
                    for (MyBillCountResponseModel.Count count : list) {
                        // Only statuses listed in statusCodes count; for example entries 100→2,
                        // 500→4 and 350→1 give 3.
                        if (Arrays.asList(statusCodes).contains(count.getStatus())) {
                            countNumber = countNumber + count.getCount();
                        }
                    }
                    // The preference is written and the event posted only when the total differs
                    // from the stored one.
                    if (AppPreferences.getInstance().getMyReqMoneyBillCount() != countNumber) {
                        AppPreferences.getInstance().setMyReqMoneyBillCount(countNumber);
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT", new NULL());
                    }
                }
            }
        }
    }

    /**
     * Status codes whose counts make up the bill total in the MyBillCountResponseModel branch.
     */
    private String[] statusCodes = new String[]{"100", "200", "300", "400", "320", "366", "350", "399"};
    private int pageIndex = 1;

    //加载我的报销单总未报销的数量
    public void loadApproveCount() {
        // Sends a count request for type "B005"; onDataReceived handles the reply and picks its
        // branch by the response type.
        api.getApproveCount(this, "B005");
    }

    //加载我的报销单总未报销的报销单
    public void loadBillCount() {
        // Sends the bill-count request for type "B005"; the reply goes through the same
        // onDataReceived branching.
        api.getMyBillCount(this, "B005");
    }

    /**
     * 当前页码
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    protected void onRefreshResult(int requestType, IBaseModel baseModel) {

    }

    @Override
    protected void onLoadMoreResult(int requestType, IBaseModel baseModel) {

    }

}
