/*
 * Pages through the approval list for bill type "B003" and turns count replies into badge numbers.
 * buildRequest restarts at page 1 after clearing local data, and requestPage fetches the following
 * page. onDataReceived handles an approval list (saves bills, then counts), a count-only reply and
 * a personal bill count. Counts go to AppPreferences, the badge is refreshed, and sticky events
 * tell screens to reload their numbers.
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

public class ApprovalPresenter extends PagedManager {
    /**
     * Last page requested: 1 after buildRequest, and one higher after each requestPage call.
     */
    private int page = 1;
    /**
     * Status codes whose counts add up to the personal bill total; codes outside this list are
     * skipped.
     */
    private String[] billStatuses;

    public ApprovalPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
        billStatuses = new String[]{
                "100",
                "200",
                "300",
                "400",
                "320",
                "366",
                "350",
                "399",
                "340"
        };
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        // Increments before sending, so after a refresh at page 1 the first load-more asks for
        // page 2, with 20 rows per page.
        page++;
        return api.getApproveListByStatus(this, page, 20, "B003");
    }

    @Override
    protected int buildRequest() {
        page = 1;
        // Both local database calls run before the request for page 1 is sent.
        ApproveOperator.updateRaw(context, "200", "B003");
        ExprptSecondaryOperator.clearExprptSecondary(context);
        return api.getApproveListByStatus(this, page, 20, "B003");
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
                // Bills are saved under status "200" only when the page holds at least one.
                if ((((ApproveListResponseModel) res).getObject() != null) && (((ApproveListResponseModel) res).getObject().getBills().size() > 0)) {
                    ApproveOperator.saveAll(context, ((ApproveListResponseModel) res).getObject().getBills(), "200");
                }
                // Counts come from the same reply, and a missing object is treated like an empty
                // count list.
                List<ApproveListResponseModel.ApproveALL.Count> findAll = ((ApproveListResponseModel) res).getObject() != null
                        ? ((ApproveListResponseModel) res).getObject().getCount() : null;
                // Example: counts 200:5, 320:2, 350:1 and 100:9 give an approve count of 5 and an
                // unpaid count of 3; status 100 is ignored. A repeated "200" entry replaces the
                // earlier value, while the other three statuses add up.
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

                    AppPreferences.getInstance().setApproveApplyCount(yescount);
                    AppPreferences.getInstance().setApplyPayUnCount(failcount);
                    StringUtils2.refreshBadge();
                } else {
                    // An absent or empty count list resets both numbers to 0.
                    AppPreferences.getInstance().setApproveApplyCount(0);
                    AppPreferences.getInstance().setApplyPayUnCount(0);
                    StringUtils2.refreshBadge();
                }
                // Both events are posted sticky with an empty NULL payload whichever branch ran,
                // so subscribers that register later can still receive them.
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());

            } else if (res instanceof ExprptCountResponseModel) {
                // Same tally as the list branch, but from a count-only reply, so no bills are
                // saved.
                List<ExprptCountResponseModel.Sum.Count> findAll = ((ExprptCountResponseModel) res).getObject() != null
                        ? ((ExprptCountResponseModel) res).getObject().getCount() : null;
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

                    AppPreferences.getInstance().setApproveApplyCount(yescount);
                    AppPreferences.getInstance().setApplyPayUnCount(failcount);
                    StringUtils2.refreshBadge();
                } else {
                    AppPreferences.getInstance().setApproveApplyCount(0);
                    AppPreferences.getInstance().setApplyPayUnCount(0);
                    StringUtils2.refreshBadge();
                }
                EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new NULL());
            } else if (res instanceof MyBillCountResponseModel) {
                List<MyBillCountResponseModel.Count> counts = ((MyBillCountResponseModel) res).getObject();
                int myBillCount = 0;
                if (counts != null) {
                    for (MyBillCountResponseModel.Count c : counts) {
                        // Example: statuses 100:2, 340:1 and 500:4 give 3, since 500 is not in
                        // billStatuses.
                        if (Arrays.asList(billStatuses).contains(c.getStatus())) {
                            myBillCount += c.getCount();
                        }
                    }
                    // Writes the preference and posts the event only when the total changed; a
                    // null count list leaves both untouched.
                    if (AppPreferences.getInstance().getMyApplyBillCount() != myBillCount) {
                        AppPreferences.getInstance().setMyApplyBillCount(myBillCount);
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT", new NULL());
                    }
                }
            }
        }
    }

    public void loadMyBillCount() {
        // Its reply matches the MyBillCountResponseModel branch of onDataReceived; the request id
        // is not kept.
        api.getMyBillCount(this, "B003");
    }

    public void loadApproveCount() {
        // Sends for bill type "B003", like the list requests; the request id is not kept.
        api.getApproveCount(this, "B003");
    }

    /**
     * Left empty; all reply handling in this class is in onDataReceived.
     */
    @Override
    protected void onRefreshResult(int requestId, IBaseModel response) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel response) {

    }

    public int getPage() {
        return page;
    }
}
