/*
 * Shows a plain list with no paging: the layout root itself must be a ListView, which gets the
 * subclass adapter after the onListViewCreated hook. Both broadcast callbacks are empty, so rows
 * arrive only through addItems calls from subclasses.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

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
public abstract class BaseListFragment<T extends ListDataAdapter> extends BaseFragment<BaseManager<EKuaiBaoRequest>> {

    /**
     * Set in createView and null before it; addItems checks for that.
     */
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
        // The cast requires any layout from getLayoutId to have a ListView as its root view.
        listView = (ListView) inflater.inflate(getLayoutId(), null);
        //创建适配器
        adapter = createAdapter(getActivity());
        //设置ListView属性
        onListViewCreated(listView);
        //设置适配器
        listView.setAdapter(adapter);
        // The ListView is itself the fragment's whole view.
        return listView;
    }

    //创建适配器
    abstract T createAdapter(Context context);

    //返回布局id
    protected int getLayoutId() {
        return R.layout.layout_listview_in_viewpager3;
    }

    //Listview创建完成后执行的动作
    protected void onListViewCreated(ListView listView) {
    }
    /**
     * Description 添加数据源
     */
    protected void addItems(List<? extends IBaseModel> items) {
        // Items passed before createView, while the adapter is still null, are dropped.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }
}
