/*
 * Called once for each newly built row layout to add that row's menu items.
 */
package com.belrerix.ekuaibao.view.widget;

/**
 * Fills the {@link SwipeMenu} of each row.
 */
public abstract class SwipeMenuCreator {

    public abstract void create(SwipeMenu menu);
}
