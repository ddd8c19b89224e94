/*
 * Lists expense consumption records read from the local database, with a filter that switches
 * between the full list and a secondary query. Network refresh goes through a ConsumeTypeManager:
 * a new one when opened from the invoice success screen, otherwise the application's shared one.
 * Reloads happen on EventBus events, and each reload asks a ConsumptionRecordListActivity host to
 * refresh its filter dialog. Tapping a row opens the record editor, carrying the invoice when one
 * was passed in.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordListActivity;
import com.belrerix.ekuaibao.view.adapter.ConsumptionRecordAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class ConsumerRecordsFragment extends BaseGetMoreListFragment {

	protected ConsumptionRecordAdapter recordAdapter;
	private ConsumeTypeManager dataSource;
	private ReqInvoice invoice;
	private String from;

	/**
	 * An empty string means no filter.
	 */
	private String filterValue = "";

	@Override
	void setHasMore(boolean isMore) {
		if (filterValue.equals("")){
			addItems(ConsumeOperator.loadConsumes(getActivity(),""));
			notifyActivityRefresh();
		}else {
			addItems(ConsumeOperator.loadConsumesSecondary(getActivity(), filterValue));
			notifyActivityRefresh();
		}
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	public BaseManager createManager(HttpStackWrapper stack) {
		return createDataSource((EKuaiBaoRequest) stack);
	}

	ConsumptionRecordAdapter createRecordAdapter(final Context context,
			PullRefreshListener<?> onChildPullToRefresh) {
		// Load-more is switched off in the adapter; rows are supplied through addItems instead.
		recordAdapter = new ConsumptionRecordAdapter(getActivity(),
				onChildPullToRefresh) {
			@Override
			public boolean isLoadMoreEnabled() {
				return false;
			}
		};
		return (recordAdapter);
	}

	@Override
	ConsumptionRecordAdapter createAdapter(Context context,
			PullRefreshListener onChildPullToRefresh) {
		return (createRecordAdapter(context, onChildPullToRefresh));
	}

	public ConsumeTypeManager createDataSource(EKuaiBaoRequest request) {

		// Reads the invoice and the caller tag from the host activity's intent; either may be
		// null.
		invoice = (ReqInvoice) getActivity().getIntent().getSerializableExtra(
				"invoice_data");

		from = getActivity().getIntent().getStringExtra("from");

		// The loading dialog is tagged "consume_dialog" and is shown before the manager is chosen.
		EKuaiBaoApplication.getInstance().showLoading(
				ConsumerRecordsFragment.this.getContext(), R.string.loading,
				"consume_dialog");
		// From the invoice success screen, a separate manager is built with a "false" flag; any
		// other caller reuses the application-wide manager.
		if (from != null && from.equals("InvoiceSuccessActivity")) {
			dataSource = new ConsumeTypeManager(getActivity(), request, "false");
		} else {
			dataSource = getApp().consumeTypeManager;
		}

		return dataSource;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_consume;
	}

	@Override
	public void configFilter(IntentFilter filter) {
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	@Override
	void onOtherData(int requestCode, Object result) {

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
						// Clears the stored "dailFrom" value before the editor opens.
						AppPreferences.getInstance().putString("dailFrom", "");
						ReqConsume consume = (ReqConsume) parent
								.getItemAtPosition(position);
						if (from != null
								&& from.equals("InvoiceSuccessActivity")) {// 拍票的时候设置拍票信息
							consume.setInvoice(invoice);
						}
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ConsumptionRecordActivity.class);
						intent.putExtra("intent_data", consume);
						getActivity().startActivity(intent);

					}
				});
	}

	@Override
	protected void onUnknownData(Object result) {
		super.onUnknownData(result);
		// After the base handling, an unrecognised result empties the list.
		ConsumptionRecordAdapter adapter = (ConsumptionRecordAdapter) this.adapter;
		adapter.setItems(new ArrayList<ReqConsume>());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 刷新
	@Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST")
	public void updateListData() {
		// prepareRequest runs on a background executor; the sticky event is then removed so a
		// later subscriber does not receive it again.
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				dataSource.prepareRequest();
			}
		});
		EventBus.getDefault().removeStickyEvent(
				"com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_LIST", NULL.class);
	}

	@Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_CONSUME_SAVE")
	public void updateConsumeSave(Intent intent) {
		// A saved record needs only a local reload, so setHasMore is reused for it.
		setHasMore(false);
		EventBus.getDefault().removeStickyEvent(
				"com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_CONSUME_SAVE", Intent.class);
	}

	private void notifyActivityRefresh(){
		if (getActivity() != null && getActivity() instanceof ConsumptionRecordListActivity){
			((ConsumptionRecordListActivity) getActivity()).refreshFilterDialog();
		}
	}

	public void setFilter(String value) {
		// Passing the current value does nothing. Empty or "0" restores pull-to-refresh from the
		// top; any other value disables pulling. In every case the rows come from the secondary
		// query with the new value.
		if (!filterValue.equals(value)){
			filterValue = value;
			if (StringUtils2.isEmpty(value) || value.equals("0")){
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			addItems(ConsumeOperator.loadConsumesSecondary(getActivity(), value));
		}
	}

	@Override
	protected int getTotalCount(List items) {
		int total = 0;
		if (getActivity()!=null){
			String[] counts = ConsumeOperator.loadConsumeNames(getActivity());
			if (counts != null){
				if (dataSource != null){
					dataSource.setQueryParams(counts[1],counts[2]);
				}
				total = Integer.valueOf(counts[0]);
			}
		}
		return total;
	}
}
