/*
 * Drives a paged list of approval bills for the B009 type. A fresh load clears the stored rows and
 * fetches page 1, using pages of 20. Each later load fetches the next page. Responses come back
 * through onDataReceived, which stores the bills under status "610", records the authorize count
 * in AppPreferences and posts two sticky EventBus events so listeners can refresh their numbers.
 * The page field is shared by buildRequest, requestPage and getPage, and buildRequest is the only
 * place that resets it to 1.
 */
package com.belrerix.ekuaibao.approve;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.PagedManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class ApproveListPresenter extends PagedManager {

    /**
     * Last page number requested. buildRequest sets it to 1, and each requestPage call raises it
     * by one before using it.
     */
    private int page = 1;

    public ApproveListPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected void onRefreshResult(int type, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int type, IBaseModel model) {

    }

    @Override
    protected int requestPage(int type, String pageIndex) {
        // Ignores type and pageIndex. Because of the pre-increment, the first load-more after a
        // refresh asks for page 2 and the next asks for page 3.
        return ((EKuaiBaoRequest) api).getAuthApplyBills(this, ++page, 20, "B009");
    }

    @Override
    protected int buildRequest() {
        page = 1;
        // Deletes the stored rows with status "610" and type B009 before page 1 is fetched, so the
        // table then holds only bills saved from this refresh onward.
        ApproveOperator.updateRaw(context, "610", "B009");
        return ((EKuaiBaoRequest) api).getAuthApplyBills(this, page, 20, "B009");
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object object = BaseManager.getData(intent);
        if (null != object && object instanceof ApproveListResponseModel) {
            // Bills are saved only when the response has an object with at least one bill; an
            // empty page leaves the table unchanged.
            if (((ApproveListResponseModel) object).getObject() != null && ((ApproveListResponseModel) object).getObject().getBills().size() > 0) {
                ApproveOperator.saveAll(context, ((ApproveListResponseModel) object).getObject().getBills(), "610");
            }
            int count1 = 0;
            // A response with no object has no counts, so the stored authorize count becomes 0.
            List<ApproveListResponseModel.ApproveALL.Count> count = ((ApproveListResponseModel) object).getObject() == null ? null
                    : ((ApproveListResponseModel) object).getObject().getCount();
            // Each pass overwrites count1, so the stored value is the sum of the last Count entry.
            // Sums of 3 then 5 give 5, and an empty or missing list gives 0.
            for (int i = 0; count != null && i < count.size(); i++) {
                count1 = count.get(i).getSum();
            }
            //记录被授权单据数量
            AppPreferences.getInstance().setAuthorizeCount(count1);
            // Sticky posts are kept by EventBus, so a subscriber that registers later still
            // receives the latest update.
            EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new Object[]{new NULL()});
            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new Object[]{new NULL()});
        }

    }

    public int getPage() {
        return page;
    }

    /**
     * Only issues a my-bill-count request for B009 with this presenter as the callback. It does
     * not touch page or the stored rows.
     */
    public void cancelRequest() {
        ((EKuaiBaoRequest) api).getMyBillCount(this, "B009");
    }

    /**
     * Issues an approve-count request for B009 with this presenter as the callback.
     */
    public void release() {
        ((EKuaiBaoRequest) api).getApproveCount(this, "B009");
    }
}
