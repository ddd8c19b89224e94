/*
 * EditText that shows a clear icon at its right end only while focused and not empty; tapping that
 * icon empties the text. The icon comes from the XML right drawable, or a default one, and is
 * swapped in and out of the right compound slot.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrerix.ekuaibao.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable clearDrawable;
	/**
	 * Tracks focus so that typing toggles the icon only while the field is focused.
	 */
	private boolean hasFocus;

	public ClearEditText(final Context context) {
		this(context, null);
	}

	public ClearEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Compound drawables are ordered left, top, right, bottom, so index 2 is the right one.
		clearDrawable = getCompoundDrawables()[2];//获取DrawableRight
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.edittext_clear);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
		// the icon has no size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);//默认隐藏清除图标
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit area runs from the start of the right padding area to the inner edge of
				// the plain right padding. With width 400, total right padding 60 and right
				// padding 10, it is 340 < x < 390.
				boolean touchable = (int) event.getX() > (getWidth() - getTotalPaddingRight())
						&& ((int) event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					final Rect bounds = getCompoundDrawables()[2].getBounds();
					int height = bounds.height();//点击清除图标时默认为纵向居中
					// Assumes the icon is vertically centred. In a 100 px tall view with a 40 px
					// icon, only 30 < y < 70 clears the text.
					int left = (getHeight() - height) / 2;
					int right = left + height;
					boolean vertical = y > left && y < right;
					if (vertical) {
						setText("");
					}
				}
			}
		}
		// The event still goes to EditText for normal cursor handling. Clearing the text fires
		// onTextChanged, which hides the icon.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 清除图标是否可见
	 */
	protected void setClearIconVisible(final boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}
}
