/*
 * List view that measures to the height of all its rows, so it does not scroll on its own and can
 * be placed inside a scrolling parent.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoneScrollListView extends ListView {

    public NoneScrollListView(Context context) {
        super(context);
    }

    public NoneScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with Integer.MAX_VALUE >> 2, the largest value the spec's size bits
        // hold, replaces the parent's height limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
