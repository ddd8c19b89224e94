package com.belrerix.ekuaibao.view.base;

import android.view.View;

/**
 * activity/fragment界面适配接口
 */
public interface LayoutView {

    /**
     * 用来返回布局id
     */
    int getLayoutId();

    /**
     * 用来得到控件
     */
    void findView(View parentLayout);
}
