/*
 * Shows a pull-to-refresh list of business trips that a BusinessTripTemplateManager presenter
 * fetches and a BusinessTripAdapter renders. Each page the base class passes to processList holds
 * BusinessTrip rows whose JSON text is parsed into ReqBusinessTrip objects. The first page
 * replaces the adapter's items and later pages are appended. A page of 20 or more rows turns on
 * load-more. Tapping a row opens BusinessTripDetailActivity for that trip, and setKeyword stores a
 * filter and makes the presenter reload with it.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.draralia.core.http.request.HttpStackWrapper;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.view.adapter.BusinessTripAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BusinessTripPayList extends BaseGetMoreListFragment {

    /**
     * Search filter given to the presenter when it is built and again on each setKeyword call;
     * null until a keyword is set.
     */
    private String keyword = null;

    @Override
    public BaseManager createManager(HttpStackWrapper loader) {
        // The base class supplies the request wrapper, and the cast requires it to be an
        // EKuaiBaoRequest.
        return createLoader((EKuaiBaoRequest) loader);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener plistener) {
        return createListAdapter(context, plistener);
    }


    public BusinessTripTemplateManager createLoader(EKuaiBaoRequest request) {
        // Captures the keyword at creation time; later changes reach the presenter only through
        // setKeyword.
        return new BusinessTripTemplateManager(getContext(), request, keyword);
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
        // Type code read by the base fragment: 1 here, where the other fragments in this package
        // return 0.
        return 1;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return super.createView(inflater);
    }

    @Override
    protected void configurePullView(PullToRefreshListView lv) {
        super.configurePullView(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
                // The item comes from the adapter, whose items processList fills with
                // ReqBusinessTrip objects.
                ReqBusinessTrip detailEntity = (ReqBusinessTrip) arg0.getItemAtPosition(arg2);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BusinessTripDetailActivity.class);
                intent.putExtra("data", detailEntity);
                // The "from" extra carries this class name as a plain string next to the trip in
                // "data".
                intent.putExtra("from", "BusinessTripPayList");
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    void setHasMore(boolean hasMore) {

    }

    @Override
    protected void addPage(List orginList, boolean getNew) {
        super.addPage(orginList, getNew);
    }

    @Override
    protected void addItems(List orginList) {
        super.addItems(orginList);
    }

    @Override
    void onOtherData(int methodId, Object header) {

    }

    /**
     * processList casts the adapter field to BusinessTripAdapter, so this factory must keep
     * returning that type.
     */
    BusinessTripAdapter createListAdapter(Context context, PullRefreshListener<?> plistener) {
        return new BusinessTripAdapter(context, plistener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager9;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        view.getId();
    }



    @Override
    protected BaseList processList(BaseList plist) {
        // Stays empty when plist is null or empty; on page 1 that still clears the adapter through
        // setItems.
        List<ReqBusinessTrip> newData = new ArrayList<>();
        if (plist != null && plist.size() > 0) {
            for (int i = 0; i < plist.size(); i++) {
                BusinessTrip data = (BusinessTrip) plist.get(i);
                // Each row stores its trip as JSON text, which fastjson maps onto ReqBusinessTrip
                // fields.
                ReqBusinessTrip e = JSON.parseObject(data.getJsonData(),ReqBusinessTrip.class);
                newData.add(e);
            }
        }
        Logger.error("hcc","newData-->>"+newData);
        // a full page of 20 means more may follow
        if (plist != null && plist.size() >= 20){
            ((BusinessTripAdapter) adapter).setLoadMoreEnabled(true);
        }else{
            ((BusinessTripAdapter) adapter).setLoadMoreEnabled(false);
        }
        // Equals the page's row count, for example 20 for a full page or 0 for a null list.
        int size = newData.size();
        // A next-page value of 1 is treated as a fresh load whose rows replace the list. Any other
        // value appends, so a second page of 20 adds rows 21 to 40.
        if(((BusinessTripTemplateManager) presenter).getNextPage() == 1) {
            ((BusinessTripAdapter) adapter).setItems(newData);
        } else {
            ((BusinessTripAdapter) adapter).addItems(newData);
        }
        ((BusinessTripAdapter) adapter).notifyDataSetChanged();
        // The presenter uses the parsed count to decide whether to keep fetching pages.
        if (presenter != null) ((BusinessTripTemplateManager) presenter).updateCanGetMore(size);
        // The base class still receives the raw list after the adapter has been updated.
        return super.processList(plist);
    }

    /**
     * Triggers an immediate reload, so the presenter must already exist when the host calls this.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        ((BusinessTripTemplateManager) presenter).reloadWithFilter(keyword);
    }

}
