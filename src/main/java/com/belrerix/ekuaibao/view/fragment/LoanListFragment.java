/*
 * Lists the user's own loan bills, built from the local database rather than straight from the
 * server response. A server page reaches `setHasMore`, which posts a sticky event; this fragment's
 * subscriber then reloads the stored loans. The stored loans are reordered by status, ended with a
 * synthetic "finished" row, and handed to `addPage`. Push, update and successful batch-commit
 * events re-request through the shared presenter on a background executor. Row taps dispatch on
 * the synthetic flag first and then on status, and paging is switched off after every processed
 * page.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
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
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.database.operator.LoanOperator;
import com.belrerix.ekuaibao.json.response.AddExprptResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.LoanListPresenter;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.activity.FinshedLoanActivity;
import com.belrerix.ekuaibao.view.activity.LoanActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.LoanListAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;
import com.draralia.core.http.request.HttpStackWrapper;

@SuppressLint("ValidFragment")
public class LoanListFragment extends BaseGetMoreListFragment {

	@Override
	void onOtherData(int requestType, Object data) {
		// Only batch-commit responses are handled here. The "batchCommit" loading indicator is
		// dismissed in every case, and the list is re-requested only when the code is "100".
		if (data instanceof AddExprptResponseModel) {
			AddExprptResponseModel respModel = (AddExprptResponseModel) data;
			getApp().dismissLoading("batchCommit");
			if (respModel.getCode().equals("100")) {
				new BackgroundExecutor().post(new Runnable() {
					@Override
					public void run() {
						((LoanListPresenter) presenter).prepareRequest();
					}
				});
			}
		}
	}

	@Override
	LoanListAdapter createAdapter(Context context, PullRefreshListener parent) {
		return new LoanListAdapter(context, parent);
	}

	/**
	 * Returns the application's shared loan presenter and ignores the request wrapper.
	 */
	public LoanListPresenter createManager(HttpStackWrapper request) {
		return getApp().loanListPresenter;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int getFragmentType() {
		return 2;
	}

	@Subscriber(tag = "LoanListFragment.ACTION_SERVER_UPD_LOAN")
	public void updateLocalData() {
		loadLocalData(false);
		EventBus.getDefault().removeStickyEvent("LoanListFragment.ACTION_SERVER_UPD_LOAN", NULL.class);
	}

	//更新借款单列表
	@Subscriber(tag = "LoanListFragment.ACTION_UPDATE_LOAN_FROMPUSH")
	public void updateLoanFromPush(){
		//消息推送更新借款列表
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((LoanListPresenter) presenter).prepareRequest();
			}
		});
		EventBus.getDefault().removeStickyEvent("LoanListFragment.ACTION_UPDATE_LOAN_FROMPUSH", NULL.class);
	}

	@Subscriber(tag = "LoanListFragment.ACTION_UPD_LOAN")
	public void updateLoan(Intent intent) {
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((LoanListPresenter) presenter).prepareRequest();
			}
		});
		EventBus.getDefault().removeStickyEvent("LoanListFragment.ACTION_UPD_LOAN", Intent.class);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return super.createView(inflater);
	}

	@Override
	protected void configurePullView(PullToRefreshListView pullView) {
		super.configurePullView(pullView);
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				ReqLoan loan = (ReqLoan) parent.getItemAtPosition(position);
				// The flag is checked before the status because the synthetic "finished" row
				// carries only a title and a flag. Status "100" opens `LoanActivity` with the
				// loan; any other status opens the loan detail.
				if (loan.getFlag() != null && loan.getFlag().equals("FINISH")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FinshedLoanActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
				} else if (loan.getStatus().equals("100")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoanActivity.class);
					intent.putExtra("data", loan);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoanDetailActivity.class);
					intent.putExtra("data", loan);
					intent.putExtra("from", "LoanListFragment");
					getActivity().startActivity(intent);
				}
			}
		});

	}

	@Override
	void setHasMore(boolean hasMore) {
		// The `hasMore` argument is not used. The sticky event routes to `updateLocalData`, which
		// rebuilds the list from the database.
		EventBus.getDefault().postSticky("LoanListFragment.ACTION_SERVER_UPD_LOAN", new NULL());
	}

	@Override
	protected void addPage(List list, boolean hasMore) {
		super.addPage(list, hasMore);
	}

	/**
	 * A null result from the database is treated as an empty list.
	 */
	private void loadLocalData(boolean hasMore) {
		ArrayList<ReqLoan> draftData = new ArrayList<>();
		ArrayList<ReqLoan> checkingData = new ArrayList<>();
		ArrayList<ReqLoan> result = (ArrayList<ReqLoan>) LoanOperator.loadLoanRequests(getActivity());
		if (result == null) {
			result = new ArrayList<>();
		}
		// move loans with status "400", then "210", to the top of the list
		for (ReqLoan loan : result) {
			if (loan.getStatus().equals("400")) {
				draftData.add(loan);
			}
		}
		result.removeAll(draftData);
		result.addAll(0, draftData);
		// Because the "210" pass runs second, those loans end up above the "400" ones. For
		// example, statuses [100, 400, 210, 400] become [400, 400, 100, 210] and then [210, 400,
		// 400, 100].
		for (ReqLoan loan : result) {
			if (loan.getStatus().equals("210")) {
				checkingData.add(loan);
			}
		}
		result.removeAll(checkingData);
		result.addAll(0, checkingData);
		// The "finished" row is added only when there are loans. An empty list falls back to the
		// empty view, which has its own "finished" link.
		if (result.size() > 0) {
			ReqLoan finishLoan = new ReqLoan();
			finishLoan.setTitle("已完成借款单");
			finishLoan.setFlag("FINISH");
			result.add(finishLoan);
		}

		addPage(result, hasMore);
	}

	@Override
	public void onListViewCreated(ListView listView) {
		super.onListViewCreated(listView);
		// The empty view's "finished" text is wired to this fragment's `onClick`, which opens
		// `FinshedLoanActivity` through the `finish_business` case.
		View view = View.inflate(getActivity(), R.layout.apply_list_empty_view,
				null);
		TextView finishBusiness = (TextView) view
				.findViewById(R.id.finish_business);
		finishBusiness.setText("已完成借款单");
		finishBusiness.setVisibility(View.VISIBLE);
		finishBusiness.setOnClickListener(this);
		TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
		emptyText.setText("暂时没有借款单");
		ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_image);
		emptyImage.setImageResource(R.drawable.apply_tab_one);
		listView.setEmptyView(view);
	}

	@Override
	protected void addItems(List items) {
		super.addItems(items);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager9;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.finish_business:
			Intent intent = new Intent();
			intent.setClass(getActivity(), FinshedLoanActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.view_down_to_up_translate, android.R.anim.fade_out);
			break;
		}
	}

    @Override
    protected BaseList processList(BaseList data) {
        // Each stored `Loan` row's JSON payload is parsed into a `ReqLoan`; null or empty input
        // gives an empty list.
        List<ReqLoan> list = new ArrayList();
        if(data != null && data.size() > 0) {
            for(int i = 0; i < data.size(); ++i) {
                list.add(JSON.parseObject(((Loan)data.get(i)).getJsonData(), ReqLoan.class));
            }
        }

        // The adapter's load-more footer turns on only for a page of at least 9999 rows.
        if(data != null && data.size() >= 9999) {
            ((LoanListAdapter)this.adapter).setLoadMoreEnabled(true);
        } else {
            ((LoanListAdapter)this.adapter).setLoadMoreEnabled(false);
        }

        // Page 1 replaces the adapter rows, and later pages are appended to them.
        if(((LoanListPresenter)this.presenter).getPage() == 1) {
            ((LoanListAdapter)this.adapter).setItems(list);
        } else {
            ((LoanListAdapter)this.adapter).addItems(list);
        }

        ((LoanListAdapter)this.adapter).notifyDataSetChanged();
        // The presenter's paging flag is forced off after every page, whatever the row count.
        if(this.presenter != null) {
            ((LoanListPresenter)this.presenter).setCanGetMore(false);
        }

        return super.processList(data);
    }
}
