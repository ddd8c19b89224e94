/*
 * Count badge: setCount shows a number capped at "99+" or hides the view when there is nothing to
 * count, and measuring makes the badge square from its width.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 气泡提示的View
 */
public class NumTextView extends TextView {
	public NumTextView(Context context) {
		super(context);
	}

	public NumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Passing the width spec for both dimensions makes the badge square, with its height
		// following whatever width the parent allows.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
     * 设置数量，并控制是否显示数量View
     * @param count
     */
    public void setCount(int count){
        if (count > 0){
            if (count > 99){
            	setText("99+");
            }else {
            	setText(String.valueOf(count));
            }
            setVisibility(VISIBLE);
        }else {
        	setText("");
        	setVisibility(GONE);
        }
    }
}
