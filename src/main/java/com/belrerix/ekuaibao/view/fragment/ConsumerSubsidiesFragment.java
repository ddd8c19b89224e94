/*
 * Shows the consumption items of an expense in a list whose height is set to the sum of its rows.
 * setSelectable switches the adapter between expanded and compact rows and then recomputes that
 * height. Row taps open the record editor only while the list is selectable. No data source is
 * created here.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity1;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ConsumptionListAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;

public class ConsumerSubsidiesFragment extends BaseGetMoreListFragment {

	@Override
	public BaseManager createManager(HttpStackWrapper stack) {
		return createDataSource((EKuaiBaoRequest) stack);
	}

	ConsumptionListAdapter createSubsidiesAdapter(final Context context,
			PullRefreshListener<?> onChildPullToRefresh) {
		ConsumptionListAdapter cAdapter = new ConsumptionListAdapter(
				getActivity(), onChildPullToRefresh) {
			@Override
			public boolean isLoadMoreEnabled() {
				return false;
			}
		};
		// The adapter keeps a reference back to this fragment.
		cAdapter.setConsumerFragment(this);
		return (cAdapter);
	}

	@Override
	ConsumptionListAdapter createAdapter(Context context,
			PullRefreshListener onChildPullToRefresh) {
		return (createSubsidiesAdapter(context, onChildPullToRefresh));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	/**
	 * Starts true; it gates row taps and sets the adapter's expanded mode.
	 */
	private boolean selectable = true;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		((ConsumptionListAdapter) adapter).setExpandedMode(selectable);
		// Row heights depend on the mode, so the height is recomputed after switching.
		refreshHeight();
	}

	/**
	 * 刷新listview高度，保证listview完全显示
	 */
	public void refreshHeight() {
		int totalHeight = 0;
		// Each row is built fresh and measured with measure(0, 0), which means an unspecified
		// width and height. For example, rows measuring 120, 120 and 200 px give a list height of
		// 440 px. Both adapter and pullListView must already exist.
		for (int i = 0, len = ((ConsumptionListAdapter) adapter).getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = ((ConsumptionListAdapter) adapter).getView(i, null,
					pullListView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = pullListView.getLayoutParams();
		params.height = totalHeight ;
		pullListView.setLayoutParams(params);
		// Overscroll effects are turned off for the fixed-height list.
		pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	@Override
	protected void configurePullView(PullToRefreshListView pullListView) {
		super.configurePullView(pullListView);
		pullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						VdsAgent.onItemClick(this, parent, view, position, id);
						if (selectable) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ConsumptionRecordActivity1.class);
							intent.putExtra("intent_data",
									(ReqConsume) parent
											.getItemAtPosition(position));
							// Reads the template id from the host, which must be an
							// ExpenseAccountDetailActivity because of this cast.
							intent.putExtra("intent_data_templateid",
								((ExpenseAccountDetailActivity)getActivity()).getExpense().getTemplateid());
							getActivity().startActivity(intent);
						}
					}
				});
	}

	@Override
	public void configFilter(IntentFilter filter) {
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	@Override
	void setHasMore(boolean isMore) {
		
	}

	@Override
	void onOtherData(int requestCode, Object result) {
		
	}

	@Override
	protected int getTotalCount(List items) {
		return super.getTotalCount(items);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager6;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The height is fitted once the base class has built the list view.
		refreshHeight();
	}

	public ConsumeTypeManager createDataSource(EKuaiBaoRequest request) {
		return null;
	}
}
