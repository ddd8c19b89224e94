/*
 * A tabbed page fragment: a ViewPager of child fragments built lazily per page, a tab strip, and a
 * cursor image slid under the tabs. initViews sets up the pager and cursor, then inflates the
 * subclass tab layout. In onTabLayoutCreated the subclass registers views through addTab, which
 * resets tabCount. The page cache and cursor are then resized to the new count and tab 0 is
 * selected. Page scroll events move the cursor, page selection moves the tab highlight, and four
 * header buttons go to abstract click hooks.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment<T extends BaseManager<EKuaiBaoRequest>> extends BaseFragment<T> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    protected ImageView cursor;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Page fragments indexed by page number, filled on demand by TabPagerAdapter and emptied in
     * onDestroy.
     */
    private BaseFragment<?>[] pageFragments;

    public LinearLayout guildAddLayout;
    /**
     * Screen width in pixels divided by the tab count; one cursor step.
     */
    private int tabWidth;              //条幅宽度
    private List<View> tabViews = new ArrayList<View>();
    private int cursorScale;             //条幅长宽度缩放
    private int cursorBaseX = 0;             //基本坐标
    /**
     * Held per tab fragment. addTab overwrites it with the current number
     * of tabs.
     */
    protected int tabCount = 2;
    /**
     * Set in onPageSelected and used for the cursor position when a scroll has no offset.
     */
    private int currentPage = 0;        //当前选择页面
    /**
     * Reused by every scroll event and reset each time.
     */
    private Matrix cursorMatrix = new Matrix();         //条幅的多维空间，缩放坐标

    protected void initViews(View view) {
        getActivity().getWindowManager();
        // The page cache is sized here from the tab count and sized again after the tabs are added.
        pageFragments = new BaseFragment<?>[getTabCount()];
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        cursor = (ImageView) view.findViewById(R.id.cursor);
        initCursor(view);
        // A layout id of 0 means no tab strip: tabViews stays empty, tabCount keeps its current
        // value, and no tab is selected.
        int layoutId = getTabLayoutId();
        if (layoutId != 0) {
            ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.tab_layout);
            View tabView = LayoutInflater.from(getActivity()).inflate(layoutId, viewGroup, false);
            viewGroup.addView(tabView);
            onTabLayoutCreated(tabView);
            // Recreated at the count set by addTab; entries in the first array are dropped.
            pageFragments = new BaseFragment<?>[getTabCount()];
            pagerAdapter.notifyDataSetChanged();
            initCursor(view);
            // onTabLayoutCreated must have added at least one tab, since selectTab reads
            // tabViews.get(0).
            selectTab(0);
        }
        viewPager.setOnPageChangeListener(this);
        guildAddLayout = (LinearLayout) view.findViewById(R.id.includ_guild_add);
    }

    @Override
    public void onDestroy() {
        // Tab views and cached page fragments are released before the base class tears down.
        tabViews.clear();
        if (pagerAdapter != null)
            pagerAdapter.clearCache();
        super.onDestroy();
    }


    protected int getTabCount() {
        return tabCount;
    }

    protected abstract BaseFragment<?> createFragment(int pageIndex);  //创建指定页面的Fragment

    protected abstract int getTabLayoutId();

    protected abstract void onTabLayoutCreated(View tabView);

    protected abstract void onTabClick(int tabIndex);

    protected abstract void onLeftClick();

    protected abstract void onMidClick();

    protected abstract void onRightClick();

    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int arg0) {
            return getOrCreateFragment(arg0);
        }

        @Override
        public int getCount() {
            // The page count follows getTabCount, so after addTab changes tabCount the next
            // notifyDataSetChanged picks up the new count.
            return getTabCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        public BaseFragment<?> getCachedFragment(int pageIndex) {
            // Returns only what is cached and creates nothing; an index past the array length
            // throws.
            return pageFragments == null ? null : pageFragments[pageIndex];
        }


        public BaseFragment<?> getOrCreateFragment(int pageIndex) {
            // Each page's fragment is created once and reused until clearCache.
            BaseFragment<?> fragment = pageFragments[pageIndex];
            if (fragment == null) {
                fragment = createFragment(pageIndex);
                pageFragments[pageIndex] = fragment;
            }
            return fragment;
        }

        public void clearCache() {
            // Entries are nulled but the array length is kept.
            for (int i = 0; i < pageFragments.length; i++) {
                pageFragments[i]=null;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The right-left button reports the current pager page to onTabClick; the other three
        // buttons take no argument.
        switch (v.getId()) {
            case R.id.imageview_right_left:
                int tabIndex = viewPager.getCurrentItem();
                onTabClick(tabIndex);
                break;
            case R.id.imageview_left:
                onLeftClick();
                break;
            case R.id.imageview_right_mid:
                onMidClick();
                break;
            case R.id.imageview_right:
                onRightClick();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int pageIndex) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With tabWidth 540, position 0 and offset 0.5 the cursor moves to 0 + 0*540 + 540*0.5 =
        // 270 px. An offset of 0 snaps it to currentPage * tabWidth.
        cursorMatrix.reset();
        cursorMatrix.setScale(cursorScale, 1.0f);
        if (positionOffset != 0) {
            cursorMatrix.postTranslate(cursorBaseX + position * tabWidth + tabWidth * positionOffset, 0);
            cursor.setImageMatrix(cursorMatrix);
        } else {
            cursorMatrix.postTranslate(cursorBaseX + (currentPage) * tabWidth, 0);
            cursor.setImageMatrix(cursorMatrix);
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {

        // The selection is cleared on every tab before the new one is marked, so only one tab
        // shows as selected.
        currentPage = pageIndex;
        clearTabSelection();
        selectTab(currentPage);
    }

    private void initCursor(View view) {
        cursor = (ImageView) view.findViewById(R.id.cursor);
        // Example: a 1080 px screen with 2 tabs gives tabWidth 540. A 100 px wide cursor bitmap
        // then gives cursorScale 540/100 = 5 with integer division. getTabCount must be above zero
        // here.
        int width = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bg).getWidth();
        cursorBaseX = 0;
        tabWidth = getResources().getDisplayMetrics().widthPixels / getTabCount();
        cursorScale = tabWidth / width;

        cursorMatrix.postTranslate(cursorBaseX, 0);
        cursorMatrix.setScale(cursorScale, 1.0f);
        cursor.setImageMatrix(cursorMatrix);
    }

    /**
     * Null views are ignored; tabCount becomes the list size, so three calls give 3.
     */
    protected void addTab(View tabView) {
        if (tabView != null) {
            tabViews.add(tabView);
            tabCount=tabViews.size();
        }
    }

    protected void selectTab(int index) {
        // The index must lie inside tabViews, which is empty when no tab layout was inflated.
        View tabCursor = tabViews.get(index);
        if (tabCursor != null) {
            tabCursor.setSelected(true);
        }
    }

    private void clearTabSelection() {
        for (View tabLabel : tabViews) {
            tabLabel.setSelected(false);
        }
    }

    protected void setCurrentPage(int currentPage) {
        // Jumps to the page with no smooth scroll.
        viewPager.setCurrentItem(currentPage, false);
    }

    public BaseFragment<?> getPageFragment(int index) {
        // Null before initViews runs, and null for pages not yet created.
        return pagerAdapter == null ? null : pagerAdapter.getCachedFragment(index);
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // initViews needs the layout to hold R.id.pager, R.id.cursor, R.id.tab_layout and
        // R.id.includ_guild_add.
        View view = inflater.inflate(getLayoutId(), null);
        initViews(view);
        return view;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    public abstract int getLayoutId();

}
