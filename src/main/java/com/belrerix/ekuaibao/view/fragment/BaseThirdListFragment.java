/*
 * Shows a list that is pulled up at its end: the layout root must be a PullToRefreshListView,
 * which is set to pull from the end only. Its footer labels are set and the subclass adapter goes
 * on the inner ListView. Pulls do nothing until the subclass calls initRefreshListener, which
 * sends each refresh to the abstract onRefresh. Both broadcast callbacks are empty.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

/**
 * 最简单的列表Fragment，不包含自动加载更多逻辑的显示。
 */
public abstract class BaseThirdListFragment<T extends ListDataAdapter, B extends BaseManager<EKuaiBaoRequest>> extends BaseFragment<B> {

    public PullToRefreshListView pullListView;
    protected T adapter; //适配器
    public ListView listView; //ListView

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        //空实现
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        //空实现
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        pullListView = (PullToRefreshListView) inflater.inflate(getLayoutId(), null);
        // Only a pull at the bottom of the list starts a refresh; the top does not respond.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The proxy is for the end (footer) layout only, so these labels apply to the pull-up
        // indicator.
        ILoadingLayout mLvFooterLoadingFrame = pullListView.getLoadingLayoutProxy(false, true);
        mLvFooterLoadingFrame.setPullLabel("上拉加载更多...");
        mLvFooterLoadingFrame.setRefreshingLabel("正在载入...");
        mLvFooterLoadingFrame.setReleaseLabel("放开以刷新...");
        // The adapter is set on the wrapped ListView, not on the pull wrapper.
        listView = pullListView.getRefreshableView();
        //创建适配器
        adapter = createAdapter(getActivity());
        //设置ListView属性
        onListViewCreated(listView);
        //设置适配器
        listView.setAdapter(adapter);
        // The pull wrapper is the fragment's whole view.
        return pullListView;
    }

    /**
     * Description 初始化刷新监听
     */
    protected void initRefreshListener() {
        // Must run after createView, since pullListView is only set there.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                BaseThirdListFragment.this.onRefresh(refreshView);
            }
        });
    }



    /**
     * Description 处理刷新
     */
    abstract void onRefresh(PullToRefreshBase<ListView> refreshView);

    //创建适配器
    abstract T createAdapter(Context context);


    //返回布局id
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager5;
    }

    //Listview创建完成后执行的动作
    abstract void onListViewCreated(ListView listView);

    /**
     * Description 添加数据源
     */
    protected void addItems(List<? extends IBaseModel> items) {
        // Items passed while the adapter is null are dropped.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }
}
