/*
 * Lists approval bills of type B005 in a pull-to-refresh, load-more list, and lets a host switch
 * it into a check mode for picking bills. Pages come from local Approve rows, which processList
 * parses from JSON into ReqApprove; page 1 replaces the list and later pages are appended. Event
 * bus tags trigger a background prepareRequest on the BillCountPresenter and then remove their
 * sticky event. showApproves swaps the shown items and load-more state when entering and leaving
 * check mode. It keeps the earlier items in cachedApproves until check mode ends. A bottom bar
 * opens the finished-bills screen, and item clicks either open a detail screen or toggle a check.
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
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BillCountPresenter;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.ReimbursementApprovalAdapter;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class ReqMoneyBillApprovalFragment extends BaseGetMoreListFragment {

    public RelativeLayout finishedBar;
    private ItemCheckListener itemCheckListener;
    private FavUserListener favUserListener;
    /**
     * Holds the items shown before check mode began, kept until showApproves leaves check mode; it
     * is null otherwise.
     */
    private List<ReqApprove> cachedApproves;

    private boolean selectMode = false;
    /**
     * Load-more state saved on entering check mode and restored on leaving it. It starts false, so
     * leaving check mode without first entering it turns load-more off.
     */
    private boolean savedSelectable = false;

    private boolean hasData = false;

    /**
     * The request must be an EKuaiBaoRequest or the cast throws ClassCastException.
     */
    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return createPresenter((EKuaiBaoRequest) request);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newAdapter(context, listener);
    }

    public BillCountPresenter createPresenter(EKuaiBaoRequest request) {
        return new BillCountPresenter(getContext(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Subscriber(tag = "ReqMoneyBillApprovalFragment.ACTION_UPDATE_REQMONEYBILL_APPROVE")
    private void updateExprptApprove(Intent intent){

        // The presenter's prepareRequest is posted to a background executor. An optional id under
        // add_fav_user then goes to the favorite-user listener. Finally the sticky event for this
        // tag is removed so it is not delivered again on the next registration.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((BillCountPresenter) presenter).prepareRequest();
            }
        });


        //认证后添加常用联系人
        String mailId = intent.getStringExtra("add_fav_user");
        // Needs both a listener and a non-empty id; otherwise the id is ignored.
        if (favUserListener != null && !StringUtils2.isEmpty(mailId)) {
            favUserListener.onFavUserAdded(mailId);
        }

        EventBus.getDefault().removeStickyEvent("ReqMoneyBillApprovalFragment.ACTION_UPDATE_REQMONEYBILL_APPROVE", Intent.class);

    }

    public void showApproves(boolean selectMode, boolean hasData, List<ReqApprove> approves) {
        this.selectMode = selectMode;
        this.hasData = hasData;

        // Entering check mode saves the presenter's load-more flag and disables load-more in both
        // presenter and adapter. Leaving check mode restores the saved flag to both.
        if (this.selectMode) {
            savedSelectable = ((BillCountPresenter) presenter).canLoadMore();
            ((BillCountPresenter) presenter).setCanGetMore(false);
            ((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(false);
        } else {
            ((BillCountPresenter) presenter).setCanGetMore(savedSelectable);
            ((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(savedSelectable);
        }

        // Items are only swapped when hasData is true. Entering check mode caches the current
        // items and shows approves, or shows a toast and keeps the current items if approves is
        // empty. Leaving check mode puts the cached items back once and clears the cache.
        if (hasData) {
            if (this.selectMode) {
                // A new list is filled so the cache does not share the list object returned by
                // getItems.
                cachedApproves = new ArrayList<>();
                cachedApproves.addAll(getSelectedApproves());
                if (approves.size() > 0) {
                    ((ReimbursementApprovalAdapter) adapter).clearItems();
                    ((ReimbursementApprovalAdapter) adapter).setItems(approves);
                } else {
                    ToastManager.peekInstance().showToast("没有自由流", 0);
                }
            } else if (cachedApproves != null) {
                ((ReimbursementApprovalAdapter) adapter).clearItems();
                ((ReimbursementApprovalAdapter) adapter).setItems(cachedApproves);
                cachedApproves = null;
            }
        }

        ((ReimbursementApprovalAdapter) adapter).setCheckMode(this.selectMode);
        ((ReimbursementApprovalAdapter) adapter).setSelectionReset(true);
        // Check mode and a selection reset are applied on every call, whether or not the items
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "ReqMoneyBillApprovalFragment.ACTION_UPDATE_PUSH_REQMONEYBILL_UI")
    private void udaptePushExprptUI(){
        // Runs the same background refresh as the update tag but takes no payload. The sticky
        // event is removed under simple-eventbus's NULL type, which it uses for parameterless
        // subscribers.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((BillCountPresenter) presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent("ReqMoneyBillApprovalFragment.ACTION_UPDATE_PUSH_REQMONEYBILL_UI", NULL.class);
    }

    @Override
    protected int getFragmentType() {
        // Type 1 when the app reports support, otherwise 0.
        return getApp().isSupported() ? 1 : 0;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {

        View rootView = super.createView(layoutInflater);
        finishedBar = (RelativeLayout) rootView.findViewById(R.id.rl_finshed_exprpt);
        final TextView tv = (TextView) rootView.findViewById(R.id.tv_finshed_exprpt);
        tv.setText(R.string.finshed_approve_exprpt);
        finishedBar.setOnClickListener(this);
        View listView = rootView.findViewById(R.id.list_view);
        // The bar is measured with unspecified specs because it has not been laid out yet, so its
        // height would still read zero. The measured height then becomes the list's bottom
        // padding.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        finishedBar.measure(w, h);
        // keep the last list rows clear of the bottom bar
        listView.setPadding(0, 0, 0, finishedBar.getMeasuredHeight());

        return rootView;
    }

    @Override
    protected void configurePullView(PullToRefreshListView listView) {
        super.configurePullView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Outside check mode a click opens the bill's detail screen with the item and two
                // fixed extras; a null item is ignored.
                if (!selectMode) {
                    Intent intent = new Intent();
                    ReqApprove item = (ReqApprove) parent.getItemAtPosition(position);
                    if (item != null) {
                        intent.putExtra("data", item);
                        intent.putExtra("from", "5");
                        intent.putExtra("isbops", true);
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    // In check mode the row's look is set from the state before toggling. An
                    // unchecked row gets the checked icon and dark text, and a checked row gets
                    // the unchecked icon and light text. Only then is the adapter's flag flipped,
                    // so the look and the flag stay in step.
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

                    // The listener hears of every toggle, after the adapter's pending count is set
                    // to the list adapter's full item count.
                    if (itemCheckListener != null) {
                        ((ReimbursementApprovalAdapter) adapter).setPendingCount(parent.getAdapter().getCount());
                        itemCheckListener.onItemChecked(position, (ReqApprove) parent.getAdapter().getItem(position));
                    }
                }
            }
        });

    }

    @Override
    void setHasMore(boolean hasMore) {
        // Loads locally stored approvals for the two keys and adds them as one page, together with
        // the hasMore flag.
        addPage(ApproveOperator.loadApprovesByKeys(getActivity(), "200", "B005"), hasMore);
    }

    @Override
    void onOtherData(int type, Object data) {
    }

    ReimbursementApprovalAdapter newAdapter(Context context, PullRefreshListener<?> listener) {
        return new ReimbursementApprovalAdapter(context, listener);
    }

    public List<ReqApprove> getSelectedApproves() {
        return ((ReimbursementApprovalAdapter) adapter).getItems();
    }

    @Override
    protected BaseList processList(BaseList result) {
        List<ReqApprove> list = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                Approve approve = (Approve) result.get(i);

                list.add(JSON.parseObject(approve.getJsonData(), ReqApprove.class));
            }
        }
        // Load-more is shown only when the raw page has at least 20 rows. For example, 20 rows
        // keep it on and 7 rows turn it off.
        if (result != null && result.size() >= 20) {
            ((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(true);
        } else {
            ((ReimbursementApprovalAdapter) adapter).setLoadMoreEnabled(false);
        }

        int count = list.size();

        // Page 1 replaces the adapter items, so a refresh drops older pages; later pages are
        // appended.
        if (((BillCountPresenter) presenter).getPageIndex() == 1) {
            ((ReimbursementApprovalAdapter) adapter).setItems(list);
        } else {
            ((ReimbursementApprovalAdapter) adapter).addItems(list);
        }
        adapter.notifyDataSetChanged();

        // The presenter updates its own can-get-more flag from the parsed count before the base
        // class handles the result.
        if (presenter != null) {
            ((BillCountPresenter) presenter).updateCanGetMore(count);
        }
        return super.processList(result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager7;
    }

    @Override
    protected void onUnknownData(Object data) {
        super.onUnknownData(data);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The tracking agent and the base handler see every click before this fragment's own cases
        // run.
        VdsAgent.onClick(this,view);
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_finshed_exprpt:
                //已报销页面
                intent = new Intent(getActivity(), FinshedReimbursementActivity.class);
                // The finished screen is given the bill type and slides up from the bottom while
                // this screen fades out.
                intent.putExtra("billtype", "B005");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called on each check toggle with the clicked position and its item.
     */
    public interface ItemCheckListener {
        void onItemChecked(int position, ReqApprove approve);
    }

    /**
     * Receives the id read from the update event's add_fav_user extra.
     */
    public interface FavUserListener {
        void onFavUserAdded(String userId);
    }
}
