package com.belrerix.ekuaibao.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerix.ekuaibao.presenter.BaseManager;
import com.draralia.core.http.request.HttpStackWrapper;

/**
 * 适配activity/fragment界面广播接口
 */
public interface BroadcastView<E extends BaseManager<T>, T extends HttpStackWrapper> {

    /**
     * 创建manager
     */
    E createManager(T apiService);

    /**
     * 处理对应界面的更新广播
     */
    void onUpdateUi(Context context, Intent intent);

    /**
     * 配置filter
     */
    void configFilter(IntentFilter filter);

    /**
     * 处理除了更新广播的其他相关广播
     */
    void onOtherBroadcast(Context context, Intent intent);
}
