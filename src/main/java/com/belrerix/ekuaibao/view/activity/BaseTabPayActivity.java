/*
 * Narrows BaseTabActivity for pay and approval screens: tab inflation is forwarded to
 * onTabInflated, the current page's fragment is exposed, and paging by swipe can be switched on or
 * off.
 */
package com.belrerix.ekuaibao.view.activity;

import android.view.View;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.base.CustomViewPager;

/**
 * 审批/支付页签的activity：页签布局由 onTabInflated 处理，可关闭翻页
 */
public abstract class BaseTabPayActivity<T extends BaseManager<EKuaiBaoRequest>> extends BaseTabActivity<T> {

    protected abstract void onTabInflated(View tabView);

    @Override
    protected void onTabViewInflated(View tabView) {
        onTabInflated(tabView);
    }

    public BaseFragment<?> getCurrentFragment() {
        // Returns null while the current page's fragment has not been created yet.
        return getFragment(getCurrentPage());
    }

    public void setScrollEnabled(boolean enabled) {
        // Has an effect only when the layout's pager is a CustomViewPager; otherwise the call does
        // nothing.
        if (viewPager instanceof CustomViewPager) {
            ((CustomViewPager) viewPager).setCanScroll(enabled);
        }
    }
}
