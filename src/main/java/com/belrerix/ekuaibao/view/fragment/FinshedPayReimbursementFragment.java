/*
 * Lists finished payment approvals in a pull-to-refresh list that loads more pages. Data arrives
 * through onOtherData as a FinishApproveListResponseModel rather than through processList. Each
 * bill is cached in the application's approveMap under its bill id and shown in an ApproveAdapter
 * page by page. The StatusListPresenter is built from approveType alone, and updateFilter later
 * pushes a new approveType to it. Tapping a row picks a detail activity from the bill's type code
 * and passes the tapped ReqApprove along.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FinishApproveListResponseModel;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.StatusListPresenter;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ApproveAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;
import java.util.Map;

public class FinshedPayReimbursementFragment extends BaseGetMoreListFragment {
    /**
     * Stored by the constructor and updateFilter, but no method here passes it to the presenter.
     */
    private String keyword;
    /**
     * Approval type that createRequest hands to StatusListPresenter and updateFilter pushes as the
     * presenter's filter. It is null when the empty constructor is used.
     */
    private String approveType = null;

    public FinshedPayReimbursementFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes arguments. Neither
     * value is put into fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public FinshedPayReimbursementFragment(String keyword,String approveType) {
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
            // A response without its object shows a toast saying there are no payment records. In
            // that case the adapter and paging state are left unchanged.
            if(approveALL == null){
                Toast toast = Toast.makeText(getContext(),"没有支付记录！",Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }else{
                List<ReqApprove> bills = approveALL.getBills();
                // An empty or null bill list replaces the adapter contents on the first page and reports
                // 0 so paging stops.
                if (bills == null || bills.size() == 0) {
                    ((ApproveAdapter) adapter).setLoadMoreEnabled(false);
                    // Unlike the filled branch below, this check also treats a missing presenter
                    // as page 1. On later pages the adapter contents are left as they are.
                    if (presenter == null || ((StatusListPresenter) presenter).getPage() == 1)
                        ((ApproveAdapter) adapter).setItems(bills);
                    ((ApproveAdapter) adapter).notifyDataSetChanged();
                    if (presenter != null) {
                        ((StatusListPresenter) presenter).updateCanGetMore(0);
                    }
                } else {
                    if (bills != null && bills.size() > 0) {
                        // 按单据ID缓存单据
                        for (int i = bills.size() - 1; i >= 0; i--) {
                            // Iterating from the end means that when two bills share a bill id,
                            // the one nearer the start of the list is put last and stays in
                            // approveMap.
                            String billId = bills.get(i).getBillid();
                            ReqApprove approve = bills.get(i);
                            ((Map) getApp().approveMap).put(billId, approve);
                        }
                    }
                    // Twenty or more bills enable load more, while 19 or fewer mark this as the
                    // last page. No bills are filtered out here, so this is the real page size.
                    if (bills != null && bills.size() >= 20)
                        ((ApproveAdapter) adapter).setLoadMoreEnabled(true);
                    else
                        ((ApproveAdapter) adapter).setLoadMoreEnabled(false);
                    // This count equals the page size, because every bill is shown.
                    int currentSize = bills.size();
                    // Page 1 replaces the adapter contents; any other page is appended.
                    if (((StatusListPresenter) presenter).getPage() == 1)
                        ((ApproveAdapter) adapter).setItems(bills);
                    else
                        ((ApproveAdapter) adapter).addItems(bills);
                    ((ApproveAdapter) adapter).notifyDataSetChanged();
                    if (presenter != null) {
                        ((StatusListPresenter) presenter).updateCanGetMore(currentSize);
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
                    // LoanDetailActivity and B003 opens BusinessTripDetailActivity. Any other type
                    // does nothing on tap.
                    if (reqApprove.getBilltype().equals("B001")) {
                        intent.putExtra("from", "6");
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        getActivity().startActivity(intent);
                    } else if (reqApprove.getBilltype().equals("B002")) {
                        intent.putExtra("from", "FinshedPayReimbursementFragment");
                        intent.setClass(getActivity(), LoanDetailActivity.class);
                        getActivity().startActivity(intent);
                    } else if (reqApprove.getBilltype().equals("B003")) {
                        intent.putExtra("from", "FinshedPayReimbursementFragment");
                        intent.setClass(getActivity(), BusinessTripDetailActivity.class);
                        getActivity().startActivity(intent);
                    }else if (reqApprove.getBilltype().equals("B005")) {
                        intent.putExtra("from", "6");
                        intent.putExtra("isbops", true);
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        getActivity().startActivity(intent);
                    }
                }else {
                    Toast toast = Toast.makeText(getActivity(),"该单据不存在",Toast.LENGTH_SHORT );
                    VdsAgent.showToast(toast);
                }
            }
        });
    }

    /**
     * The presenter is built from approveType only, so the keyword field plays no part in the
     * request.
     */
    public StatusListPresenter createRequest(EKuaiBaoRequest request) {
        return new StatusListPresenter(getActivity(), request, approveType);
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
     * Both fields are updated, but only approveType is passed to setFilter, and the presenter must
     * already be set.
     */
    public void updateFilter(String keyword,String approveType) {
        this.keyword = keyword;
        this.approveType = approveType;
        ((StatusListPresenter) presenter).setFilter(approveType);
    }
}
