/*
 * Shows a paged list of loans to pick from, loaded by a TypedListPresenter for the user named in
 * the "CLIENTUSERID" intent extra, or the current user if that extra is absent. onViewCreated
 * starts the first request. processList then turns each page of Loan rows, which store JSON text,
 * into ReqLoan objects. Page 1 replaces the adapter's items together with the write-offs and
 * expense amount from LoanSelectActivity; later pages are appended.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.TypedListPresenter;
import com.belrerix.ekuaibao.view.adapter.LoanSelectAdapter;
import com.belrerix.ekuaibao.view.activity.LoanSelectActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class LoanSelectFragment extends BaseGetMoreListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts the first load as soon as the base view setup has run.
		presenter.prepareRequest();
	}

	@Override
	public TypedListPresenter createManager(HttpStackWrapper request) {
		// Without the extra, the list falls back to the logged-in user's loans.
		String userId = getActivity().getIntent().getStringExtra("CLIENTUSERID");
		if (userId == null) {
			userId = EKuaiBaoApplication.getInstance().getCurrentUserId();
		}
		return new TypedListPresenter(getContext(), (EKuaiBaoRequest) request, userId);
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	void setHasMore(boolean hasMore) {

	}

	@Override
	void onOtherData(int requestType, Object response) {

	}

	@Override
	LoanSelectAdapter createAdapter(Context context, PullRefreshListener pr) {
		return new LoanSelectAdapter(getActivity(), pr);
	}

	@Override
	protected int getTotalCount(List list) {
		return super.getTotalCount(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	protected BaseList processList(final BaseList items) {
		final List<ReqLoan> list = new ArrayList<ReqLoan>();
		if (items != null && items.size() > 0) {
			final int n = items.size();
			for (int i = 0; i < n; i++) {
				// Each Loan row carries its full record as a JSON string, which is parsed into a
				// ReqLoan for the adapter.
				list.add(JSON.parseObject(((Loan) items.get(i)).getJsonData(), ReqLoan.class));
			}
		}

		// A page of 20 or more rows is treated as a full page, so more may follow. For example, 20
		// rows enables load-more and 13 rows disables it.
		if (items != null && items.size() >= 20) {
			((LoanSelectAdapter) adapter).setLoadMoreEnabled(true);
		} else {
			((LoanSelectAdapter) adapter).setLoadMoreEnabled(false);
		}

		int size = list.size();
		// Page 1 resets the list and applies the host activity's current write-offs and expense
		// money. Any other page only appends.
		if (((TypedListPresenter) presenter).getPage() == 1) {
			((LoanSelectAdapter) adapter).updateWriteOffs(list, ((LoanSelectActivity) getActivity()).getWriteOffs(), ((LoanSelectActivity) getActivity()).getExpenseMoney());
		} else {
			((LoanSelectAdapter) adapter).addItems(list);
		}
		((LoanSelectAdapter) adapter).notifyDataSetChanged();
		// The presenter receives the count of parsed loans so it can decide whether another page
		// can be fetched.
		if (presenter != null) {
			((TypedListPresenter) presenter).updateCanGetMore(size);
		}
		// The base class gets the original, unparsed items.
		return super.processList(items);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager9;
	}
}
