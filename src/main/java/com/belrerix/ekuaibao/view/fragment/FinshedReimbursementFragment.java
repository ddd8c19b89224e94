/*
 * Lists finished approvals in a pull-to-refresh list that loads more pages. Data arrives through
 * onOtherData as a FinishApproveListResponseModel. Each bill is cached in the application's
 * approveMap under its bill id and shown in an ApproveAdapter page by page. The
 * CategoryListPresenter receives both a keyword and an approveType; when the keyword is empty, the
 * host FinshedReimbursementActivity's bill type is used instead. updateFilter reruns the search on
 * the existing presenter. Tapping a row picks a detail activity from the bill's type code, which
 * covers one more code than the payment list.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrerix.ekuaibao.util.StringUtils2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FinishApproveListResponseModel;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.CategoryListPresenter;
import com.belrerix.ekuaibao.view.activity.AuthorizeDetailActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ApproveAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;
import java.util.Map;

public class FinshedReimbursementFragment extends BaseGetMoreListFragment {
    /**
     * Category keyword for CategoryListPresenter. createRequest replaces an empty value with the
     * host activity's bill type and keeps that replacement here.
     */
    private String keyword;
    /**
     * Approval type passed to the presenter alongside the keyword. It is null when the empty
     * constructor is used.
     */
    private String approveType = null;

    public FinshedReimbursementFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes arguments. Neither
     * value is put into fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public FinshedReimbursementFragment(String keyword,String approveType) {
        this.keyword = keyword;
        this.approveType = approveType;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newApproveAdapter(context, listener);
    }

    @Override
    void onOtherData(int apiId, Object data) {
        // Responses of any other type are ignored by this method.
        if(data!=null && data instanceof  FinishApproveListResponseModel)
        {
            FinishApproveListResponseModel.ApproveALL approveALL = ((FinishApproveListResponseModel) data).getObject();
            // A response without its object shows a toast saying there are no approval records. In
            // that case paging state is left unchanged.
            if(approveALL == null){
                Toast toast = Toast.makeText(getContext(),"没有审批记录！",Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }else{
                List<ReqApprove> bills = approveALL.getBills();
                // A null or empty bill list stops paging. It replaces the contents on page 1, is
                // passed to addItems on later pages, and reports 0 to updateCanGetMore.
                if (bills == null || bills.size() == 0) {
                    ((ApproveAdapter) adapter).setLoadMoreEnabled(false);
                    if (((CategoryListPresenter) presenter).getPage() == 1)
                        ((ApproveAdapter) adapter).setItems(bills);
                    else
                        ((ApproveAdapter) adapter).addItems(bills);
                    ((ApproveAdapter) adapter).notifyDataSetChanged();
                    if (presenter != null) {
                        ((CategoryListPresenter) presenter).updateCanGetMore(0);
                    }
                } else {
                    if (bills != null && bills.size() > 0) {
                        // 按单据ID缓存单据
                        for (int i = bills.size() - 1; i >= 0; i--) {
                            // Iterating backwards means that when two bills share a bill id, the
                            // one nearer the start of the list is put last and stays in the map.
                            String billId = bills.get(i).getBillid();
                            ReqApprove approve = bills.get(i);
                            ((Map) getApp().approveMap).put(billId, approve);
                        }
                    }
                    // Twenty or more bills enable load more, while fewer mark the last page. No
                    // filtering happens, so this matches currentSize.
                    if (bills != null && bills.size() >= 20)
                        ((ApproveAdapter) adapter).setLoadMoreEnabled(true);
                    else
                        ((ApproveAdapter) adapter).setLoadMoreEnabled(false);
                    int currentSize = bills.size();
                    // Page 1 replaces the adapter contents; any other page is appended.
                    if (((CategoryListPresenter) presenter).getPage() == 1)
                        ((ApproveAdapter) adapter).setItems(bills);
                    else
                        ((ApproveAdapter) adapter).addItems(bills);
                    ((ApproveAdapter) adapter).notifyDataSetChanged();
                    if (presenter != null) {
                        ((CategoryListPresenter) presenter).updateCanGetMore(currentSize);
                    }
                }
            }
        }

    }

    @Override
    void setHasMore(boolean canGetMore) {

    }

    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return createRequest((EKuaiBaoRequest) request);
    }

    @Override
    protected void configurePullView(PullToRefreshListView view) {
        super.configurePullView(view);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VdsAgent records the click before the fragment handles it.
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                ReqApprove reqApprove = (ReqApprove) parent.getItemAtPosition(position);
                // A row with no item, or with an item that has no approval flow, is not opened; a
                // toast says the bill does not exist instead.
                if(reqApprove!=null&&reqApprove.getBpmApprovalflow()!=null) {
                    intent.putExtra("data", reqApprove);
                    // The bill type picks the detail screen. B001 and B005 open
                    // ExpenseAccountDetailActivity, the latter with isbops set; B002 opens
                    // LoanDetailActivity, B003 opens BusinessTripDetailActivity and B009 opens
                    // AuthorizeDetailActivity. Any other type does nothing.
                    if (reqApprove.getBilltype().equals("B001")) {
                        intent.putExtra("from", "6");
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        getActivity().startActivity(intent);
                    } else if (reqApprove.getBilltype().equals("B002")) {
                        intent.putExtra("from", "FinshedReimbursementFragment");
                        intent.setClass(getActivity(), LoanDetailActivity.class);
                        getActivity().startActivity(intent);
                    } else if (reqApprove.getBilltype().equals("B003")) {
                        intent.putExtra("from", "FinshedReimbursementFragment");
                        intent.setClass(getActivity(), BusinessTripDetailActivity.class);
                        getActivity().startActivity(intent);
                    } else if (reqApprove.getBilltype().equals("B005")) {
                        intent.putExtra("from", "6");
                        intent.putExtra("isbops", true);
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        getActivity().startActivity(intent);
                    }else if(reqApprove.getBilltype().equals("B009")) {
                        intent.putExtra("from", "FinshedReimbursementFragment");
                        intent.setClass(getActivity(), AuthorizeDetailActivity.class);
                        getActivity().startActivity(intent);
                    }
                }else {
                    Toast toast = Toast.makeText(getActivity(),"该单据不存在",Toast.LENGTH_SHORT );
                    VdsAgent.showToast(toast);
                }
            }
        });
    }

    public CategoryListPresenter createRequest(EKuaiBaoRequest request) {
        // When StringUtils2.isEmpty reports the keyword empty, the host's bill type is used and
        // written back to the field. This requires the host to be FinshedReimbursementActivity.
        if(StringUtils2.isEmpty(keyword)){
            keyword = ((FinshedReimbursementActivity)getActivity()).getBillType();
        }
        // Unlike the payment list, this presenter receives both the keyword and approveType.
        return new CategoryListPresenter(getActivity(), request, keyword,approveType);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }


    ApproveAdapter newApproveAdapter(Context context, PullRefreshListener<?> listener) {
        return new ApproveAdapter(context, listener);
    }

    /**
     * Stores both values and calls search on the current presenter with them, so a presenter must
     * already be set. The stored keyword is what createRequest uses if a presenter is built again.
     */
    public void updateFilter(String keyword,String approveType) {
        this.keyword = keyword;
        this.approveType = approveType;
        ((CategoryListPresenter) presenter).search(keyword,approveType);
    }
}
