/*
 * Lists the approval flow history of a single bill, taking the flows from the hosting activity
 * instead of requesting them. refreshFlows checks the host's type and reads the flows from a
 * business trip detail or edit screen's trip, or from an authorize detail screen's approve. It
 * runs once when the view is created and can be called again by the host. createManager returns
 * null here.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.AuthorizeDetailActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.EditBusinessTripActivity;
import com.belrerix.ekuaibao.view.adapter.ApprovalHistoryAdapter;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.draralia.core.http.request.HttpStackWrapper;

public class ApprovalHistoryFragment extends BaseListFragment{

	@Override
	public BaseManager createManager(HttpStackWrapper presenter) {
		return createPresenter((EKuaiBaoRequest)presenter);
	}

	public BaseManager<EKuaiBaoRequest> createPresenter(EKuaiBaoRequest presenter){
		return null;
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager10;
	}

	@Override
	ListDataAdapter createAdapter(Context context) {
		return createAdapter3(context);
	}

	ApprovalHistoryAdapter createAdapter3(Context context) {
		// The adapter is built with the host activity rather than the context passed in.
		return new ApprovalHistoryAdapter(getActivity(), "", 3,"");
	}

	@Override
	protected int getFragmentType() {
		return 1;
	}

	public void refreshFlows() {
		// Nothing happens without an adapter, and for any other host type the existing rows are
		// kept.
		if (adapter != null) {
			if (getActivity() != null && getActivity() instanceof BusinessTripDetailActivity) {
				ReqBusinessTrip trip = ((BusinessTripDetailActivity) getActivity()).getTrip();
				if (trip != null) {
					((ApprovalHistoryAdapter) adapter).setItems(trip.getFlows());
				}
			} else if (getActivity() != null && getActivity() instanceof EditBusinessTripActivity) {
				ReqBusinessTrip trip = ((EditBusinessTripActivity) getActivity()).initCursor();
				if (trip != null) {
					((ApprovalHistoryAdapter) adapter).setItems(trip.getFlows());
				}
			}  else if (getActivity() != null && getActivity() instanceof AuthorizeDetailActivity) {
				ReqApprove approve = ((AuthorizeDetailActivity) getActivity()).getApprove();
				if (approve != null) {
					((ApprovalHistoryAdapter) adapter).setItems(approve.getFlows());
				}
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View view =  super.createView(inflater);
		// Rows are filled as soon as the view exists, so the list opens with the host's current
		// flows.
		refreshFlows();
		return view;
	}

}
