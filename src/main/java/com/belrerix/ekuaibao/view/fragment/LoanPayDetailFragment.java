/*
 * Lists the loan bills linked to one expense report, read from the hosting `LoanPayDetailActivity`
 * when the view is built. The report's loan bills and its id are handed to a
 * `LoanWriteOffAdapter`. Tapping a row opens the loan detail screen. There is no presenter:
 * `createManager` returns null.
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
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanPayDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.adapter.LoanWriteOffAdapter;
import com.draralia.core.http.request.HttpStackWrapper;

public class LoanPayDetailFragment extends BaseListFragment {

	private ReqExprpt exprpt;
	private LoanWriteOffAdapter payDetailAdapter;

	public EmptyPresenter createManager(HttpStackWrapper request) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	/**
	 * Keeps a reference to the adapter it builds in `payDetailAdapter` as well as returning it.
	 */
	LoanWriteOffAdapter createPayAdapter(Context context) {
		payDetailAdapter = new LoanWriteOffAdapter(context);
		return payDetailAdapter;
	}

	@Override
	ListDataAdapter createAdapter(Context context) {
		return createPayAdapter(context);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = super.createView(inflater);
		// The host must be a `LoanPayDetailActivity`, or the cast throws. The adapter is filled
		// only when the report and the adapter are both non-null, and otherwise the list stays
		// empty.
		exprpt = ((LoanPayDetailActivity) getActivity()).getExpenseReport();
		if (exprpt != null && adapter != null) {
			((LoanWriteOffAdapter) adapter).setItems(exprpt.getLoanbills());
			((LoanWriteOffAdapter) adapter).setBillId(exprpt.getId());

		}
		return view;
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	protected void onListViewCreated(ListView listView) {
		super.onListViewCreated(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				Intent intent = new Intent(getActivity(), LoanDetailActivity.class);
				// Each row item is cast to `ReqLoan` and passed along with from
				// "LoanPayDetailFragment".
				intent.putExtra("data", (ReqLoan) parent.getItemAtPosition(position));
				intent.putExtra("from", "LoanPayDetailFragment");
				getActivity().startActivity(intent);
			}
		});
	}



	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager10;
	}
}
