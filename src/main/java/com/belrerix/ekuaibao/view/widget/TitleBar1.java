package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the screens without the usual title row.
 */
public class TitleBar1 extends TitleBar {

    public TitleBar1(Context context) {
        super(context);
    }

    public TitleBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
