/*
 * Count badge like NumTextView, but setCount wraps the number in parentheses, and measuring reuses
 * the width spec for height so the view comes out square.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带括号显示数量的气泡View
 */

public class NumTextViewApprove extends TextView {
	public NumTextViewApprove(Context context) {
		super(context);
	}

	public NumTextViewApprove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumTextViewApprove(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
     * 设置数量，并控制是否显示数量View
     * @param count
     */
    public void setCount(int count){
        if (count > 0){
            // Counts over 99 collapse to "(99+)", so 150 shows that; 1 to 99 show as "(n)", so 7
            // gives "(7)"; zero or negative clears the text and takes the view out of layout with
            // GONE.
            if (count > 99){
            	setText("(99+)");
            }else {
            	setText("("+ String.valueOf(count)+")");
            }
            setVisibility(VISIBLE);
        }else {
            setText("");
        	setVisibility(GONE);
        }
    }
}
