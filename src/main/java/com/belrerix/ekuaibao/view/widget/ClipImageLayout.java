/*
 * Stacks a zoomable image view under a ClipImageBorderView crop overlay, both filling the layout.
 * It reads padding, border colour, background colour and border width from XML attributes and
 * pushes them into the two children once, in the constructor. getClipBitmap hands the crop request
 * to the image view.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.belrerix.ekuaibao.AppAttrs;

public class ClipImageLayout extends RelativeLayout {
	private int horizontalPadding;//水平padding
	private int borderColor;//边框的颜色
	private int borderWidth;//边框的宽度
	private int bgColor;//外边框颜色

	private ClipZoomImageView zoomImageView;//绘制图形的view
	private ClipImageBorderView borderView;//绘制阴影和边框的view

	public ClipImageLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before the children are created so their values are ready to pass
		// on.
		readAttributes(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView    = new ClipImageBorderView(context);

		//两个子view都填满父布局
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		// The later child is drawn on top, so the overlay covers the image.
		addView(borderView, lp);

		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
		borderView.setBgColor(bgColor);
		borderView.setBorderColor(borderColor);
		borderView.setBorderWidth(borderWidth);
	}

	/**
	 * 读取自定义属性
	 */
	private void readAttributes(final Context context, final AttributeSet attrs) {
		// Indexes 0 to 2 are padding (default 20 dp), border colour (default white) and background
		// colour (default ARGB 0xAA000000, a partly transparent black).
		TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.ClipImageLayout);
		int id0 = 0;
		horizontalPadding = a.getDimensionPixelSize(id0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics()));

		int id1 = 1;
		borderColor = a.getColor(id1, Color.WHITE);
		int id2 = 2;
		bgColor = a.getColor(id2, 0xAA000000);

		// Like the other attributes, this reads its declared index directly,
		// and defaults to 1 dp.
		borderWidth = a.getDimensionPixelSize(3, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
		a.recycle();
	}

	public void setHorizontalPadding(final int mHorizontalPadding) {
		// Changes only this field; the children keep the padding they received in the constructor.
		this.horizontalPadding = mHorizontalPadding;
	}

	public android.graphics.Bitmap getClipBitmap(){
		return zoomImageView.clip();
	}

	public ClipZoomImageView getImageView() {
		return zoomImageView;
	}
}
