/*
 * List view meant to sit inside another scrolling container. When its height is not fixed, it
 * measures itself as the total height of up to 99 of its rows plus dividers. Construction
 * registers the view as its own scroll and touch listener.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth is valid for both exits below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height from the parent is kept as ListView measured it.
        if (specMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            return;
        }

        int height = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            View temp = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // At most the first 99 rows are inflated and measured, each as a fresh view from
                // the adapter with no recycling.
                if (i >= 99) {
                    break;
                }
                temp = adapter.getView(i, null, this);
                // ViewGroup rows get wrap-content AbsListView params before they are measured with
                // the list's own specs.
                if (temp instanceof ViewGroup)
                    temp.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                temp.measure(widthMeasureSpec, heightMeasureSpec);
                height += temp.getMeasuredHeight();
            }
            // 只计算已测量的前 99 项的分割线
            height += getDividerHeight() * Math.min(adapter.getCount(), 99);
        }

        // Under AT_MOST the sum is capped at the offered size, while under UNSPECIFIED it is used
        // as is. For example, three 100-pixel rows with a 1-pixel divider give 303.
        if (specMode == MeasureSpec.AT_MOST) {
            if (height > specSize && height > specSize) {
                height = specSize;
            }
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 99) {
            if (scrollState == SCROLL_STATE_FLING)
                scrollBy(0, 1);
        }
        // Returning false leaves the touch to ListView's own handling.
        return false;
    }

    private int scrollState = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 99) {
            if (scrollState == SCROLL_STATE_FLING)
                scrollBy(0, -1);
        }
    }
}
