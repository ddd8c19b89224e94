/*
 * Shows a pull-to-refresh list of pending authorizations, fed by result pages that the app-wide
 * presenter hands to processList. Each page's stored records are parsed from JSON into ReqApprove,
 * added to allApproves and shown, either replacing the adapter items on page 1 or appending to
 * them on later pages. A main-thread Handler ticks once a second, lowering end_time on the latest
 * page's items and redrawing. updateListState switches between browse mode and check mode, saving
 * and restoring the adapter contents. In check mode a tap toggles the row's selection and reports
 * it to an ItemSelectListener; in browse mode a tap opens the detail screen.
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
import com.belrerix.ekuaibao.approve.ApproveListPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.activity.AuthorizeDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedReimbursementActivity;
import com.belrerix.ekuaibao.view.approve.ApproveListAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;
import com.draralia.core.http.request.HttpStackWrapper;

public class AuthorizeApprovalFragment extends BaseGetMoreListFragment {

    /**
     * Footer row that opens the finished list; its measured height also sets the list's bottom
     * padding in createView.
     */
    public RelativeLayout finshedExprptLayout;
    /**
     * Items from the most recent page only; the countdown ticks over this list, and it stays null
     * until the first processList call.
     */
    private List<ReqApprove> approves;
    private boolean checkMode = false;
    /**
     * Presenter's load-more state, captured on entering check mode and put back on leaving it.
     */
    private boolean hasMore = false;
    private ItemSelectListener itemSelectListener;
    //已加载的全部待审批数据
    private List<ReqApprove> allApproves = new ArrayList<>();
    /**
     * Snapshot of the adapter items, taken on entering check mode with restore set and consumed
     * when check mode ends.
     */
    private List<ReqApprove> savedApproves;
    //还原已保存的待审批
    private boolean restoreSaved = false;

    /**
     * The request wrapper is ignored; the application's shared dataCache presenter is returned, so
     * its paging state is shared with any other user of that object.
     */
    @Override
    public ApproveListPresenter createManager(HttpStackWrapper request) {
        //复用应用的presenter
        return getApp().dataCache;
    }

    /**
     * Entering check mode turns paging off and shows only items whose status is not "410"; leaving
     * it restores paging and shows allApproves. With restore set, entering also snapshots the
     * adapter items and shows frees instead (or shows a toast and keeps the filtered list if frees
     * is empty); leaving puts the snapshot back. frees must be non-null when checkMode and restore
     * are both true, because size() is called on it.
     */
    public void updateListState(boolean checkMode, boolean restore, List<ReqApprove> frees) {
        this.checkMode = checkMode;
        restoreSaved = restore;
        if (this.checkMode) {
            // Read before setCanGetMore(false) below, which would otherwise overwrite the value to
            // restore.
            hasMore = ((ApproveListPresenter) presenter).canLoadMore();
            ((ApproveListPresenter) presenter).setCanGetMore(false);
            ((ApproveListAdapter) adapter).setLoadMoreEnabled(false);
            ((ApproveListAdapter) adapter).setItems(getActiveApproves());
        } else {
            ((ApproveListPresenter) presenter).setCanGetMore(hasMore);
            ((ApproveListAdapter) adapter).setLoadMoreEnabled(hasMore);
            ((ApproveListAdapter) adapter).setItems(allApproves);
        }
        if (restoreSaved) {
            if (this.checkMode) {
                // Copied into a new list, so clearItems and setItems below leave the snapshot
                // intact.
                savedApproves = new ArrayList<>();
                savedApproves.addAll(getAdapterApproves());
                if (frees.size() > 0) {
                    ((ApproveListAdapter) adapter).clearItems();
                    ((ApproveListAdapter) adapter).setItems(frees);
                } else {
                    ToastManager.peekInstance().showToast("没有自由流", 0);
                }
            } else {
                if (savedApproves != null) {
                    ((ApproveListAdapter) adapter).clearItems();
                    ((ApproveListAdapter) adapter).setItems(savedApproves);
                    // Cleared so that a later exit without a new snapshot does not reapply stale
                    // items.
                    savedApproves = null;
                }
            }
        }
        ((ApproveListAdapter) adapter).setCheckMode(this.checkMode);
        ((ApproveListAdapter) adapter).setClearPending(true);
        ((ApproveListAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Analytics hook runs before the click is handled.
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_finshed_exprpt:
                Intent intent = new Intent(getActivity(), FinshedReimbursementActivity.class);
                intent.putExtra("billtype", "B009");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager7;
    }

    /**
     * Loads records from the local database by the keys "610" and "B009" and hands them to addPage
     * with the given hasMore flag.
     */
    @Override
    void setHasMore(boolean hasMore) {
        //从数据库加载待审批数据
        addPage(ApproveOperator.loadApprovesByKeys(getActivity(), "610", "B009"), hasMore);
    }

    @Override
    void onOtherData(int code, Object data) {

    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onUnknownData(Object data) {
        super.onUnknownData(data);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        // Wires the footer row and its label, then registers this fragment as its click listener.
        finshedExprptLayout = (RelativeLayout) view.findViewById(R.id.rl_finshed_exprpt);
        ((TextView) view.findViewById(R.id.tv_finshed_exprpt)).setText(R.string.finshed_approve_exprpt_title);
        finshedExprptLayout.setOnClickListener(this);
        //修改listivew的底部间距
        final View listView = view.findViewById(R.id.list_view);
        // UNSPECIFIED specs let the footer measure its natural height before layout, so
        // getMeasuredHeight is usable right away; that height becomes the list's bottom padding.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        finshedExprptLayout.measure(w, h);
        listView.setPadding(0, 0, 0, finshedExprptLayout.getMeasuredHeight());
        return view;
    }

    @Override
    ApproveListAdapter createAdapter(Context context, PullRefreshListener pullToRefreshFragment) {
        return new ApproveListAdapter(context, pullToRefreshFragment);
    }

    /**
     * Returns whatever list the adapter's getItems gives back, so callers see the adapter's
     * current contents.
     */
    public List<ReqApprove> getAdapterApproves() {
        return ((ApproveListAdapter) adapter).getItems();
    }

    /**
     * Keeps items whose status is not "410"; for example, statuses "100" and "410" give a one-item
     * list. Every item's status must be non-null, or equals throws.
     */
    public List<ReqApprove> getActiveApproves() {
        List<ReqApprove> activeApproves = new ArrayList<>();
        List<ReqApprove> source = getAdapterApproves();
        for (ReqApprove appprove : source) {
            if (!appprove.getStatus().equals("410")) {
                activeApproves.add(appprove);
            }
        }
        return activeApproves;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Sticky-event subscriber: runs prepareRequest on a background executor, then removes the
     * sticky event so it is not delivered again on the next registration.
     */
    @Subscriber(tag = "AuthorizeApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI")
    private void updaptePushExprptUI() {
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        backgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                ((ApproveListPresenter) presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent("AuthorizeApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", NULL.class);
    }

    @Subscriber(tag = "AuthorizeApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE")
    private void updateExprptApprove(final Intent intent) {
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        backgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                ((ApproveListPresenter) presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent("AuthorizeApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", Intent.class);
    }

    /**
     * Message 1 is the countdown tick. Each tick subtracts 1 from end_time on every item in
     * approves, redraws the list, and schedules the next tick 1000 ms later. For example, an
     * end_time of 3 reaches 0 after three ticks.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (approves == null) {
                        return;
                    }
                    // Becomes true only when the loop runs, so an empty page stops the ticking.
                    boolean haveCount = false;
                    for (int i = 0; i < approves.size(); i++) {
                        haveCount = true;
                        ReqApprove approInfo = approves.get(i);
                        approInfo.setEnd_time(approInfo.getEnd_time() - 1);
                    }
                    ((ApproveListAdapter) adapter).notifyDataSetChanged();
                    if (haveCount) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        //重新开始倒计时
        if (countdownHandler != null) {
            // Pending ticks are dropped before a new one is sent; two chains running at once would
            // lower end_time twice per second.
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the tick chain before the view it redraws is torn down.
        countdownHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    protected void configurePullView(PullToRefreshListView pullView) {
        super.configurePullView(pullView);
        // Browse mode opens the tapped item's detail; check mode toggles the item's selection.
        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                if (!checkMode) {
                    final Intent intent = new Intent();
                    final ReqApprove reqApprove = (ReqApprove) adapterView.getItemAtPosition(position);
                    //已失效或已过期的条目从列表中移除
                    if (reqApprove.getStatus().equals("410") || reqApprove.getEnd_time() <= 0) {
                        ((ApproveListAdapter) adapter).getItems().remove(reqApprove);
                        approves.remove(reqApprove);
                        allApproves.remove(reqApprove);
                        ((ApproveListAdapter) adapter).notifyDataSetChanged();
                        AppPreferences.getInstance().setAuthorizeCount(AppPreferences.getInstance().getAuthorizeCount() - 1);
                        EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new NULL());
                    }
                    if (reqApprove != null) {
                        intent.putExtra("data", reqApprove);
                        intent.putExtra("from", "AuthorizeApprovalFragment");
                        intent.setClass(getActivity(), AuthorizeDetailActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    // The row's icon and text colours are set from the selection state before the
                    // toggle, so they show the state the toggle produces.
                    ApproveListAdapter.ViewHolder viewHolder = (ApproveListAdapter.ViewHolder) view.getTag();
                    if (!((ApproveListAdapter) adapter).isSelected(position)) {
                        viewHolder.checkIcon.setImageResource(R.drawable.list_item_checked);
                        viewHolder.strokeTimeText.setTextColor(getResources().getColor(R.color.C_54595b));
                        viewHolder.moneyText.setTextColor(getResources().getColor(R.color.C_54595b));
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
                        viewHolder.strokeTimeText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
                        viewHolder.moneyText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
                    }
                    view.setTag(viewHolder);
                    ((ApproveListAdapter) adapter).toggleSelection(position);
                    //客户端处理多选逻辑
                    if (itemSelectListener != null) {
                        ((ApproveListAdapter) adapter).setPendingCount(adapterView.getAdapter().getCount());
                        itemSelectListener.onItemSelected(position, (ReqApprove) adapterView.getAdapter().getItem(position));
                    }
                }
            }
        });
    }

    @Override
    protected BaseList processList(BaseList baseList) {
        // A fresh list for each page, so the countdown covers only the newest page's items.
        approves = new ArrayList<>();
        if (((ApproveListPresenter) presenter).getPage() == 1) {
            // Reloading page 1 discards the items gathered from earlier pages.
            allApproves.clear();
        }
        if (baseList != null && baseList.size() > 0) {
            for (int i = 0; i < baseList.size(); i++) {
                ReqApprove reqApprove = JSON.parseObject(((Approve) baseList.get(i)).getJsonData(), ReqApprove.class);
                approves.add(reqApprove);
                allApproves.add(reqApprove);
            }
        }
        // A page of 20 or more items enables load-more: 20 items turn it on, and 19 turn it off.
        if (baseList != null && baseList.size() >= 20) {
            ((ApproveListAdapter) adapter).setLoadMoreEnabled(true);
        } else {
            ((ApproveListAdapter) adapter).setLoadMoreEnabled(false);
        }
        int size = approves.size();
        // Page 1 replaces the adapter items and later pages append. allApproves is cleared when
        // page 1 is reloaded.
        if (((ApproveListPresenter) presenter).getPage() == 1) {
            ((ApproveListAdapter) adapter).setItems(approves);
        } else {
            ((ApproveListAdapter) adapter).addItems(approves);
        }
        ((ApproveListAdapter) adapter).notifyDataSetChanged();
        if (presenter != null) {
            ((ApproveListPresenter) presenter).updateCanGetMore(size);
        }
        // The countdown restarts with the new page; the pending tick is removed first to keep one
        // chain.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        countdownHandler.sendEmptyMessage(1);
        return super.processList(baseList);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, ReqApprove item);
    }
}
