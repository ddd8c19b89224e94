/*
 * Shows the user's request-money bills in a list backed by a PagedListPresenter, with each
 * processed page ending in a FINISH row. processList copies the page into HomeBills and stores the
 * bill count in AppPreferences, posting a sticky count-update event when the count changes. It
 * then replaces the adapter's items on page 1 or appends them on later pages. Tapping a row opens
 * the finished-bills screen for the FINISH row, the bill editor for status 100, or the detail
 * screen otherwise, and status 300 also starts a search for that bill id. A push event, or an
 * ExprptStatusResponseModel with code 100, re-runs the request on a background thread.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.ExprptStatusResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.PagedListPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.adapter.HomeBillsAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.FinshedExprptActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

@SuppressLint("ValidFragment")
public class ReqMoneyBillListFragment extends BaseGetMoreListFragment {

    /**
     * Bill id of the last tapped status-300 row, as passed to the presenter's search.
     */
    private String selectedBillId;

    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return createBillModel((EKuaiBaoRequest) request);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener pullRefreshListener) {
        return createBillAdapter(context, pullRefreshListener);
    }

    public PagedListPresenter createBillModel(EKuaiBaoRequest ekuaibaoRequest) {
        return new PagedListPresenter(getContext(), ekuaibaoRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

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

    /**
     * Re-prepares the request off the main thread, then removes the sticky event so it is not
     * delivered again.
     */
    @Subscriber(tag = "ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH")
    public void updateListFromPush() {
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                ((PagedListPresenter) presenter).prepareRequest();
            }
        });
        EventBus.getDefault().removeStickyEvent("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH", NULL.class);
    }

    @Override
    protected View createView(LayoutInflater inflater) {

        return super.createView(inflater);
    }

    @Override
    protected void configurePullView(PullToRefreshListView pullRefreshView) {
        super.configurePullView(pullRefreshView);
        pullRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                HomeBills homeBills = (HomeBills) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // getTag is checked for null first, so untagged rows fall through to the status
                // branches.
                if (homeBills.getTag() != null && homeBills.getTag().equals("FINISH")) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), FinshedExprptActivity.class);
                    i.putExtra("isbops", true);
                    startActivity(i);
                    // The finished-bills screen slides up from the bottom while this one fades
                    // out.
                    getActivity().overridePendingTransition(R.anim.view_down_to_up_translate, android.R.anim.fade_out);
                } else {
                    if (homeBills.getStatus().equals("100")) {
                        intent.setClass(getActivity(), RequestMoneyBillActivity.class);
                    } else if (homeBills.getStatus().equals("300")) {
                        // A row with status 300 and bill id 42 stores "42" and calls search("42")
                        // before the detail screen opens.
                        selectedBillId = homeBills.getBillid();
                        ((PagedListPresenter) presenter).search(selectedBillId);
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                    } else {
                        intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                    }
                    // All three non-FINISH branches pass the row itself along with from "0" and
                    // isbops true.
                    intent.putExtra("data", homeBills);
                    intent.putExtra("from", "0");
                    intent.putExtra("isbops", true);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    @Override
    void setHasMore(boolean hasMore) {

    }

    @Override
    protected void addPage(List page, boolean more) {
        super.addPage(page, more);
    }

    @Override
    protected void addItems(List list) {
        super.addItems(list);
    }

    @Override
    void onOtherData(int viewId, Object data) {
        // Only a status response with code "100" triggers a reload; other codes and other data
        // types are ignored here.
        if (data instanceof ExprptStatusResponseModel) {
            if (((ExprptStatusResponseModel) data).getCode().equals("100")) {
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        ((PagedListPresenter) presenter).prepareRequest();
                    }
                });
            }
        }
    }

    @Override
    protected void onUnknownData(Object data) {
        super.onUnknownData(data);
        List<HomeBills> h = new ArrayList<>();
        HomeBills homeBills = new HomeBills();
        homeBills.setTag("FINISH");
        homeBills.setStatus("111");
        homeBills.setTitle("查看已完成请款单");
        h.add(homeBills);
        ((HomeBillsAdapter) adapter).notifyDataSetChanged();
    }

    HomeBillsAdapter createBillAdapter(Context context, PullRefreshListener<?> pullRefreshListener) {
        return new HomeBillsAdapter(context, pullRefreshListener);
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
        v.getId();
    }

    @Override
    protected BaseList processList(BaseList list) {
        // Each element is cast to HomeBills, so the presenter must deliver only HomeBills in the
        // list.
        List<HomeBills> h = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HomeBills homeBills = (HomeBills) list.get(i);
                h.add(homeBills);
            }
        }
        // The stored count is compared with the raw list size, which does not include the FINISH
        // row; if 3 is stored and 4 arrive, 4 is stored and the sticky update-bill-count event is
        // posted.
        if(AppPreferences.getInstance().getMyReqMoneyBillCount()!=list.size())
        {
            AppPreferences.getInstance().setMyReqMoneyBillCount(list.size());
            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BILL_COUNT", new NULL());
        }
        // trailing entry that opens the finished bills
        HomeBills homeBills = new HomeBills();

        homeBills.setTag("FINISH");
        homeBills.setStatus("111");
        homeBills.setTitle("查看已完成请款单");
        h.add(homeBills);
        // Load-more stays off unless a page holds 9999 or more bills; a page of 20 disables it.
        if (null != list && list.size() >= 9999) {
            ((HomeBillsAdapter) adapter).setLoadMoreEnabled(true);
        } else {
            ((HomeBillsAdapter) adapter).setLoadMoreEnabled(false);
        }
        // On later pages each batch, including its own FINISH row, is appended after the existing
        // rows.
        if (((PagedListPresenter) presenter).getCurrentPage() == 1) {
            ((HomeBillsAdapter) adapter).setItems(h);
        } else {
            ((HomeBillsAdapter) adapter).addItems(h);
        }
        ((HomeBillsAdapter) adapter).notifyDataSetChanged();
        // After each page is handled, the presenter is told there is nothing more to fetch.
        if (presenter != null) {
            ((PagedListPresenter) presenter).setCanGetMore(false);
        }

        // The base class receives the unmodified list, not the copy with the FINISH row added.
        return super.processList(list);
    }
}
