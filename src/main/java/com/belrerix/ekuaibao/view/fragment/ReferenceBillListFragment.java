/*
 * Lists the bills tied to one bill id, which it reads from the host ReferenceBillListActivity and
 * sets as the keyword of a new KeywordPresenter. Results come back through onOtherData as a
 * RefBillListResponseModel. Only a response with code "100" and a non-null list fills the adapter,
 * replacing its items. A tap opens a detail screen by bill type, unless the bill's status is one
 * that only shows a toast.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.RefBillListResponseModel;
import com.belrerix.ekuaibao.model.RefBill;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.KeywordPresenter;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.activity.ReferenceBillListActivity;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.RefBillAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;

import java.util.List;

public class ReferenceBillListFragment extends BaseGetMoreListFragment {

    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return getPresenter((EKuaiBaoRequest) request);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newRefBillAdapter(context, listener);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    public KeywordPresenter getPresenter(EKuaiBaoRequest request) {
        // Each call builds a new presenter, unlike the shared one in the pay list. The host
        // activity must be a ReferenceBillListActivity for the keyword cast to work.
        KeywordPresenter presenter = new KeywordPresenter(getActivity(), request);
        presenter.setKeyword(((ReferenceBillListActivity) getActivity()).getBillId());
        return presenter;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return super.createView(inflater);
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected void configurePullView(PullToRefreshListView view) {
        super.configurePullView(view);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                RefBill refBill = (RefBill) parent.getItemAtPosition(position);
                // Status is checked before bill type, so bills with status "400", "100" or "210"
                // only show a short toast (duration 0), even if they are B001 or B002. Constants
                // sit on the left of equals, so a null status or bill type fails each test and
                // falls through. Bill types other than B001 and B002 open nothing.
                if ("400".equals(refBill.getStatus())) {
                	ToastManager.peekInstance().showToast("被驳回单据不可查看", 0);
                }else if("100".equals(refBill.getStatus())){
                	ToastManager.peekInstance().showToast("草稿单据不可查看", 0);
                }else if("210".equals(refBill.getStatus())){
                	ToastManager.peekInstance().showToast("返回修改的单据不可查看", 0);
                }
                else if ("B001".equals(refBill.getBilltype())) {
                    // 报销单
                    intent.putExtra("data", refBill);
                    // Both detail screens get the whole RefBill as "data" and the same "from"
                    // value.
                    intent.putExtra("from", "ReferenceBillListFragment");
                    intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                    getActivity().startActivity(intent);
                } else if ("B002".equals(refBill.getBilltype())) {
                    // 借款单
                    intent.putExtra("data", refBill);
                    intent.putExtra("from", "ReferenceBillListFragment");
                    intent.setClass(getActivity(), LoanDetailActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    void setHasMore(boolean z) {

    }

    @Override
    void onOtherData(int requestCode, Object result) {
        // Results of other types, codes other than "100" and a null list all leave the adapter as
        // it was. A matching list replaces every item rather than appending.
        if (result != null && (result instanceof RefBillListResponseModel)) {
            if (((RefBillListResponseModel) result).getCode().equals("100")) {
                List<RefBill> data = ((RefBillListResponseModel) result).getObject();
                if (data != null) {
                    ((RefBillAdapter) adapter).setItems(data);
                }
            }
        }
    }

    RefBillAdapter newRefBillAdapter(Context context,
                                     PullRefreshListener<?> listener) {
        return new RefBillAdapter(context, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager9;
    }
}
