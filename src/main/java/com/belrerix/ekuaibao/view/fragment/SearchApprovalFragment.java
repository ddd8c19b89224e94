/*
 * Shows approval bills found by a search in a paged pull-to-refresh list. A search is handed to
 * the paged presenter on a background executor. Each returned page comes back through processList,
 * which parses the stored JSON into ReqApprove objects, fills the adapter and keeps the approves
 * list in step with it. A handler tick then runs once per second while any B009 bill is listed,
 * lowering its end time and redrawing. processList and onResume restart the tick, and
 * onDestroyView stops it. Tapping a row opens a detail screen chosen by bill type and status.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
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
import com.belrerix.ekuaibao.database.dao.Approve;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.PagedQueryRequest;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.activity.AuthorizeDetailActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ReimbursementApprovalAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class SearchApprovalFragment extends BaseGetMoreListFragment {
	/**
	 * Read only when createManager builds the presenter, where it becomes the presenter's status,
	 * so a keyword set afterwards does not reach an existing presenter.
	 */
	private String keyword = "";
	/**
	 * Mirrors the adapter's rows so the tick handler can update them: it is replaced when page 1
	 * arrives and appended to on later pages.
	 */
	private List<ReqApprove> approves = new ArrayList<>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (approves != null) {
					// B009 bills count down their end time once per second
					boolean isExpAuthorizeBill = false;
					for (int i = 0; i < approves.size(); i++) {
						ReqApprove reqApprove = approves.get(i);
						if (reqApprove.getBilltype().equals("B009")) {
							// The end time goes through Long.valueOf and is lowered by one per
							// tick, so a bill at 120 shows 119 after one tick and 60 after a
							// minute.
							reqApprove.setEnd_time(Long.valueOf(reqApprove.getEnd_time()) - 1);
							isExpAuthorizeBill = true;
						}
					}

					((ReimbursementApprovalAdapter) adapter).notifyDataSetChanged();
					if (isExpAuthorizeBill) {
						handler.sendEmptyMessageDelayed(1, 1000L);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public PagedQueryRequest createManager(HttpStackWrapper request) {
		// The presenter is given the current keyword as its status at creation time.
		PagedQueryRequest model = new PagedQueryRequest(getContext(), (EKuaiBaoRequest) request);
		model.setStatus(getKeyword());
		return model;
	}

	@Override
	protected void onUnknownData(Object data) {
		super.onUnknownData(data);
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	@Override
	void setHasMore(boolean hasMore) {

	}

	@Override
	void onOtherData(int action, Object data) {

	}

	@Override
	protected View createView(LayoutInflater inflater) {

		return super.createView(inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (handler != null) {
			// Any pending tick is cleared before a new one is sent, so only one chain runs; two
			// chains would lower end times twice per second.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	public void onDestroyView() {
		// The tick is stopped before the view is torn down, so handleMessage does not keep
		// redrawing the adapter after the list is gone.
		handler.removeMessages(1);
		super.onDestroyView();
	}

	@Override
	protected void configurePullView(PullToRefreshListView pullView) {
		super.configurePullView(pullView);
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				VdsAgent.onItemClick(this, parent, arg1, position, arg3);
				Intent intent = new Intent();

				ReqApprove item = (ReqApprove) parent.getItemAtPosition(position);
				if (item != null) {
					intent.putExtra("data", item);
					// B001 and B005 both open the expense detail screen. B005 always passes from
					// "4" with isbops set; B001 passes "5" when status is "200" and "4" otherwise.
					if (item.getBilltype().equals("B001")) {
						if (item.getStatus().equals("200")) {
							intent.putExtra("from", "5");
						} else {
							intent.putExtra("from", "4");
						}
						intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
						getActivity().startActivity(intent);
					} else if (item.getBilltype().equals("B002")) {
						// B002 passes a different "from" name depending on whether the status is
						// "200".
						if (item.getStatus().equals("200")) {
							intent.putExtra("from", "ReimbursementApprovalFragment");
						} else {
							intent.putExtra("from", "PayReimbursementFragment");
						}
						intent.setClass(getActivity(), LoanDetailActivity.class);
						getActivity().startActivity(intent);
					} else if (item.getBilltype().equals("B003")) {
						intent.putExtra("from", "ReimbursementApprovalFragment");
						intent.setClass(getActivity(), BusinessTripDetailActivity.class);
						getActivity().startActivity(intent);
					} else if (item.getBilltype().equals("B005")) {
						intent.putExtra("from", "4");
						intent.putExtra("isbops", true);
						intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
						getActivity().startActivity(intent);
					} else if (item.getBilltype().equals("B009")) {
						intent.putExtra("from", "AuthorizeApprovalFragment");
						intent.setClass(getActivity(), AuthorizeDetailActivity.class);
						getActivity().startActivity(intent);
					} else {
						// Any other bill type opens nothing and only shows a toast.
						ToastManager.peekInstance().showToast("当前版本不支持该单据类型，请升级客户端", 0);
					}
				}
			}
		});
	}

	@Override
	protected BaseList processList(BaseList list) {
		// Each page is parsed into its own list; page 1 resets the ticked list and later pages
		// append to it, so the countdown ticks every bill shown.
		List<ReqApprove> page = new ArrayList<>();
		// A null or empty list gives an empty page, which on page 1 clears both the adapter and
		// approves.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ReqApprove appli = JSON.parseObject(((Approve) list.get(i)).getJsonData(), ReqApprove.class);
				page.add(appli);
			}
		}
		// Load-more is on only for a raw page of at least 20 rows: 20 rows enable it, and 13 rows
		// disable it.
		if (list != null && list.size() >= 20) {
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(true);
		} else {
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(false);
		}
		int pageSize = page.size();
		// Page index 1 marks a fresh search or refresh, so the rows are replaced rather than
		// appended.
		if (((PagedQueryRequest) presenter).getPageIndex() == 1) {
			approves = new ArrayList<>(page);
			((ReimbursementApprovalAdapter) adapter).setItems(page);
		} else {
			approves.addAll(page);
			((ReimbursementApprovalAdapter) adapter).addItems(page);
		}
		((ReimbursementApprovalAdapter) adapter).notifyDataSetChanged();
		if (presenter != null) {
			((PagedQueryRequest) presenter).updateCanGetMore(pageSize);
		}
		if (handler != null) {
			// The tick is reset so newly loaded B009 bills start counting at once, without a
			// second tick chain.
			handler.removeMessages(1);
		}
		handler.sendEmptyMessage(1);

		return super.processList(list);
	}

	public void searchApprovals(final String billType, final String keyword, final String fromTime, final String toTime) {
		// The search request is made off the calling thread, and its results return through
		// processList.
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((PagedQueryRequest) presenter).search(billType, keyword, fromTime, toTime);
			}
		});

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
	}

	@Override
	public void onListViewCreated(ListView listView) {
		super.onListViewCreated(listView);
		View emptyView = View.inflate(getActivity(), R.layout.apply_list_empty_view, null);
		emptyView.findViewById(R.id.finish_business).setVisibility(View.GONE);
		((TextView) emptyView.findViewById(R.id.empty_text)).setText("没有找到对应的单据");
		((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.apply_tab_one);
		listView.setEmptyView(emptyView);
	}

	@Override
	ReimbursementApprovalAdapter createAdapter(Context context, PullRefreshListener view) {
		return new ReimbursementApprovalAdapter(context, view);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager5;
	}

	/**
	 * Gives the keyword that createManager passes to the presenter.
	 */
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
