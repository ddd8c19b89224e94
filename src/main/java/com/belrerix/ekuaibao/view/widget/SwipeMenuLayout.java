/*
 * Lays out one row horizontally: the content view takes the remaining width through weight 1, and
 * the menu view takes its own width at full height. Opening and closing only switch the menu's
 * visibility, and GONE lets the content spread across the whole row. Rows start closed.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One row of a {@link SwipeMenuListView}: child 0 is the adapter's view, child 1 the
 * {@link SwipeMenuView}, shown while the row is swiped open.
 */
public class SwipeMenuLayout extends LinearLayout {
    private View contentView;
    private final SwipeMenuView menuView;

    public SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
        super(context);
        setOrientation(HORIZONTAL);
        this.menuView = menuView;
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.contentView = contentView;
        closeMenu();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Child 0 is replaced only when the adapter returned a different view, and the menu stays at
     * index 1.
     */
    public void setContentView(View view) {
        if (view != contentView) {
            removeViewAt(0);
            addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            contentView = view;
        }
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public boolean isOpen() {
        return menuView.getVisibility() == VISIBLE;
    }

    public void openMenu() {
        menuView.setVisibility(VISIBLE);
    }

    public void closeMenu() {
        menuView.setVisibility(GONE);
    }
}
