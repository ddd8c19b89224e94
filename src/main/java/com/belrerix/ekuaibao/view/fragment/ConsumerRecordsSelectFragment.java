/*
 * List fragment for picking consumption records, driven entirely by its ConsumeSelectAdapter. It
 * creates no data source, turns off load-more and pull-to-refresh, and reports whether every row
 * is selected. Most lifecycle and callback overrides either defer to the base class or do nothing.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.view.adapter.ConsumeSelectAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;

public class ConsumerRecordsSelectFragment extends BaseGetMoreListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	void setHasMore(boolean isMore) {
		
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	public BaseManager createManager(HttpStackWrapper stack) {
		// createDataSource always returns null, so no manager is attached.
		return createDataSource((EKuaiBaoRequest) stack);
	}

	ConsumeSelectAdapter createSelectAdapter(final Context context,
			PullRefreshListener<?> onChildPullToRefresh) {
		ConsumeSelectAdapter recordAdapter = new ConsumeSelectAdapter(getActivity(),
				onChildPullToRefresh) {
			@Override
			public boolean isLoadMoreEnabled() {
				return false;
			}
		};
		// pullListView may not exist yet when the adapter is built; pulling is disabled only if it
		// does.
		if (pullListView != null) {
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		// notifySelectionChanged runs once on the new adapter before it is returned.
		recordAdapter.notifySelectionChanged();
		return (recordAdapter);
	}

	@Override
	ConsumeSelectAdapter createAdapter(Context context,
			PullRefreshListener onChildPullToRefresh) {
		return (createSelectAdapter(context, onChildPullToRefresh));
	}

	public ConsumeTypeManager createDataSource(EKuaiBaoRequest request) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter filter) {
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	public boolean isAllSelected() {
		// Returns false before an adapter exists; otherwise returns the adapter's answer.
		return adapter != null ? ((ConsumeSelectAdapter) adapter)
				.isAllSelected() : false;
	}

	@Override
	void onOtherData(int requestCode, Object result) {
		
	}
	
	@Override
	protected int getTotalCount(List items) {
		return super.getTotalCount(items);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
