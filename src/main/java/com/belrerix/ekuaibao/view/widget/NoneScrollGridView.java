/*
 * Grid view whose measuring is unchanged from GridView: onMeasure only forwards both specs to the
 * parent, so it scrolls and sizes like a plain grid.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoneScrollGridView extends GridView {


    public NoneScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
