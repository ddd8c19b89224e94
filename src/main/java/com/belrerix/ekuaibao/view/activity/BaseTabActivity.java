/*
 * Base for tabbed screens. findView inflates the subclass's tab layout into tab_layout, lets the
 * subclass register tab views with addTab, then builds a ViewPager whose page count equals the
 * number of tabs. Pages are created lazily through createFragment and kept by position in
 * TabPagerAdapter, so getFragment can reach them later. Page scrolling moves a scaled cursor image
 * under the tabs, page selection marks the matching tab, and title-bar clicks are routed to the
 * abstract click hooks.
 */
package com.belrerix.ekuaibao.view.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带页签的activity：布局中 tab_layout 放页签，cursor 为页签下的条幅，pager 为各页的Fragment
 */
public abstract class BaseTabActivity<T extends BaseManager<EKuaiBaoRequest>> extends BaseFragmentActivity<T> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    protected ImageView cursorView;
    protected ViewPager viewPager;
    protected TabPagerAdapter pagerAdapter;
    /**
     * Number of tabs registered through addTab. It is both the page count and the divisor for the
     * tab width.
     */
    protected int tabCount = 0;
    private List<View> tabViews = new ArrayList<View>();
    private SparseArray<BaseFragment<?>> cachedFragments = new SparseArray<BaseFragment<?>>();
    private int currentPage = 0;
    private int tabWidth;
    /**
     * Whole-number horizontal stretch for the cursor image, never below 1.
     */
    private int cursorScale = 1;
    private Matrix cursorMatrix = new Matrix();

    @Override
    public void findView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        cursorView = (ImageView) view.findViewById(R.id.cursor);
        int layoutId = getTabLayoutId();
        // A zero layout id adds no tabs, so tabCount stays 0: the pager gets no pages and the
        // cursor is never set up.
        if (layoutId != 0) {
            ViewGroup tabGroup = (ViewGroup) view.findViewById(R.id.tab_layout);
            View tabView = LayoutInflater.from(this).inflate(layoutId, tabGroup, false);
            tabGroup.addView(tabView);
            // Tabs must be added here, before the adapter and the cursor set-up below read
            // tabCount.
            onTabViewInflated(tabView);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        initCursorView();
        // Marks tab 0 at the start; later changes come through onPageSelected.
        selectTab(0);
        afterInit();
    }

    private void initCursorView() {
        if (cursorView == null || tabCount == 0) {
            return;
        }
        int width = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bg).getWidth();
        // Each tab gets an equal share of the screen width, or of getMinTabWidth when that is
        // wider. For example, a 1080-pixel screen, two tabs and a 60-pixel cursor image give
        // tabWidth 540 and cursorScale 9. A 100-pixel image gives a scale of 5, because the
        // division drops the remainder.
        tabWidth = Math.max(getResources().getDisplayMetrics().widthPixels, getMinTabWidth()) / tabCount;
        // A zero-width image keeps the scale at 1 instead of dividing by zero.
        cursorScale = width > 0 ? Math.max(1, tabWidth / width) : 1;
        cursorMatrix.setScale(cursorScale, 1.0f);
        cursorView.setImageMatrix(cursorMatrix);
    }

    protected abstract BaseFragment<?> createFragment(int position);

    protected abstract int getTabLayoutId();

    protected abstract void onTabViewInflated(View tabView);

    protected abstract void onLeftClick();

    protected abstract void onRightLeftClick();

    protected abstract void onRightMidClick();

    protected abstract void onRightClick(int position);

    protected void afterInit() {
    }

    protected int getMinTabWidth() {
        return 0;
    }

    protected void onPageChanged(int position) {
    }

    /**
     * Null views are ignored. Each added view takes the next index, which is the page position
     * that tab stands for.
     */
    protected void addTab(View tabView) {
        if (tabView != null) {
            tabViews.add(tabView);
            tabCount = tabViews.size();
        }
    }

    public void cacheFragment(int key, BaseFragment<?> fragment) {
        cachedFragments.put(key, fragment);
    }

    public BaseFragment<?> getFragment(int position) {
        // Returns null before findView has built the adapter, and for any page the adapter has not
        // yet created through getItem.
        return pagerAdapter == null ? null : pagerAdapter.getFragment(position);
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentTab(int position) {
        // When the page actually changes, onPageSelected then updates currentPage and the tab
        // marks.
        viewPager.setCurrentItem(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                onLeftClick();
                break;
            case R.id.imageview_right_left:
                onRightLeftClick();
                break;
            case R.id.imageview_right_mid:
                onRightMidClick();
                break;
            case R.id.imageview_right:
                // Only the right-most button is given the current page, so a subclass can act on
                // the visible tab.
                onRightClick(currentPage);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (cursorView == null) {
            return;
        }
        // The matrix is rebuilt on every scroll step: scale first, then shift by the distance
        // scrolled. With tabWidth 540, being halfway from page 0 to page 1 (offset 0.5) shifts the
        // cursor 270 pixels.
        cursorMatrix.reset();
        cursorMatrix.setScale(cursorScale, 1.0f);
        cursorMatrix.postTranslate(position * tabWidth + tabWidth * positionOffset, 0);
        cursorView.setImageMatrix(cursorMatrix);
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is what onRightClick and getCurrentPage report, so it is set before the
        // subclass hook runs.
        currentPage = position;
        selectTab(position);
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected class TabPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<BaseFragment<?>> fragments = new SparseArray<BaseFragment<?>>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment<?> fragment = fragments.get(position);
            // Each position's fragment is created once and then reused, so this adapter calls
            // createFragment at most once per position.
            if (fragment == null) {
                fragment = createFragment(position);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        public BaseFragment<?> getFragment(int position) {
            return fragments.get(position);
        }
    }
}
