/*
 * Draws two thick lines from a shared apex at the top centre down to mirrored points near the
 * bottom left and right, forming an inverted V over a transparent background. onMeasure records
 * the size the parent gives, and setWH supplies the three offsets before calling invalidate so
 * that onDraw redraws with them.
 */
package com.belrerix.ekuaibao.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PermissionView extends View {

	private Context context;
	private int viewWidth;// View的宽度
	private int viewHeight;// View的高度
	
	private int lineColor = 0x33FFFFFF;
	
	private int startY = 0;
	private int endX = 0;
	private int bottomOffset = 0;
	
	public PermissionView(Context context) {
		super(context);
		this.context = context;
	}
	public PermissionView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);// 透明的背景颜色

		Paint p = new Paint();

		p.setStyle(Paint.Style.FILL);// 设置填满
		p.setAntiAlias(true);// 设置画笔的锯齿效果为true
		p.setColor(lineColor);
		p.setStrokeWidth(25);

		// Only startY, endX and bottomOffset are halved: with width 400, height 300 and setWH(40,
		// 100, 60), the apex is (200, 20) and the two ends are (50, 270) and (350, 270).
		canvas.drawLine(viewWidth/2f, startY/2.0f, endX/2f, viewHeight-bottomOffset/2f, p);
        canvas.drawLine(viewWidth/2f, startY/2.0f, viewWidth-endX/2f, viewHeight-bottomOffset/2f, p);
	}
	
	public void setWH(int startY,int endX,int bottomOffset){
	    this.startY = startY;
	    this.endX = endX;
	    this.bottomOffset = bottomOffset;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取viewHeight，viewWidth的高和宽
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(viewWidth, viewHeight);
	}

}
