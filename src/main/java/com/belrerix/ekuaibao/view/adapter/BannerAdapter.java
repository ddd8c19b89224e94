/*
 * Gives a ViewPager a fixed list of banner page views; all of the behaviour comes from
 * ViewPagerAdapter.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter of the home page banners.
 */
public class BannerAdapter extends ViewPagerAdapter {

    public BannerAdapter(List<View> views) {
        super(views);
    }
}
