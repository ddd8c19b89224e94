/*
 * Shows the pay-side list of approval records in a pull-to-refresh list backed by the
 * application-wide ApprovePresenter. Three EventBus sticky events drive it: two re-run
 * prepareRequest on a background executor, and the third switches batch selection on or off. Each
 * handler then removes its sticky event so it is not delivered again. Pages of Approve rows are
 * parsed from JSON into ReqApprove in processList, which replaces the adapter items on page 1 and
 * appends them on later pages. A row tap either opens a detail screen chosen by bill type or, in
 * batch mode, toggles that row's check and reports it to itemSelectListener.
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
import com.belrerix.ekuaibao.presenter.ApprovePresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StrUtil;
import com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedPayReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.ReimbursementListAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class PayReimbursementFragment extends BaseGetMoreListFragment {
    static final String ACTION_UPDATE_EXPRPT_APPROVE = "PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE";
    static final String ACTION_UPDATE_EXPRPT_PUSH_UI = "PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI";
    static final String ACTION_UPDATE_EXPRPT_PILIANG = "PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PILIANG";
    public RelativeLayout finishedLayout;
    /**
     * batchMode is true while rows are selectable; savedCheckState holds the presenter's load-more
     * flag from just before batch mode began, so leaving batch mode can restore it.
     */
    private boolean      batchMode       = false;
    private boolean      savedCheckState = false;
    private ItemSelectListener itemSelectListener;
    private FavUserListener    favUserListener;

    private TitleBar titleBar;

    @Subscriber(tag = ACTION_UPDATE_EXPRPT_APPROVE)
    public void updateExprptApprove(final Intent intent) {
        // prepareRequest runs through BackgroundExecutor instead of directly on the EventBus
        // delivery thread.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((ApprovePresenter) presenter).prepareRequest();
            }
        });
        // The favourite-user extra is optional: a missing or empty value, or no registered
        // listener, skips the callback.
        String favUser = intent.getStringExtra("add_fav_user");
        if (favUserListener != null && !StrUtil.isEmpty(favUser)) {
            favUserListener.onFavUserAdded(favUser);
        }
        EventBus.getDefault().removeStickyEvent(ACTION_UPDATE_EXPRPT_APPROVE, Intent.class);
    }

    @Subscriber(tag = ACTION_UPDATE_EXPRPT_PUSH_UI)
    public void updateExprptPushUI() {
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((ApprovePresenter) presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent(ACTION_UPDATE_EXPRPT_PUSH_UI, NULL.class);
    }


    /**
     * 批量审批
     */
    @Subscriber(tag = ACTION_UPDATE_EXPRPT_PILIANG)
    public void updateExprptPiliang(final Intent intent) {
        // The default is the negation of the current mode, so an intent without "isBatch" toggles:
        // batchMode false with no extra becomes true.
        batchMode = intent.getBooleanExtra("isBatch", !batchMode);
        if (batchMode) {
            // Entering batch mode records the presenter's load-more flag and then turns paging off
            // in both the presenter and the adapter. Leaving batch mode turns both back to the
            // recorded flag.
            savedCheckState = ((ApprovePresenter) presenter).canLoadMore();
            ((ApprovePresenter) presenter).setCanGetMore(false);
            ((ReimbursementListAdapter) adapter).setLoadMoreEnabled(false);
        } else {
            ((ApprovePresenter) presenter).setCanGetMore(savedCheckState);
            ((ReimbursementListAdapter) adapter).setLoadMoreEnabled(savedCheckState);
        }
        ((ReimbursementListAdapter) adapter).setSelectable(batchMode);
        ((ReimbursementListAdapter) adapter).setClearing(true);
        ((ReimbursementListAdapter) adapter).notifyDataSetChanged();
        EventBus.getDefault().removeStickyEvent(ACTION_UPDATE_EXPRPT_PILIANG, Intent.class);
    }

    @Override
    protected int getFragmentType() {
        // Returns 3 when the host activity shows both the approve and pay tabs, 2 when it shows
        // exactly one, and 1 when it shows neither. The host must be a
        // ReimbursementApprovalAndPayActivity, or the cast throws ClassCastException.
        return ((ReimbursementApprovalAndPayActivity) getActivity()).isApproveTabVisible() && ((ReimbursementApprovalAndPayActivity) getActivity()).isPayTabVisible() ? 3 : ((ReimbursementApprovalAndPayActivity) getActivity()).isApproveTabVisible() || ((ReimbursementApprovalAndPayActivity) getActivity()).isPayTabVisible() ? 2 : 1;
    }

    @Override
    public void initTitleBar(TitleBar j) {
        super.initTitleBar(j);
        // The title bar is kept so this fragment can refer to it after the base class has set it
        // up.
        titleBar = j;
        titleBar.setImageviewRightLeftResource(0);
        titleBar.setImageviewRightMidResource(0);
        titleBar.setImageviewRightResource(0);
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
    public BaseManager createManager(HttpStackWrapper request) {
        // The request is passed along, but getPresenter ignores it.
        return getPresenter((EKuaiBaoRequest) request);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newApproveAdapter(context, listener);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * The request argument is ignored; the fragment shares the application's existing presenter
     * instead of building its own.
     */
    public ApprovePresenter getPresenter(EKuaiBaoRequest request) {
        return getApp().approveService;
    }

    public List<ReqApprove> getCheckedItems() {
        return ((ReimbursementListAdapter) adapter).getItems();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        finishedLayout = (RelativeLayout) view.findViewById(R.id.rl_finshed_exprpt);
        TextView finishedText = (TextView) view.findViewById(R.id.tv_finshed_exprpt);
        finishedText.setText(R.string.finshed_pay_exprpt);
        // The bar and its label both use this fragment as click handler, and onClick treats the
        // two ids the same way.
        finishedLayout.setOnClickListener(this);
        finishedText.setOnClickListener(this);
        View listView = view.findViewById(R.id.list_view);
        // The finished-bills bar is measured with UNSPECIFIED specs, so its natural height is
        // known before layout. That height becomes the list's bottom padding.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        finishedLayout.measure(widthSpec, heightSpec);
        int top = 0;
        listView.setPadding(0, top, 0, finishedLayout.getMeasuredHeight());
        return view;
    }

    @Override
    protected void configurePullView(PullToRefreshListView view) {
        super.configurePullView(view);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Outside batch mode a tap opens a detail screen, and the "from" extra and
                // "isbops" flag differ by bill type. A null item at the position does nothing.
                if (!batchMode) {
                    Intent intent = new Intent();
                    ReqApprove item = (ReqApprove) parent.getItemAtPosition(position);
                    if (item != null) {
                        intent.putExtra("data", item);
                        // getBilltype() is called on the left, so a null bill type throws here. A
                        // bill type other than B001, B002 or B005 opens no screen.
                        if (item.getBilltype().equals("B002")) {
                            intent.putExtra("from", "PayReimbursementFragment");
                            intent.setClass(getActivity(), LoanDetailActivity.class);
                        } else if (item.getBilltype().equals("B001")) {
                            intent.putExtra("from", "4");
                            intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        }else if (item.getBilltype().equals("B005")) {
                            intent.putExtra("from", "4");
                            intent.putExtra("isbops",true);
                            intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                        }
                        // setClass is the only call here that sets a component, so an intent that
                        // matched no branch is never started.
                        if (intent.getComponent() != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                } else {
                    // The row's ViewHolder is restyled right away from the state before the
                    // toggle. An unchecked row gets the checked icon and C_54595b text; a checked
                    // row gets the unchecked icon and C_b1b9bd text.
                    ReimbursementListAdapter.ViewHolder tag = (ReimbursementListAdapter.ViewHolder) view.getTag();
                    if (!((ReimbursementListAdapter) adapter).isChecked(position)) {
                        tag.checkIcon.setImageResource(R.drawable.list_item_checked);
                        tag.title.setTextColor(getResources().getColor(R.color.C_54595b));
                        tag.amount.setTextColor(getResources().getColor(R.color.C_54595b));
                    } else {
                        tag.checkIcon.setImageResource(R.drawable.list_item_uncheck);
                        tag.title.setTextColor(getResources().getColor(R.color.C_b1b9bd));
                        tag.amount.setTextColor(getResources().getColor(R.color.C_b1b9bd));
                    }
                    view.setTag(tag);
                    ((ReimbursementListAdapter) adapter).toggleChecked(position);

                    // The listener is given the item from the parent's own adapter at the raw tap
                    // position, and the pending-clear count is set to that adapter's full count
                    // first.
                    if (itemSelectListener != null) {
                        ((ReimbursementListAdapter) adapter).setPendingClearCount(parent.getAdapter().getCount());
                        itemSelectListener.onItemSelected(position, (ReqApprove) parent.getAdapter().getItem(position));
                    }
                }

            }
        });
    }

    @Override
    void setHasMore(boolean z) {
        // Local rows come from ApproveOperator.loadApproves with the key "320", and they are added
        // as a page with the given has-more flag.
        addPage(ApproveOperator.loadApproves(getActivity(), "320"), z);
    }

    @Override
    void onOtherData(int type, Object data) {

    }

    ReimbursementListAdapter newApproveAdapter(Context context,
                                               PullRefreshListener<?> listener) {
        return new ReimbursementListAdapter(context, listener);
    }

    @Override
    protected BaseList processList(BaseList list) {
        // Each Approve stores its record as a JSON string, which fastjson parses into a
        // ReqApprove. A null or empty list gives an empty result, and that is still passed to the
        // adapter.
        java.util.List<ReqApprove> reqApproves = new ArrayList<ReqApprove>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Approve approve = (Approve) list.get(i);
                ReqApprove reqApprove = JSON.parseObject(approve.getJsonData(), ReqApprove.class);
                reqApproves.add(reqApprove);
            }
        }
        // 20 rows is the full-page threshold. A page of 20 or more rows enables load-more, and a
        // page of 19 disables it.
        if (list != null && list.size() >= 20) {
            ((ReimbursementListAdapter) adapter).setLoadMoreEnabled(true);
        } else {
            ((ReimbursementListAdapter) adapter).setLoadMoreEnabled(false);
        }
        int ret = reqApproves.size();
        // Page index 1 means a fresh load, so the adapter's items are replaced; any later page is
        // appended to the rows already shown.
        if (((ApprovePresenter) presenter).getPageIndex() == 1) {
            ((ReimbursementListAdapter) adapter).setItems(reqApproves);
        } else {
            ((ReimbursementListAdapter) adapter).addItems(reqApproves);
        }
        ((ReimbursementListAdapter) adapter).notifyDataSetChanged();
        if (presenter != null)
            ((ApprovePresenter) presenter).updateCanGetMore(ret);
        return super.processList(list);
    }

    @Override
    protected int getTotalCount(List data) {
        // Reports 20 when load-more is enabled and 0 otherwise, whatever the size of data.
        return ((ReimbursementListAdapter) adapter).isLoadMoreEnabled() ? 20 : 0;
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // The bar and its text open the same finished-bills screen, which slides up while this one
        // fades out.
        switch (view.getId()) {
            case R.id.rl_finshed_exprpt:
                startActivity(new Intent(getActivity(), FinshedPayReimbursementActivity.class));
                getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                break;
            case R.id.tv_finshed_exprpt:
                startActivity(new Intent(getActivity(), FinshedPayReimbursementActivity.class));
                getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                break;

        }
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setFavUserListener(FavUserListener listener) {
        this.favUserListener = listener;
    }

    /**
     * Called only in batch mode, after a row's check has been toggled.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position, ReqApprove item);
    }

    /**
     * Called from updateExprptApprove when the intent carries a non-empty "add_fav_user" extra.
     */
    public interface FavUserListener {
        void onFavUserAdded(String user);
    }
}
