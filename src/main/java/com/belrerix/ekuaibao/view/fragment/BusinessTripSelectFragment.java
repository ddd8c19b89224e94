/*
 * Lists business trips that can be linked to an application form inside
 * BusinessTripSelectActivity. An ApplyReferenceManager, built with the activity's previous apply
 * id, loads the trips while a loading indicator is shown, and onViewCreated asks it to prepare its
 * request. Trips arrive by two paths: processList parses a page of BusinessTrip rows, and a sticky
 * EventBus event makes updateList read trips from the local database, filtered by the activity's
 * search text. Both paths dismiss the loading indicator. Paging is switched off, and the adapter
 * restores the activity's current selection when it is created.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator;
import com.draralia.core.http.request.HttpStackWrapper;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.ApplyReferenceManager;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.adapter.BusinessTripSelectAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.BusinessTripSelectActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class BusinessTripSelectFragment extends
		BaseGetMoreListFragment {
	@Override
	public BaseManager createManager(HttpStackWrapper loader) {
		// The cast requires the base class to supply an EKuaiBaoRequest.
		return createLoader((EKuaiBaoRequest) loader);
	}

	@Override
	LoadMoreAdapter createAdapter(Context context,
								  PullRefreshListener plistener) {
		return createListAdapter(context, plistener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((ApplyReferenceManager) presenter).prepareRequest();
	}

	public ApplyReferenceManager createLoader(EKuaiBaoRequest request) {
		// The indicator shown here is dismissed later by updateList or processList.
		getApp().showLoading(getContext(), R.string.loading, "");
		// The host must be BusinessTripSelectActivity, whose getApplyIdOld value is handed to the
		// manager.
		return new ApplyReferenceManager(getContext(), request,
				((BusinessTripSelectActivity) getActivity()).getApplyIdOld());
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Subscriber(tag = "BusinessTripSelectFragment.ACTION_UPDATE_LIST")
	private void updateList() {
		if (getApp() != null) getApp().dismissLoading("");
		List<ReqBusinessTrip> trips = BusinessTripOperator.loadTrips(getContext(),
				((BusinessTripSelectActivity)getActivity()).getSearchText());
		((BusinessTripSelectAdapter) adapter).setItems(trips);
		// Removing the sticky NULL event stops it from firing again on re-registration.
		EventBus.getDefault().removeStickyEvent("BusinessTripSelectFragment.ACTION_UPDATE_LIST", NULL.class);
	}

	@Override
	void setHasMore(boolean hasMore) {

	}

	@Override
	void onOtherData(int methodId, Object header) {

	}

	BusinessTripSelectAdapter createListAdapter(Context context,
												PullRefreshListener<?> plistener) {
		// Sets the adapter field as well as returning it. restoreSelection receives the activity's
		// current apply id and name, so the chosen row stays marked.
		adapter = new BusinessTripSelectAdapter(getActivity(), plistener);
		((BusinessTripSelectAdapter) adapter).restoreSelection(
				((BusinessTripSelectActivity) getActivity()).getApplyId(),
				((BusinessTripSelectActivity) getActivity()).getApplyName());
		return (BusinessTripSelectAdapter) adapter;
	}

	@Override
	protected int getTotalCount(List orginList) {
		return super.getTotalCount(orginList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
	public void onListViewCreated(ListView lv) {
		super.onListViewCreated(lv);
		View emptyView = View.inflate(getActivity(),
				R.layout.apply_list_empty_view, null);
		((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂时没有可关联申请单");
		((ImageView) emptyView.findViewById(R.id.empty_image))
				.setImageResource(R.drawable.apply_tab_one);
		// The list shows this custom empty view, with its own text and image, whenever the adapter
		// holds no rows.
		lv.setEmptyView(emptyView);
	}

	@Override
	protected BaseList processList(BaseList plist) {
		if (getApp() != null) getApp().dismissLoading("");
		List<ReqBusinessTrip> newData = new ArrayList<>();
		if (plist != null && plist.size() > 0) {
			for (int i = 0; i < plist.size(); i++) {
				BusinessTrip data = (BusinessTrip) plist.get(i);
				ReqBusinessTrip e =
						com.alibaba.fastjson.JSON.parseObject(data.getJsonData(),ReqBusinessTrip.class);
				newData.add(e);
			}
		}
		((BusinessTripSelectAdapter) adapter).setLoadMoreEnabled(false);

		// A next-page value of 1 replaces the items; any other value appends to them.
		if (((ApplyReferenceManager) presenter).getNextPage() == 1) {
			((BusinessTripSelectAdapter) adapter).setItems(newData);
		} else {
			((BusinessTripSelectAdapter) adapter).addItems(newData);
		}
		((BusinessTripSelectAdapter) adapter).notifyDataSetChanged();

		// Tells the presenter not to request further pages.
		if (presenter != null) ((ApplyReferenceManager) presenter).setCanGetMore(false);
		return super.processList(plist);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager9;
	}
}
