/*
 * Shows the current user's loan bills awaiting approval in a pull-to-refresh list, with a bottom
 * bar that opens the finished list. Rows come from the local database: `setHasMore` loads stored
 * approves and hands them to `addPage`, and `processList` parses each stored JSON row into a
 * `ReqApprove`. Outside edit mode, tapping a row opens the detail screen for its bill type. In
 * edit mode, tapping a row toggles its check state and reports it to an `ItemCheckListener`.
 * `refreshList` switches between the two modes and stores the normal rows and paging flag so they
 * can be put back on leaving edit mode. Event-bus tags trigger a background re-request through the
 * shared presenter.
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
import com.belrerix.ekuaibao.presenter.ApproveListPresenter;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.ReimbursementApprovalAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;
import com.draralia.core.http.request.HttpStackWrapper;

public class LoanApprovalFragment extends BaseGetMoreListFragment {
	private LoanApprovalFragment.ItemCheckListener itemCheckListener;
	private LoanApprovalFragment.FavUserListener favUserListener;

	@Override
	protected void onUnknownData(Object object) {
		super.onUnknownData(object);
	}

	@Override
	void onOtherData(int cmd, Object result) {
	}

	/**
	 * Ignores the request wrapper and returns the application's shared presenter, so every user of
	 * `getApp().approveListPresenter` shares its page counter and paging flag.
	 */
	public ApproveListPresenter createManager(HttpStackWrapper request) {
		return getApp().approveListPresenter;
	}

    /**
     * Set only by `refreshList`; it picks between opening details and toggling checks on tap, and
     * between showing and caching parsed rows.
     */
    private boolean isEditMode = false;
    /**
     * Holds the presenter's paging flag while edit mode forces it off, so leaving edit mode can
     * put it back.
     */
    private boolean hasMorePages = false;
    private boolean needRefresh = false;
    /**
     * The normal-mode rows kept while edit mode shows other rows; it is null when nothing is
     * waiting to be restored.
     */
    private List<ReqApprove> cachedApproves;

	/**
	 * The request runs on a background executor, and the sticky event is removed afterwards so
	 * that registering again does not replay it.
	 */
	@Subscriber(tag = "LoanApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI")
    private void udaptePushExprptUI() {
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((ApproveListPresenter) presenter).prepareRequest();
			}
		});
        EventBus.getDefault().removeStickyEvent("LoanApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", NULL.class);
	}

	@Subscriber(tag = "LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE")
	private void updateExprptApprove(Intent intent) {
		new BackgroundExecutor().post(new Runnable() {
			@Override
			public void run() {
				((ApproveListPresenter) presenter).prepareRequest();
			}
		});
		// A non-empty "add_fav_user" extra is passed to the listener after the refresh is posted;
		// a missing or empty extra, or no listener, skips this.
		String favUser = intent.getStringExtra("add_fav_user");
		if (favUserListener != null && !StringUtils2.isEmpty(favUser)) {
			favUserListener.onFavUserAdded(favUser);
		}
		EventBus.getDefault().removeStickyEvent("LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", Intent.class);
	}

	@Override
	public void configFilter(IntentFilter filter) {
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	public RelativeLayout finishedExprptLayout;

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = super.createView(inflater);
		// The bar is measured with UNSPECIFIED specs because no layout pass has run yet, so
		// `getMeasuredHeight` gives its natural height for the list padding below.
		finishedExprptLayout = (RelativeLayout) view
				.findViewById(R.id.rl_finshed_exprpt);
		TextView finishedExprptText = (TextView) view
				.findViewById(R.id.tv_finshed_exprpt);
		finishedExprptText.setText(R.string.finshed_approve_exprpt);
		finishedExprptLayout.setOnClickListener(this);
		View listView = view.findViewById(R.id.list_view);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		finishedExprptLayout.measure(w, h);
		// keep the last list rows visible above the bottom bar
		listView.setPadding(0, 0, 0, finishedExprptLayout.getMeasuredHeight());
		return view;
	}

	@Override
	protected void configurePullView(PullToRefreshListView pullView) {
		super.configurePullView(pullView);
		pullView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						VdsAgent.onItemClick(this, parent, view, position, id);
						// In normal mode the bill type picks the screen: B001 opens the expense
						// detail with from "5", B002 the loan detail and B003 the business-trip
						// detail. Any other type, or a null item, opens nothing.
						if (!isEditMode) {
							Intent intent = new Intent();
							ReqApprove data = (ReqApprove) parent.getItemAtPosition(position);
							if (data != null) {
								intent.putExtra("data", data);
								if (data.getBilltype().equals("B001")) {
									intent.putExtra("from", "5");
									intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
									getActivity().startActivity(intent);
								} else if (data.getBilltype().equals("B002")) {
									intent.putExtra("from", "ReimbursementApprovalFragment");
									intent.setClass(getActivity(), LoanDetailActivity.class);
									getActivity().startActivity(intent);
								} else if (data.getBilltype().equals("B003")) {
									intent.putExtra("from", "ReimbursementApprovalFragment");
									intent.setClass(getActivity(), BusinessTripDetailActivity.class);
									getActivity().startActivity(intent);
								}
							}
						} else {
							// The colours are chosen from the check state before `toggleChecked`
							// flips it. An unchecked row gets the checked icon and the darker
							// text, and a checked row goes back to the grey text.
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
							// The adapter's pending count is set to the list adapter's total count
							// only when a listener is registered, just before that listener is
							// told the position and item.
							if (itemCheckListener != null) {
                                ((ReimbursementApprovalAdapter) adapter).setPendingCount(parent.getAdapter().getCount());
								itemCheckListener.onItemChecked(position, (ReqApprove)parent.getAdapter().getItem(position));
							}
						}
					}
				});

	}

	@Override
	void setHasMore(boolean hasMore) {
		// Loads the stored approves selected by the keys "200" and "B002" and adds them as one
		// page, passing the `hasMore` flag through.
		this.addPage(ApproveOperator.loadApprovesByKeys(getActivity(), "200", "B002"), hasMore);
	}

	@Override
	ReimbursementApprovalAdapter createAdapter(Context context,
			PullRefreshListener parent) {

		return new ReimbursementApprovalAdapter(context, parent);
	}

	/**
	 * Returns whatever the adapter's `getItems` yields. `refreshList` copies this into
	 * `cachedApproves` when it enters edit mode.
	 */
	public List<ReqApprove> getCheckedApproves() {
		return ((ReimbursementApprovalAdapter) adapter).getItems();
	}

    @Override
    protected BaseList processList(BaseList data) {
        // Each row is an `Approve` whose JSON payload is parsed into a `ReqApprove`; null or empty
        // input gives an empty list.
        List<ReqApprove> approves = new ArrayList();
        if(data != null && data.size() > 0) {
            for(int apply = 0; apply < data.size(); ++apply) {
                approves.add(JSON.parseObject(((Approve)data.get(apply)).getJsonData(), ReqApprove.class));
            }
        }
        // Load-more is offered only outside edit mode and when the raw page has at least 20 rows;
        // for example, 20 rows enable it and 19 disable it.
        if(!isEditMode && data != null && data.size() >= 20) {
            ((ReimbursementApprovalAdapter)this.adapter).setLoadMoreEnabled(true);
        } else {
            ((ReimbursementApprovalAdapter)this.adapter).setLoadMoreEnabled(false);
        }

        int i = approves.size();
        // Page 1 replaces the list, and later pages append to it. The size taken before this step
        // tells the presenter whether more pages may exist. In edit mode the shown rows stay and
        // the cache restored on leaving it is updated instead.
        if(isEditMode) {
            if(cachedApproves == null || ((ApproveListPresenter)this.presenter).getPage() == 1) {
                cachedApproves = new ArrayList<>();
            }
            cachedApproves.addAll(approves);
        } else if(((ApproveListPresenter)this.presenter).getPage() == 1) {
            ((ReimbursementApprovalAdapter)this.adapter).setItems(approves);
        } else {
            ((ReimbursementApprovalAdapter)this.adapter).addItems(approves);
        }

        ((ReimbursementApprovalAdapter)this.adapter).notifyDataSetChanged();

        // The parsed count goes to `updateCanGetMore` first. In edit mode the result is then moved
        // into `hasMorePages` and the presenter's flag is forced off, so no further page loads
        // while rows are being selected.
        if(((ApproveListPresenter)this.presenter) != null) {
            ((ApproveListPresenter)this.presenter).updateCanGetMore(i);
            if(isEditMode) {
                hasMorePages = ((ApproveListPresenter)this.presenter).canLoadMore();
                ((ApproveListPresenter)this.presenter).setCanGetMore(false);
            }
        }

        return super.processList(data);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.layout_listview_in_viewpager7;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);

		switch (v.getId()) {
		case R.id.rl_finshed_exprpt:
			Intent intent = new Intent(getActivity(),
					FinshedReimbursementActivity.class);
			intent.putExtra("billtype", "B002");
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.view_down_to_up_translate, android.R.anim.fade_out);
			break;
		}
	}

    /**
     * Updates the mode flags and paging first, then swaps rows only if `needRefresh`, and always
     * pushes the mode to the adapter at the end.
     */
    public void refreshList(boolean isEditMode, boolean needRefresh, List<ReqApprove> approvesToLoad) {
        this.isEditMode = isEditMode;
        this.needRefresh = needRefresh;
        if (this.isEditMode) {
            // On entering edit mode the current paging flag is saved before it is turned off. On
            // leaving, the saved value re-enables paging on both the presenter and the adapter.
            hasMorePages = ((ApproveListPresenter)presenter).canLoadMore();
            ((ApproveListPresenter)presenter).setCanGetMore(false);
            ((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(false);
        } else {
            ((ApproveListPresenter)presenter).setCanGetMore(hasMorePages);
            ((ReimbursementApprovalAdapter)adapter).setLoadMoreEnabled(hasMorePages);
        }

        if (this.needRefresh) {
            if (this.isEditMode) {
                // On entering edit mode the current rows are copied to the cache. They are
                // replaced by `approvesToLoad` only if it has entries; otherwise a toast is shown
                // and the rows stay. `approvesToLoad` must be non-null here.
                cachedApproves = new ArrayList<>();
                cachedApproves.addAll(getCheckedApproves());
                if (approvesToLoad.size() > 0) {
                    ((ReimbursementApprovalAdapter)adapter).clearItems();
                    ((ReimbursementApprovalAdapter)adapter).setItems(approvesToLoad);
                } else {
                    ToastManager.peekInstance().showToast("没有自由流", 0);
                }
            } else {
                // On leaving edit mode the cached rows are restored once, and the cache is then
                // cleared so that a later refresh cannot restore them again.
                if (cachedApproves != null) {
                    ((ReimbursementApprovalAdapter)adapter).clearItems();
                    ((ReimbursementApprovalAdapter)adapter).setItems(cachedApproves);
                    cachedApproves = null;
                }
            }
        }

        ((ReimbursementApprovalAdapter)adapter).setCheckMode(this.isEditMode);
        ((ReimbursementApprovalAdapter)adapter).setSelectionReset(true);
        ((ReimbursementApprovalAdapter)adapter).notifyDataSetChanged();
    }

	public void setItemCheckListener(ItemCheckListener listener) {
		this.itemCheckListener = listener;
	}

	@Override
	protected int getFragmentType() {
		// The type depends on `getApp().isSupported()`: 2 when it is true, 1 when it is false.
		return getApp().isSupported() ? 2 : 1;
	}

	public void setFavUserListener(FavUserListener listener) {
		this.favUserListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives a non-empty "add_fav_user" value taken from an approve-update event.
	 */
	public interface FavUserListener {
		public void onFavUserAdded(String staff);
	}

	/**
	 * Called after each toggle in edit mode with the row position and its `ReqApprove`.
	 */
	public interface ItemCheckListener {
		public void onItemChecked(int positon, ReqApprove approve);
	}
}
