/*
 * Gives a ViewPager a fixed list of guide page views; all of the behaviour comes from
 * ViewPagerAdapter.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter of the welcome guide pages.
 */
public class GuideAdapter extends ViewPagerAdapter {

    public GuideAdapter(List<View> views) {
        super(views);
    }
}
