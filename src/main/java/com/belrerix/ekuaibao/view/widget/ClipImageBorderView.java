/*
 * Draws a crop overlay: a filled colour everywhere except a centred square window, and a stroked
 * border around that window. The window's side is the width minus twice horizontalPadding;
 * verticalPadding is then derived so the square is centred. The path is built only on size
 * changes, so padding must be set before layout, while colours and stroke width are read at every
 * draw.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
	private int bgColor;//外边框颜色
	private int borderColor;//边框的颜色
	private int borderWidth;//边框的宽度
	private int horizontalPadding;//水平padding
	private int verticalPadding;//竖直padding
	private Paint bgPaint;//绘制外边框的画笔
	private Paint borderPaint;//绘制边框的画笔
	private Path clipPath;//填充绘制外边框(图形之外)的路径

	public ClipImageBorderView(final Context context) {
		this(context, null);
	}

	public ClipImageBorderView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageBorderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth,
				getResources().getDisplayMetrics());
		borderPaint = new Paint();//绘制边框的画笔
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);

		bgPaint = new Paint();//绘制外边框的画笔
		bgPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//计算竖直padding
		verticalPadding = (h - (w - 2 * horizontalPadding)) / 2;
		buildPath(w, h);
	}

	/**
	 * 构建填充外边框(阴影)的路径
	 */
	private void buildPath(final int w, final int h) {
		clipPath = new Path();//创建路径
		// With even-odd fill, the area inside both the outer rectangle and the inner square is
		// left unfilled, which cuts the window out.
		clipPath.setFillType(Path.FillType.EVEN_ODD);//设置填充方式为奇偶填充
		// The outer rectangle starts at the path's default origin (0,0).
		clipPath.lineTo(w, 0);
		clipPath.lineTo(w, h);
		clipPath.lineTo(0, h);
		clipPath.close();
		clipPath.moveTo(horizontalPadding, verticalPadding);
		clipPath.lineTo(w - horizontalPadding, verticalPadding);
		clipPath.lineTo(w - horizontalPadding, h - verticalPadding);
		clipPath.lineTo(horizontalPadding, h - verticalPadding);
		clipPath.close();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		bgPaint.setColor(bgColor);
		// The fill goes down first, so the border stroke is drawn on top along the window's edge.
		canvas.drawPath(clipPath, bgPaint);

		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, borderPaint);
	}

	/**
	 * Only stores the value; the window is recomputed at the next onSizeChanged.
	 */
	public void setHorizontalPadding(final int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	public void setBgColor(final int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBorderColor(final int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(final int borderWidth) {
		this.borderWidth = borderWidth;
	}
}
