/*
 * Hosts two text tabs that swap a child screen into `fragment_layout`. The first tab shows a
 * `LoanReturnFragment` and the second an `ExpenseAccountRejectFragment`. The first tab is selected
 * while the view is built. Each tap highlights the chosen tab, greys the other, and replaces the
 * container content with a newly created fragment through the activity's support fragment manager.
 * There is no presenter: `createManager` returns null.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.view.base.BaseFragment;

public class LoanDetailFragment extends BaseFragment<VersionAndActionRequest> {

	private TextView tabOne;
	private TextView tabTwo;
	private ExpenseAccountRejectFragment rejectFragment;

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.loan_detial_fragment, null);
		tabOne = (TextView) view.findViewById(R.id.tab_one);
		tabTwo = (TextView) view.findViewById(R.id.tab_two);
		tabOne.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				selectTabOne();
			}
		});
		tabTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				selectTabTwo();
			}
		});
		// Tab one is selected before the view is returned, so the first screen already shows the
		// loan-return list.
		selectTabOne();
		return view;
	}

	/**
	 * Each call creates a new `LoanReturnFragment`, so tapping the active tab again rebuilds its
	 * content instead of reusing the old instance.
	 */
	private void selectTabOne() {
		tabOne.setTextColor(getResources().getColor(R.color.titlebar_bg));
		tabTwo.setTextColor(getResources().getColor(R.color.C_DADADA));
		FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
		LoanReturnFragment expenseAccountFragment = new LoanReturnFragment();
		fm.replace(R.id.fragment_layout, expenseAccountFragment);
		fm.commit();
	}

	private void selectTabTwo() {
		tabOne.setTextColor(getResources().getColor(R.color.C_DADADA));
		tabTwo.setTextColor(getResources().getColor(R.color.titlebar_bg));
		FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
		// The new reject fragment is kept in `rejectFragment`, which replaces any instance stored
		// by an earlier tap.
		rejectFragment = new ExpenseAccountRejectFragment();
		fm.replace(R.id.fragment_layout, rejectFragment);
		fm.commit();
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	public VersionAndActionRequest createManager(EKuaiBaoRequest request) {
		return null;
	}
}
