/*
 * Image view that hides the soft keyboard whenever it is clicked, then runs the normal click
 * handling. Each constructor stores the context for that lookup; the four-argument one needs
 * Lollipop or later.
 */
package com.belrerix.ekuaibao.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    Context context = null;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyImageView(Context context) {
        super(context);
        this.context = context;
    }


    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public boolean performClick() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the click
        // result still comes from the parent.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return super.performClick();
    }

}
