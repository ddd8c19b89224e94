/*
 * Shows a pull-to-refresh list of approval requests of bill type B003, with a select mode that the
 * host switches through refreshList. Each page of stored Approve records arrives in processList.
 * There each record's JSON is parsed into a ReqApprove, and the result either replaces the rows,
 * is appended to them, or in select mode goes into a saved copy of the rows that is put back when
 * select mode ends. Tapping a row opens a detail screen chosen by bill type. In select mode a tap
 * toggles the row's check and reports it to an ItemCheckListener. Event bus messages make the
 * shared presenter prepare a new request on a background executor.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Approve;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.ApprovalPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.ReimbursementApprovalAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

@SuppressWarnings("unchecked")
public class ApplyApprovalFragment extends BaseGetMoreListFragment {

	/**
	 * Bar that opens the finished list. Its measured height becomes the list's bottom padding in
	 * createView.
	 */
	public RelativeLayout finishedLayout;
	/**
	 * 选中模式
	 */
	private boolean selectMode = false;

	/**
	 * Saved copy of the rows taken on entering select mode. It is set back to null once those rows
	 * are put back on leaving select mode.
	 */
	private List<ReqApprove> selectedApproves;

	private ItemCheckListener itemCheckListener;
	private FavUserListener favUserListener;

	/** 原状态下是否可以加载更多的缓存 */
	private boolean savedCheckAll = false;

	/**
	 * Rows are swapped in refreshList only when the caller passes true here.
	 */
	private boolean hasData = false;

	@Override
	public BaseManager createManager(HttpStackWrapper presenter) {
		// Whatever request is passed, the app's single shared ApprovalPresenter is returned,
		// because getPresenter ignores its argument.
		return getPresenter((EKuaiBaoRequest)presenter);
	}

	public ApprovalPresenter getPresenter(EKuaiBaoRequest presenter){
		return getApp().approvalPresenter;
	}


	@Subscriber(tag = "ApplyApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI")
	private void udaptePushExprptUI(){
		// The request is prepared on a BackgroundExecutor rather than inside this subscriber.
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((ApprovalPresenter)presenter).prepareRequest();
			}
		});
		// Removing the sticky event stops it from being delivered again to subscribers that
		// register later.
		EventBus.getDefault().removeStickyEvent("ApplyApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", NULL.class);
	}

	@Subscriber(tag = "ApplyApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE")
	private void updateExprptApprove(Intent intent){
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((ApprovalPresenter)presenter).prepareRequest();
			}
		});
		// The favourite-user listener fires only when the intent carries a non-empty
		// "add_fav_user" extra and a listener is set.
		String userID = intent.getStringExtra("add_fav_user");
		if (favUserListener != null && !StringUtils2.isEmpty(userID)) {
			favUserListener.onFavUserSelected(userID);
		}
		EventBus.getDefault().removeStickyEvent("ApplyApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", Intent.class);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = super.createView(inflater);
		finishedLayout = (RelativeLayout) view.findViewById(R.id.rl_finshed_exprpt);
		((TextView)view.findViewById(R.id.tv_finshed_exprpt)).setText(R.string.finshed_approve_exprpt);
		finishedLayout.setOnClickListener(this);
		View viewPage = view.findViewById(R.id.list_view);
		// Measuring with UNSPECIFIED before layout gives the bar's natural height, which is then
		// reserved as bottom padding on the list.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
        finishedLayout.measure(w, h);
		viewPage.setPadding(0,0,0,finishedLayout.getMeasuredHeight());
		return view;
	}

	public void refreshList(boolean selectMode, boolean hasData, List<ReqApprove> selectedApproves) {
		this.selectMode = selectMode;
		this.hasData = hasData;
		// Entering select mode saves whether more pages could load and then switches loading off.
		// Leaving it restores that saved flag, which is false if select mode was never entered.
		if(this.selectMode){
			savedCheckAll = ((ApprovalPresenter) presenter).canLoadMore();
			((ApprovalPresenter) presenter).setCanGetMore(false);
			((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(false);
		}else{
			((ApprovalPresenter) presenter).setCanGetMore(savedCheckAll);
			((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(savedCheckAll);
		}

		if (hasData){
			if (this.selectMode) {
				this.selectedApproves = new ArrayList<ReqApprove>();
				this.selectedApproves.addAll(getSelectedApproves());
				// With no rows to keep, a toast is shown and the adapter's items are left as they
				// are.
				if (selectedApproves.size() > 0) {
					((ReimbursementApprovalAdapter) adapter).clearItems();
					((ReimbursementApprovalAdapter) adapter).setItems(selectedApproves);
				} else {
					ToastManager.peekInstance().showToast("没有自由流", Toast.LENGTH_SHORT);
				}
			} else if (!this.selectMode && this.selectedApproves != null) {
				((ReimbursementApprovalAdapter) adapter).clearItems();
				((ReimbursementApprovalAdapter) adapter).setItems(this.selectedApproves);
				// Clearing the saved rows keeps a later refresh outside select mode from putting
				// back stale rows.
				this.selectedApproves = null;
			}
		}
		((ReimbursementApprovalAdapter)adapter).setCheckMode(selectMode);
		((ReimbursementApprovalAdapter)adapter).setSelectionReset(true);
		((ReimbursementApprovalAdapter)adapter).notifyDataSetChanged();
	}

	@Override
	protected void configurePullView(PullToRefreshListView pullView) {
		super.configurePullView(pullView);
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Outside select mode, B001 opens the expense detail with "from" set to "5", B002
				// opens the loan detail, and B003 opens the trip detail. Any other bill type opens
				// nothing.
				if (!selectMode) {
					Intent intent = new Intent();
					final ReqApprove container = (ReqApprove) parent
							.getItemAtPosition(position);
					if (container != null) {
						intent.putExtra("data", container);
						if (container.getBilltype().equals("B001")) {
							intent.putExtra("from", "5");
							intent.setClass(getActivity(),
									ExpenseAccountDetailActivity.class);
							getActivity().startActivity(intent);
						} else if (container.getBilltype().equals("B002")) {
							intent.putExtra("from",
									"ReimbursementApprovalFragment");
							intent.setClass(getActivity(),
									LoanDetailActivity.class);
							getActivity().startActivity(intent);
						} else if (container.getBilltype().equals("B003")) {
							intent.putExtra("from",
									"ReimbursementApprovalFragment");
							intent.setClass(getActivity(),
									BusinessTripDetailActivity.class);
							getActivity().startActivity(intent);
						}
					}
				}
				else {
					// The holder is restyled from the state before toggleChecked runs. An
					// unchecked row gets the checked icon and the darker text colour, and a
					// checked row gets the reverse.
					ReimbursementApprovalAdapter.ApprovalItemHolder holder = (ReimbursementApprovalAdapter.ApprovalItemHolder) view.getTag();
					if (!((ReimbursementApprovalAdapter) adapter)
							.isChecked(position)) {
						holder.checkIcon
								.setImageResource(R.drawable.list_item_checked);
						holder.nameText.setTextColor(getResources().getColor(R.color.C_54595b));
						holder.moneyText.setTextColor(getResources().getColor(R.color.C_54595b));
					} else {
						holder.checkIcon
								.setImageResource(R.drawable.list_item_uncheck);
						holder.nameText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
						holder.moneyText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
					}
					view.setTag(holder);
					((ReimbursementApprovalAdapter) adapter).toggleChecked(position);
					// The pending count is taken from the list's own adapter, and the listener
					// receives that adapter's item at the tapped position.
					if (itemCheckListener != null) {
						((ReimbursementApprovalAdapter) adapter)
								.setPendingCount(parent.getAdapter().getCount());
						itemCheckListener
								.onItemChecked(position,
										(ReqApprove) parent.getAdapter().getItem(position));
					}
				}
			}
		});
	}
	
	public interface ItemCheckListener {
		public void onItemChecked(int position, ReqApprove approve);
	}

	/**
	 * 用于用户选择了一个常用的审批人
	 *
	 */
	public interface FavUserListener {
		public void onFavUserSelected(String userID);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager7;
	}



	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		// Opens the finished list for bill type B003, sliding up while the current screen fades
		// out.
		case R.id.rl_finshed_exprpt:
			Intent intent = new Intent(getActivity(), FinshedReimbursementActivity.class);
			intent.putExtra("billtype", "B003");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.view_down_to_up_translate,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}


	public void setItemCheckListener(ItemCheckListener itemCheckListener) {
		this.itemCheckListener = itemCheckListener;
	}

	public void setFavUserListener(FavUserListener favUserListener) {
		this.favUserListener = favUserListener;
	}

	public List<ReqApprove> getSelectedApproves(){
		return ((ReimbursementApprovalAdapter)adapter).getItems();
	}


	@Override
	protected int getFragmentType() {
		// This fragment reports type 0, and ApprovalHistoryFragment reports 1.
		return 0;
	}

	@Override
	protected BaseList processList(BaseList list){
		// This local list shadows the field of the same name and holds only this page's parsed
		// rows.
		List<ReqApprove> selectedApproves = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ReqApprove approve = JSON.parseObject(((Approve)list.get(i)).getJsonData(), ReqApprove.class);
				selectedApproves.add(approve);
			}
		}
		// Load more is enabled only outside select mode and only when the raw page held at least
		// 20 records. For example, a page of 20 enables it, while 19 or any page in select mode
		// disables it.
		if (!selectMode && list != null && list.size() >= 20) {
			((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(true);
		}else{
			((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(false);
		}

		int size = selectedApproves.size();
		// Page 1 replaces the items (a refresh), and later pages append. In select mode the shown
		// rows stay and the snapshot restored on leaving it is updated instead.
		if (selectMode) {
			// Page 1 is a refresh, so it starts a new saved copy instead of appending to the old
			// one.
			if (this.selectedApproves == null || ((ApprovalPresenter)presenter).getPage() == 1) {
				this.selectedApproves = new ArrayList<ReqApprove>();
			}
			this.selectedApproves.addAll(selectedApproves);
		} else if (((ApprovalPresenter)presenter).getPage() == 1) {
			((ReimbursementApprovalAdapter)adapter).setItems(selectedApproves);
		}else {
			((ReimbursementApprovalAdapter)adapter).addItems(selectedApproves);
		}
		((ReimbursementApprovalAdapter)adapter).notifyDataSetChanged();
		// The presenter decides from the parsed count whether more pages exist. In select mode
		// that answer is stored in savedCheckAll and loading stays off, so leaving select mode
		// restores it.
		if(presenter != null ){
			((ApprovalPresenter)presenter).updateCanGetMore(size);
			if (selectMode) {
				savedCheckAll = ((ApprovalPresenter) presenter).canLoadMore();
				((ApprovalPresenter) presenter).setCanGetMore(false);
			}
		}
		return super.processList(list);
	}

	@Override
	void onOtherData(int key, Object value) {

	}

	@Override
	LoadMoreAdapter createAdapter(Context context, PullRefreshListener adapter) {
		return createAdapter2(context, adapter);
	}

	ReimbursementApprovalAdapter createAdapter2(Context context, PullRefreshListener<?> adapter) {
		return new ReimbursementApprovalAdapter(context, adapter);
	}

	@Override
	void setHasMore(boolean hasMore) {
		// The next page is loaded from the local store using the keys "200" and "B003", and
		// hasMore is passed through to addPage.
		addPage(ApproveOperator.loadApprovesByKeys(getActivity(), "200", "B003"),hasMore);
	}


	@Override
	protected void onUnknownData(Object value) {
		super.onUnknownData(value);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
