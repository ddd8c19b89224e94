package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class ConsumerCompoundRelativeLayout extends RelativeLayout implements
		Checkable {
	/**
	 * The state is kept here rather than in the view's selected state; refreshDrawableState
	 * redraws from it.
	 */
	private boolean checked;
	private OnCheckedChangeListener checkedChangeListener;
	private OnCheckedChangeListener checkedChangeWidgetListener;
	private boolean notifying;
	private ImageView selectImageView;
		
	public ConsumerCompoundRelativeLayout(Context context) {
		super(context);
	}

	public ConsumerCompoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering a click listener makes the layout clickable, so taps reach performClick and
		// toggle.
		setOnClickListener(new OnClickListener(){ 
            @Override
            @Instrumented
            public void onClick(View v) {   
                VdsAgent.onClick(this, v);
            }   		    
		});
	}
	public void setSelectImageView(ImageView selectImageView){
		this.selectImageView = selectImageView;
	}

	public ConsumerCompoundRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean performClick() {
		/*
		 * Toggle the state of the compound button on click.
		 */
		toggle();
		// The state flips before super.performClick, so click listeners already see the new state.
		return super.performClick();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean check) {
		this.checked = check;
		refreshDrawableState();
		// Avoid infinite recursions if setChecked() is called from a listener
		if (notifying) {
			return;
		}
		notifying = true;
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, this.checked);
		}
		if (checkedChangeWidgetListener != null) {
			checkedChangeWidgetListener.onCheckedChanged(this, this.checked);
		}
		notifying = false;
		if(this.checked){
			// The indicator image must be set with setSelectImageView before any state change, or
			// this throws.
			selectImageView.setBackgroundResource(R.drawable.payee_checked);
		}else{
			selectImageView.setBackgroundResource(R.drawable.payee_unchecked);
		}
		if(this.checked != check){
		}
	}
	
	@Override
	public void setClickable(boolean isClickable){
		if(isClickable){
			setAlpha(1.0f);
			super.setClickable(isClickable);
		}else{
			// A checked item stays clickable at full opacity even when disabled, so it can still
			// be unchecked; only unchecked items dim to 0.3.
			if(!isChecked()){
				super.setClickable(isClickable);
				setAlpha(0.3f);
			}else{
				super.setClickable(true);
				setAlpha(1.0f);
			}
		}
	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes.
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	/**
	 * Package-private second slot, called after the public listener, for a containing widget in
	 * this package.
	 */
	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
		checkedChangeWidgetListener = listener;
	}

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * of a compound button changed.
	 */
	public static interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of a compound button has changed.
		 * 
		 * @param buttonView
		 *            The compound button view whose state has changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(ConsumerCompoundRelativeLayout buttonView,
				boolean isChecked);
	}

}
