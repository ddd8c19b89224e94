/*
 * ViewPager whose paging can be switched off: while scrollEnabled is false it ignores scrollTo and
 * swallows touch events.
 */
package com.belrerix.ekuaibao.view.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        scrollEnabled = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocking scrollTo stops every scroll routed through it, not only user drags.
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // Returning true consumes the event, so a disabled pager still absorbs touches instead
            // of passing them on.
            return true;
        }
    }
}
