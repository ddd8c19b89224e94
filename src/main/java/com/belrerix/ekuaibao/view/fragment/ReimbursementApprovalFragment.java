/*
 * Shows approval records in a paged pull-to-refresh list and switches it between a browse mode and
 * an edit mode where rows can be checked. processList turns each loaded page's Approve rows from
 * JSON into ReqApprove objects and sets load-more from the page size. It then replaces or appends
 * the shown rows, or, in edit mode, adds them to pendingList instead. refreshList swaps the
 * adapter between a caller-supplied list and the pendingList snapshot, and keeps the presenter's
 * can-load-more flag in savedCheckState while editing. Two sticky EventBus subscribers rerun the
 * presenter's request on a background executor, and item taps either open a detail screen or
 * toggle a row.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.dao.Approve;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.ApproveCountPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.ReimbursementApprovalAdapter;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class ReimbursementApprovalFragment extends BaseGetMoreListFragment {

	/**
	 * Told about each toggle in edit mode; when null, taps only change the row and the adapter.
	 */
	private ItemCheckListener itemCheckListener;
	private FavUserListener favUserListener;
	/**
	 * True while rows are checkable; the item click handler and processList branch on it.
	 */
	private boolean editMode = false;
	/**
	 * The presenter's can-load-more value, taken when edit mode starts and after each page loaded
	 * during it, and put back when edit mode ends; it starts false, so leaving edit mode without
	 * entering it turns load-more off.
	 */
	private boolean savedCheckState = false;
	/**
	 * refreshList swaps the adapter contents only while this is true.
	 */
	private boolean loaded = false;
    /**
     * Rows to restore when edit mode ends; null means nothing is waiting to be restored.
     */
    private List<ReqApprove> pendingList;
	@Override
	public BaseManager createManager(HttpStackWrapper request) {
		return createPresenter((EKuaiBaoRequest) request);
	}

	@Override
	LoadMoreAdapter createAdapter(Context context, PullRefreshListener refreshListener) {
		return newAdapter(context, refreshListener);
	}

	/**
	 * Ignores the request and returns the presenter held by the application, so page number and
	 * load-more state live outside this fragment.
	 */
	public ApproveCountPresenter createPresenter(EKuaiBaoRequest request) {
		return getApp().approveCountPresenter;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Subscriber(tag = "ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE")
	private void updateExprptApprove(final Intent intent) {
		BackgroundExecutor executor = new BackgroundExecutor();
		executor.post(new Runnable() {
			@Override
			public void run() {
                ((ApproveCountPresenter) presenter).prepareRequest();
			}
		});
		String user = intent.getStringExtra("add_fav_user");
		// A missing or empty "add_fav_user" extra is skipped.
		if (favUserListener != null && !StringUtils2.isEmpty(user)) {
			favUserListener.onFavUserAdded(user);
		}

		EventBus.getDefault().removeStickyEvent("ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", Intent.class);
	}

	/**
	 * Entering edit mode saves and disables load-more; leaving restores it. For example, if
	 * canLoadMore is true on entry, savedCheckState becomes true and paging stops, then leaving
	 * sets both presenter and adapter back to true.
	 */
	public void refreshList(boolean editMode,final boolean loaded,final List<ReqApprove> list) {
		this.editMode = editMode;
		this.loaded = loaded;
		if (this.editMode) {
			savedCheckState = ((ApproveCountPresenter) presenter).canLoadMore();
			((ApproveCountPresenter) presenter).setCanGetMore(false);
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(false);

		} else {
			((ApproveCountPresenter) presenter).setCanGetMore(savedCheckState);
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(savedCheckState);
		}
		if(this.loaded){
			Log.e("dbg","get into -->>"+this.loaded);
			if(this.editMode){
				// Snapshots the adapter's current items through getCheckedItems before the
				// caller's list replaces them.
				pendingList = new ArrayList<ReqApprove>();
                pendingList.addAll(getCheckedItems());
				// An empty list keeps the current rows and only shows a toast.
				if(list.size()>0){
					((ReimbursementApprovalAdapter) adapter).clearItems();
					((ReimbursementApprovalAdapter) adapter).setItems(list);
				}else {
					ToastManager.peekInstance().showToast("没有自由流",0);
				}

			}else{
				// A null snapshot leaves the rows untouched.
				if(pendingList!=null){
					((ReimbursementApprovalAdapter) adapter).clearItems();
					((ReimbursementApprovalAdapter) adapter).setItems(pendingList);
					// Cleared so a second exit from edit mode does not restore the same rows
					// again.
					pendingList = null;
				}

			}

		}
		((ReimbursementApprovalAdapter) adapter).setCheckMode(this.editMode);
		((ReimbursementApprovalAdapter) adapter).setSelectionReset(true);
		((ReimbursementApprovalAdapter) adapter).notifyDataSetChanged();
	}

	@Subscriber(tag = "ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI")
	private void udaptePushExprptUI() {
		BackgroundExecutor executor = new BackgroundExecutor();
		executor.post(new Runnable() {
			@Override
			public void run() {
                ((ApproveCountPresenter) presenter).prepareRequest();
			}
		});
		EventBus.getDefault().removeStickyEvent("ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", NULL.class);
	}

	public RelativeLayout finishedLayout;

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = super.createView(inflater);
		// This bottom bar stays over the list, so its height drives the list padding below.
		finishedLayout = (RelativeLayout) view.findViewById(R.id.rl_finshed_exprpt);
		TextView bottomText = (TextView) view.findViewById(R.id.tv_finshed_exprpt);
		bottomText.setText(R.string.finshed_approve_exprpt);
		finishedLayout.setOnClickListener(this);
		View listView = view.findViewById(R.id.list_view);
		// A zero size with UNSPECIFIED lets the bar report its natural size before any layout pass
		// has run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		finishedLayout.measure(w, h);
		// keep the last list rows visible above the bottom bar
		listView.setPadding(0, 0, 0, finishedLayout.getMeasuredHeight());
		return view;
	}

	@Override
	protected void configurePullView(PullToRefreshListView listView) {
		super.configurePullView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// In browse mode the bill type picks the detail screen; any other type opens
				// nothing.
				if (!editMode) {
					Intent intent = new Intent();
					ReqApprove approve = (ReqApprove) parent.getItemAtPosition(position);
					if (approve != null) {
						intent.putExtra("data", approve);
						if (approve.getBilltype().equals("B001")) {
							// The expense screen gets "5" as its "from" extra, while the other two
							// get the fragment name.
							intent.putExtra("from", "5");
							intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
							getActivity().startActivity(intent);
						} else if (approve.getBilltype().equals("B002")) {
							intent.putExtra("from", "ReimbursementApprovalFragment");
							intent.setClass(getActivity(), LoanDetailActivity.class);
							getActivity().startActivity(intent);
						} else if (approve.getBilltype().equals("B003")) {
							intent.putExtra("from", "ReimbursementApprovalFragment");
							intent.setClass(getActivity(), BusinessTripDetailActivity.class);
							getActivity().startActivity(intent);
						}
					}
				} else {
					// Row visuals change before toggleChecked, so isChecked still reports the old
					// state: an unchecked row gets the checked icon and darker text.
					ReimbursementApprovalAdapter.ApprovalItemHolder holder = (ReimbursementApprovalAdapter.ApprovalItemHolder) view.getTag();
					if (!((ReimbursementApprovalAdapter) adapter).isChecked(position)) {
						holder.checkIcon.setImageResource(R.drawable.list_item_checked);
						holder.nameText.setTextColor(getResources().getColor(R.color.C_54595b));
						holder.moneyText.setTextColor(getResources().getColor(R.color.C_54595b));
					} else {
						holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
						holder.nameText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
						holder.moneyText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
					}
					view.setTag(holder);
					((ReimbursementApprovalAdapter) adapter).toggleChecked(position);
					if (itemCheckListener != null) {
						((ReimbursementApprovalAdapter) adapter).setPendingCount(parent.getAdapter().getCount());
						itemCheckListener.onItemChecked(position, (ReqApprove) parent.getAdapter().getItem(position));
					}

				}

			}
		});
	}

	@Override
	void onOtherData(int type, Object o) {

	}

	@Override
	void setHasMore(boolean hasMore) {
        // Ignores the server result and adds a page read from local storage with fixed keys,
        // passing hasMore through.
        List<ReqApprove> approvesByKeys = ApproveOperator.
                loadApprovesByKeys(getActivity(), "200", "B001");

        addPage(approvesByKeys,hasMore);
	}

	ReimbursementApprovalAdapter newAdapter(Context context, PullRefreshListener<?> refreshListener) {
		return new ReimbursementApprovalAdapter(context, refreshListener);
	}

	public List<ReqApprove> getCheckedItems() {
		return ((ReimbursementApprovalAdapter) adapter).getItems();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager7;
	}

	@Override
	protected void onUnknownData(Object resp) {
		super.onUnknownData(resp);
	}

	@Override
	protected BaseList processList(BaseList list) {
		List<ReqApprove> approves = new ArrayList<ReqApprove>();
		// A null or empty list leaves approves empty.
		if (list != null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				approves.add(JSON.parseObject(((Approve) list.get(i)).getJsonData(), ReqApprove.class));
			}
		}
		// A page of 20 or more rows enables load-more, so 20 rows turn it on and 19 turn it off;
		// edit mode always turns it off.
		if (!editMode && list != null && list.size() >= 20) {
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(true);
		} else {
			((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(false);
		}
		int size = approves.size();
        // Page 1 replaces rows, so a refresh drops old data; later pages append. In edit mode the
        // shown rows stay and the snapshot restored on leaving it is updated instead.
        if (editMode) {
			// Page 1 starts a fresh snapshot; later pages extend it.
			if (pendingList == null || ((ApproveCountPresenter) presenter).getPage() == 1) {
				pendingList = new ArrayList<ReqApprove>();
			}
			pendingList.addAll(approves);
		} else if (((ApproveCountPresenter) presenter).getPage() == 1) {
			((ReimbursementApprovalAdapter) adapter).setItems(approves);
		} else {
			((ReimbursementApprovalAdapter) adapter).addItems(approves);
		}
		((ReimbursementApprovalAdapter) adapter).notifyDataSetChanged();

		if (presenter != null) {
            ((ApproveCountPresenter) presenter).updateCanGetMore(size);
			if (editMode) {
				savedCheckState = ((ApproveCountPresenter) presenter).canLoadMore();
				((ApproveCountPresenter) presenter).setCanGetMore(false);
			}
		}
		// The base class still receives the unparsed list.
		return super.processList(list);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()){
			// The bottom bar opens the finished list for bill type "B001" with a slide-up enter
			// animation.
			case R.id.rl_finshed_exprpt:
				Intent intent = new Intent(getActivity(),FinshedReimbursementActivity.class);
				intent.putExtra("billtype", "B001");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.view_down_to_up_translate,android.R.anim.fade_out);
				break;

			default:
				break;
		}

	}

	public void setItemCheckListener(ItemCheckListener itemCheckListener) {
		this.itemCheckListener = itemCheckListener;
	}

	public void setFavUserListener(FavUserListener listener) {
		favUserListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public interface ItemCheckListener {

		void onItemChecked(int position, ReqApprove approve);
	}

	public interface FavUserListener {
		void onFavUserAdded(String phone);
	}

    @Override
    protected int getFragmentType() {
        // Type 1 when the application reports support, otherwise 0.
        return getApp().isSupported() ? 1 : 0;
    }
}
