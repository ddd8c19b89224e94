/*
 * Shows an approval history list inside a host that is either an ExpenseAccountRejectActivity or a
 * LoanDetailActivity. The adapter and its mode number, the layout, the fragment type and the flows
 * shown are each picked by checking the host's class. The pay method name and time text passed to
 * the adapter also come from the host.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountRejectActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ApprovalHistoryAdapter;
import com.draralia.core.http.request.HttpStackWrapper;

public class ExpenseAccountRejectFragment extends BaseListFragment {
    /**
     * No manager is created for this list.
     */
    @Override
    public ConsumeTypeManager createManager(HttpStackWrapper ekuaibaoRequest) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    /**
     * Returns 1 only when the host is a LoanDetailActivity and the loan's status is "300" or
     * "330". Any other host or status, including a null loan, gives 0.
     */
    @Override
    protected int getFragmentType() {
        if (getActivity() != null && getActivity() instanceof ExpenseAccountRejectActivity) {
            return 0;
        } else if (getActivity() != null && getActivity() instanceof LoanDetailActivity) {
            ReqLoan loan = ((LoanDetailActivity) getActivity()).getLoan();
            if (loan != null && (loan.getStatus().equals("300") || loan.getStatus().equals("330"))) {
                return 1;
            } else if (loan != null) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Once the base view is built, the items come from the host: the expense host's getFlows
        // or the loan's flows. Any other host leaves the adapter empty.
        View contentView = super.createView(inflater);
        if (adapter != null)
            if (getActivity() != null && getActivity() instanceof ExpenseAccountRejectActivity) {
                ((ApprovalHistoryAdapter) adapter).setItems(((ExpenseAccountRejectActivity) getActivity()).getFlows());
            } else if (getActivity() != null && getActivity() instanceof LoanDetailActivity) {
                ((ApprovalHistoryAdapter) adapter).setItems(((LoanDetailActivity) getActivity()).getLoan().getFlows());
            }
        return contentView;
    }

    @Override
    ApprovalHistoryAdapter createAdapter(Context context) {
        ApprovalHistoryAdapter adapter;
        if (getActivity() instanceof ExpenseAccountRejectActivity) {
            String record_pay = ((ExpenseAccountRejectActivity) getActivity()).getPayMethodName();
            String bz_time = ((ExpenseAccountRejectActivity) getActivity()).getPayTimeText();
            if (((ExpenseAccountRejectActivity) getActivity()).getFromBops()) {
                adapter = new ApprovalHistoryAdapter(getActivity(), record_pay, 4, bz_time);
            } else {
                adapter = new ApprovalHistoryAdapter(getActivity(), record_pay, 2, bz_time);
            }

        } else {
            String record_pay = ((LoanDetailActivity) getActivity()).getPayMethodName();
            String bz_time = ((LoanDetailActivity) getActivity()).getPayDateText();
            adapter = new ApprovalHistoryAdapter(getActivity(), record_pay, 1, bz_time);
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.layout_listview_in_viewpager3;
        if (getActivity() instanceof LoanDetailActivity) {
            layoutId = R.layout.layout_listview_in_viewpager8;
        } else if (getActivity() instanceof ExpenseAccountRejectActivity) {
            layoutId = R.layout.layout_listview_in_viewpager3;
        }
        return layoutId;
    }
}
