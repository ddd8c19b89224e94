/*
 * Bank picker list: BankLocationManager loads result pages and runs keyword searches, and
 * processList shows each page. A page of 20 or more rows enables load-more. When the presenter's
 * next page is 1 the page replaces the items; otherwise it is appended. Tapping a row returns that
 * BankInfo as the activity result and closes the activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BankInfo;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.presenter.BankLocationManager;
import com.belrerix.ekuaibao.view.adapter.BankListAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

public class BankListFragment extends BaseGetMoreListFragment {

    @Override
    public BankLocationManager createManager(HttpStackWrapper requestListener) {
        return new BankLocationManager(getActivity(), (EKuaiBaoRequest) requestListener);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        //没有处理
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        //没有处理
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Hands the keyword to the presenter; the results come back through processList.
     */
    public void searchBanks(String keyword) {
        ((BankLocationManager) presenter).search(keyword);
    }

    @Override
    protected void configurePullView(PullToRefreshListView pullView) {
        super.configurePullView(pullView);
        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // List positions are offset by one from adapter indexes, so position 0 is ignored
                // and position 1 maps to adapter item 0.
                if (position > 0) {
                    BankInfo bankInfo = ((BankListAdapter) adapter).getItem(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("BankInfo", bankInfo);
                    // The caller receives the chosen bank under the "BankInfo" extra with
                    // RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    void setHasMore(boolean hasMore) {
    }

    @Override
    void onOtherData(int code, Object data) {
    }

    @Override
    BankListAdapter createAdapter(Context context, PullRefreshListener pullToRefreshFragment) {
        return new BankListAdapter(context, pullToRefreshFragment);
    }

    @Override
    protected BaseList processList(BaseList baseList) {
        // 20 rows enable load-more and 19 disable it; a null page disables it.
        if (baseList != null && baseList.size() >= 20) {
            ((BankListAdapter) adapter).setLoadMoreEnabled(true);
        } else {
            ((BankListAdapter) adapter).setLoadMoreEnabled(false);
        }
        // A null baseList counts as an empty page.
        int size = baseList != null ? baseList.size() : 0;
        // A next page of 1 means this is a fresh query, so its results replace the list rather
        // than being appended.
        if (((BankLocationManager) presenter).getNextPage() == 1) {
            ((BankListAdapter) adapter).setItems(baseList);
        } else {
            ((BankListAdapter) adapter).addItems(baseList);
        }
        ((BankListAdapter) adapter).notifyDataSetChanged();
        // The page size, 0 for a null page, drives the presenter's can-get-more state.
        if (presenter != null) {
            ((BankLocationManager) presenter).updateCanGetMore(size);
        }
        return super.processList(baseList);
    }
}
