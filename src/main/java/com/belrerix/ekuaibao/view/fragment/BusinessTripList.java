/*
 * Lists the current business-trip applications on top of BaseGetMoreListFragment. It supplies a
 * BusinessTripManager presenter and a BusinessTripAdapter. processList turns each cached
 * BusinessTrip row's JSON into a ReqBusinessTrip, updates the stored bill count, puts status "210"
 * entries first and turns paging off. A tap on an item opens the create, edit or detail screen
 * chosen by its status. An event-bus subscriber reloads the list when an update is posted, and
 * both the empty view and the footer lead to the finished-applications screen.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.adapter.BusinessTripAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.BuinessTripListFinishedActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.CreateBusinessTripActivity;
import com.belrerix.ekuaibao.view.activity.EditBusinessTripActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * 出差申请
 * 
 */
public class BusinessTripList extends BaseGetMoreListFragment {

	@Override
	public BaseManager createManager(HttpStackWrapper request) {
		// The request must be an EKuaiBaoRequest. Any other HttpStackWrapper fails the cast.
		return createBusinessTripPresenter((EKuaiBaoRequest) request);
	}

	@Override
	LoadMoreAdapter createAdapter(Context context, PullRefreshListener pullRefreshListener) {
		return newBusinessTripAdapter(context, pullRefreshListener);
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	public BusinessTripManager createBusinessTripPresenter(
			EKuaiBaoRequest request) {
		return new BusinessTripManager(getContext(), request);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs whenever this tag is posted to the event bus. The reload itself runs on a background
	 * executor.
	 */
	@Subscriber(tag = "BusinessTripList.ACTION_UPD_BUSINESSTRIP")
	private void updateList() {
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((BusinessTripManager) presenter).prepareRequest();
			}
		});
		// Removes the sticky event right after queuing the reload, so a later registration does
		// not trigger the reload again.
		EventBus.getDefault().removeStickyEvent("BusinessTripList.ACTION_UPD_BUSINESSTRIP", NULL.class);
	}
	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return super.createView(inflater);

	}

	@Override
	protected void configurePullView(PullToRefreshListView refreshView) {
		super.configurePullView(refreshView);
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The null check skips rows that carry no item, such as a footer added without
				// data.
				ReqBusinessTrip trip = (ReqBusinessTrip) parent.getItemAtPosition(position);
				if(trip != null){
					// Status "100" opens the create screen, "400" and "210" open the edit screen,
					// and every other status opens the detail screen. Each gets the trip as
					// "data".
					if(trip.getStatus().equals("100")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), CreateBusinessTripActivity.class);
						intent.putExtra("data", trip);
						intent.putExtra("from", "BusinessTripList");
						getActivity().startActivity(intent);
					}else if(trip.getStatus().equals("400") || trip.getStatus().equals("210")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), EditBusinessTripActivity.class);
						intent.putExtra("data", trip);
						intent.putExtra("from", "BusinessTripList");
						getActivity().startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), BusinessTripDetailActivity.class);
						intent.putExtra("data",trip);
						intent.putExtra("from", "BusinessTripList");
						getActivity().startActivity(intent);
					}
					
				}
			}
		});
		
	}
	
	@Override
	void onOtherData(int what, Object object) {
	}

	@Override
	void setHasMore(boolean hasMore) {
	}

	BusinessTripAdapter newBusinessTripAdapter(Context context,PullRefreshListener<?> pullRefreshListener) {
		return new BusinessTripAdapter(context, pullRefreshListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager9;
	}
	
	@Override
	protected BaseList processList(BaseList list) {
		List<ReqBusinessTrip> lists = new ArrayList<ReqBusinessTrip>();
		List<ReqBusinessTrip> lsitFail = new ArrayList<ReqBusinessTrip>();
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				// Each entry must be a BusinessTrip row, and its stored JSON becomes one
				// ReqBusinessTrip.
				lists.add((ReqBusinessTrip)JSON.parseObject(((BusinessTrip)list.get(i)).getJsonData(), ReqBusinessTrip.class));
			}
		}
		// This runs even when list is null, and a null list counts as empty. The cached count changes
		// only when the size differs, and then a sticky event tells the reimbursement screen to
		// refresh its badge.
		if(AppPreferences.getInstance().getMyApplyBillCount() != lists.size()){
			AppPreferences.getInstance().setMyApplyBillCount(lists.size());
			EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT",new NULL());
		}
		// Moves status "210" entries to the front and keeps their order. [a(300), b(210), c(100),
		// d(210)] becomes [b, d, a, c].
		for (ReqBusinessTrip change : lists) {
			if (change.getStatus().equals("210")) {
				lsitFail.add(change);
			}
		}
		lists.removeAll(lsitFail);
		lists.addAll(0, lsitFail);
		((BusinessTripAdapter) adapter).setLoadMoreEnabled(false);
		// Page 1 means a fresh load that replaces the items. Any other page appends to them.
		if(((BusinessTripManager) presenter).getNextPage() == 1){
			((BusinessTripAdapter) adapter).setItems(lists);
		}else{
			((BusinessTripAdapter) adapter).addItems(lists);
		}
		((BusinessTripAdapter) adapter).notifyDataSetChanged();
		if(presenter!=null){
			((BusinessTripManager) presenter).setCanGetMore(false);
		}
		// The base class gets the raw list, not the converted one.
		return super.processList(list);
	}
	
	@Override
	public void onListViewCreated(ListView mListView) {
		super.onListViewCreated(mListView);
		// The empty view and the footer share the finish_business id, so onClick handles both. The
		// finished list can be reached whether or not there are items.
		View emptyView = View.inflate(getActivity(), R.layout.apply_list_empty_view, null);
		TextView finishView = (TextView) emptyView.findViewById(R.id.finish_business);
		finishView.setText("已完成申请单");
		finishView.setVisibility(View.VISIBLE);
		finishView.setOnClickListener(this);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText("暂时没有申请单");
		ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
		emptyImage.setImageResource(R.drawable.apply_tab_one);
		mListView.setEmptyView(emptyView);
		View footerLayout = View.inflate(getActivity(), R.layout.layout_bottom_finished, null);
		TextView bottomText = (TextView) footerLayout.findViewById(R.id.finish_business);
		bottomText.setOnClickListener(this);
		bottomText.setText("已完成申请单");
		mListView.addFooterView(footerLayout);
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// The base click handling runs first, then a finish_business tap opens the finished list
		// with a slide-up transition.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.finish_business:
			Intent intent = new Intent();
			intent.setClass(getActivity(), BuinessTripListFinishedActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
			break;

		default:
			break;
		}
	}
}
