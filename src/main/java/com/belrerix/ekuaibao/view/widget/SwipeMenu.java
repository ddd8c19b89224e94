/*
 * Holds a context and an ordered list of ItemStyle entries for one row's menu. SwipeMenuCreator
 * fills the list, and SwipeMenuView builds one button per item in list order, so the index
 * reported in a click callback is the item's index in this list.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row of a {@link SwipeMenuListView} shows when it is swiped left.
 */
public class SwipeMenu {
    private final Context context;
    private final List<ItemStyle> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(ItemStyle item) {
        items.add(item);
    }

    public List<ItemStyle> getMenuItems() {
        return items;
    }
}
