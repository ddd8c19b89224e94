/*
 * A plain View subclass with no behavior of its own; its three constructors only forward to View,
 * so it can be declared and styled in layouts.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
