/*
 * Shows a paged, searchable list of bills and opens the detail screen for a tapped bill. The
 * presenter is built with the current search key, and each page it loads comes back through
 * processList. On page 1 that page replaces the adapter's rows, and on later pages it is appended.
 * The page size then decides whether load-more stays enabled and is reported back to the
 * presenter. setSearchKey writes to the presenter, so it must only be called after createManager
 * has run.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ReimbursementListPresenter;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.view.adapter.HomeBillsAdapter2;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

public class FinshedReqMoneyBillListFragment extends BaseGetMoreListFragment {
    /**
     * Null unless given by the one-argument constructor or setSearchKey; it is read only when the
     * presenter is created, and setSearchKey also pushes later changes to the presenter.
     */
    private String searchKey = null;

    @Override
    public BaseManager createManager(HttpStackWrapper stackWrapper) {
        // The cast requires the wrapper handed in to be an EKuaiBaoRequest; any other
        // HttpStackWrapper throws ClassCastException here.
        return createPresenter((EKuaiBaoRequest) stackWrapper);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return createBillAdapter(context, listener);
    }

    public FinshedReqMoneyBillListFragment() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so a key passed
     * here is not restored then; the lint warning for that is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FinshedReqMoneyBillListFragment(String searchKey) {
        this.searchKey = searchKey;
    }

    public ReimbursementListPresenter createPresenter(EKuaiBaoRequest request) {
        // The presenter gets searchKey as it stands at creation time; later keys reach it only
        // through setFilter in setSearchKey.
        return new ReimbursementListPresenter(getActivity(), request, searchKey);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected void configurePullView(PullToRefreshListView listView) {
        super.configurePullView(listView);
        // 配置列表可以监听列表的动作
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The click is reported to the instrumentation agent before the normal handling
                // runs.
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                // The row object is cast to HomeBills, so the adapter must hold only HomeBills at
                // clickable positions.
                HomeBills bills = (HomeBills) parent
                        .getItemAtPosition(position);
                // The bill and two fixed flags are passed to the detail activity under the keys
                // "data", "from" and "isbops".
                intent.putExtra("data", bills);
                intent.putExtra("from", "0");
                intent.putExtra("isbops", true);
                intent.setClass(getActivity(),
                        ExpenseAccountDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    void setHasMore(boolean has) {

    }

    @Override
    void onOtherData(int code, Object data) {

    }

    HomeBillsAdapter2 createBillAdapter(Context context,
                                        PullRefreshListener<?> listener) {
        return new HomeBillsAdapter2(context, listener);
    }

    @Override
    protected BaseList processList(BaseList list) {
        // A null or empty page yields an empty list, which on page 1 clears the adapter's rows.
        List<HomeBills> items = new ArrayList<HomeBills>();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }

        // A page of 20 or more items enables load-more; a shorter page is treated as the last.
        if (list != null && list.size() >= 20)
            ((HomeBillsAdapter2) adapter).setLoadMoreEnabled(true);
        else
            ((HomeBillsAdapter2) adapter).setLoadMoreEnabled(false);
        // pageSize counts only this page, not the running total, and the presenter uses it to
        // decide whether more pages exist.
        int pageSize = items.size();
        // Page 1 replaces the rows and later pages append; e.g. page 1 with 20 bills shows 20 with
        // load-more on, then page 2 with 7 appends to 27 and turns load-more off.
        if (((ReimbursementListPresenter) presenter).getPage() == 1) {
            ((HomeBillsAdapter2) adapter).setItems(items);
        } else {
            ((HomeBillsAdapter2) adapter).addItems(items);
        }
        ((HomeBillsAdapter2) adapter).notifyDataSetChanged();
        if (presenter != null) {
            ((ReimbursementListPresenter) presenter)
                    .updateCanGetMore(pageSize);
        }

        // The base class's own list handling runs only after the adapter has been updated.
        return super.processList(list);
    }

    public void setSearchKey(String searchKey) {
        // The presenter's filter changes together with the field, but no reload is started here.
        this.searchKey = searchKey;
        ((ReimbursementListPresenter) presenter).setFilter(searchKey);
    }

}
