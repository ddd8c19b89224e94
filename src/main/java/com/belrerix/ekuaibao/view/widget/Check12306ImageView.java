/*
 * Lets the user tap a picture to place or remove marker icons, then reports the taps as a
 * coordinate string. Taps are ignored until setIsClick(true) and inside a 29 px strip at the top.
 * A tap inside an existing marker queues it in removedPoints; otherwise a new point is added.
 * onDraw applies the queued removals and paints each marker centred on its tap. getXY converts the
 * points to dp, with y measured from below the 29 px strip.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class Check12306ImageView extends ImageView {

	private List<Point> points = new ArrayList<Point>();// 存放选中图片的点
	private String coordinates = "";
	private List<Point> removedPoints = new ArrayList<Point>();
	/**
	 * Set when a tap hits an existing marker so that no new marker is added for it; onDraw resets
	 * it.
	 */
	private boolean isRemove = false;
	private boolean isClick = false;
	private Context context;

	public Check12306ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Removals take effect here rather than in onTouchEvent, so a removed marker stays in
		// points until the next draw.
		points.removeAll(removedPoints);
		isRemove = false;

		// Draws from last to first, so the earliest marker is painted last and ends up on top.
		for (int i = points.size(); i > 0; i--) {
			Point point = points.get(i - 1);
			canvas.drawBitmap(point.getBitmap(),
					point.getX() - point.getBitmap().getWidth() / 2,
					point.getY() - point.getBitmap().getHeight() / 2,
					new Paint());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获得点击的坐标
			float touchX = event.getX();
			float touchY = event.getY();
			/** 判断是否选中或者取消选中 */
				if (touchY > 29 && isClick) {// 防止点到提示文字
					if (points == null || points.size() == 0) {
						points.add(createPoint(touchX, touchY));
					} else {
						// 遍历点坐标判断是否已存在，存在则取消选中
						for (int i = points.size(); i > 0; i--) {
							Point point = points.get(i - 1);
							float start_x = point.getX();
							float start_y = point.getY();
							int width = point.getBitmap().getWidth() / 2;
							if (touchX > (start_x - width) && touchX < (start_x + width) && touchY > (start_y - width) && touchY < (start_y + width)) {
								removedPoints.add(point);
								isRemove = true;
								break;
							}
						}
						// Adds only while fewer than 21 points exist, so at most 21 markers are
						// kept.
						if (points.size() < 21 && !isRemove) {// 限制点击个数
							points.add(createPoint(touchX, touchY));
						}
					}
					// 告知View重绘
					invalidate();
				}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @Description: 获取图片坐标，传参方式为x1,y1,x2,y2,x3,y3
	 */
	public String getXY() {

		// Each point adds "x,y," with y moved up 29 px before the px-to-dp conversion; a tap at
		// (60,129) converts 60 and 100. The text builds up in coordinates across calls until
		// clearPoints resets it.
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			int x = (int) point.getX();
			int y = (int) point.getY() - 29;// 原点修改成左上角，画布要去除title高度
			coordinates += DensityUtils.pxToDp(context, x) + ","
					+ DensityUtils.pxToDp(context, y) + ",";
		}

		return coordinates;
	}

	/**
	 * @Description: 清除图片选中点
	 */
	public void clearPoints() {
		coordinates = "";
		points.clear();
	}

	/**
	 * @Description: 设定是否可以点击
	 */
	public void setIsClick(boolean flag) {
		isClick = flag;
	}

	/**
	 * @Description: 创建点
	 */
	public com.belrerix.ekuaibao.view.widget.Check12306ImageView.Point createPoint(
			float x, float y) {
		// Each point decodes the marker drawable again and scales it to 36x36 px. The width and
		// height scales are computed separately: a 72x48 source is scaled by 0.5 and 0.75.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.click_12306);
		int bw = b.getWidth();
		int bh = b.getHeight();
		int w = 36;
		int h = 36;
		Matrix matrix = new Matrix();
		float scaleW = ((float) w) / bw;
		float scaleH = ((float) h) / bh;
		matrix.postScale(scaleW, scaleH);
		Bitmap blt = Bitmap.createBitmap(b, 0, 0, bw, bh, matrix, true);
		com.belrerix.ekuaibao.view.widget.Check12306ImageView.Point point = new com.belrerix.ekuaibao.view.widget.Check12306ImageView.Point();
		point.setX(x);
		point.setY(y);
		point.setBitmap(blt);
		return point;
	}

	public class Point {
		private float x;
		private float y;
		private Bitmap bitmap;

		// 构造
		public Point() {

		}

		public float getX() {
			return x;
		}

		public void setX(float start_x) {
			this.x = start_x;
		}

		public float getY() {
			return y;
		}

		public void setY(float start_y) {
			this.y = start_y;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
}
