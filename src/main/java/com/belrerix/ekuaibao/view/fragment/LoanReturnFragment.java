/*
 * Shows the repayment records of the loan held by the hosting LoanDetailActivity, with an extra
 * first row for the remaining balance. Tapping a write-off row opens the expense bill detail
 * screen. createView fills the adapter once the base view exists, and onListViewCreated wires the
 * tap handler. Both steps cast getActivity() to LoanDetailActivity, so the fragment only works
 * inside that activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Loan_return;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.LoanReturnListAdapter;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class LoanReturnFragment extends BaseListFragment {

	@Override
	public ConsumeTypeManager createManager(HttpStackWrapper request) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	protected int getFragmentType() {
		return 0;
	}



	@Override
	protected View createView(LayoutInflater inflater) {
		View v = super.createView(inflater);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		ReqLoan loan = ((LoanDetailActivity) getActivity()).getLoan();
		if (loan != null && adapter != null) {
			List<Loan_return> tmpList = loan.getRecords();
			// The records are copied into a new list so that inserting the balance row leaves the
			// loan's own record list unchanged.
			List<Loan_return> realList = new ArrayList<Loan_return>();
			realList.addAll(tmpList);
			// Leading row that shows the remaining loan balance
			Loan_return availableLoan = new Loan_return();
			availableLoan.setRemark("剩余可用借款");
			// Type "5" marks this synthetic row. The click handler below only acts on type "2", so
			// tapping the balance row does nothing.
			availableLoan.setType("5");
			availableLoan.setWrittenoffmoney(loan.getLoanbalance());
			realList.add(0, availableLoan);
			((LoanReturnListAdapter) adapter).setItems(realList);
		}

		return v;
	}

	@Override
	protected void onListViewCreated(ListView pullView) {
		super.onListViewCreated(pullView);
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Intent intent = new Intent();
				Loan_return returnLoan = ((Loan_return) parent.getItemAtPosition(position));
				// A row opens a detail screen only when it is type "2", has a non-empty
				// written-off bill id and has bill type "B001". Every other row ignores the tap.
				if (returnLoan.getType() != null && returnLoan.getType().equals("2")) {
					if (!StringUtils2.isEmpty(returnLoan.getWrittenoffbillid()) && returnLoan.getWrittenoffbilltype().equals("B001")) {
						ReqApprove reqApprove = new ReqApprove();
						reqApprove.setBillid(returnLoan.getWrittenoffbillid());
						reqApprove.setBilltype(returnLoan.getWrittenoffbilltype());
						// The user id is read from the host activity's loan at click time, not
						// when the list was built.
						reqApprove.setUserid(((LoanDetailActivity) getActivity()).getLoan().getUserid());
						intent.putExtra("data", reqApprove);
						intent.putExtra("from", "LoanReturnFragment");
						intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	LoanReturnListAdapter createAdapter(Context context) {
		return new LoanReturnListAdapter(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager8;
	}
}
