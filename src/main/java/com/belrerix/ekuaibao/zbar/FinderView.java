/*
 * Draws a camera scan overlay: a dimmed mask around a centred square frame, a corner drawable on
 * the frame and a line sweeping down it. onMeasure sizes the frame and the four mask strips, and
 * onDraw reads them, moves the line a little, then schedules a redraw of just the frame area, so
 * the animation runs for as long as the view is drawn.
 */
package com.belrerix.ekuaibao.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belrerix.ekuaibao.R;

public class FinderView extends View {

    private Paint maskPaint;
    private Drawable cornerDrawable;
    private Drawable lineDrawable;
    private Rect topMask = new Rect();
    private Rect bottomMask = new Rect();
    private Rect rightMask = new Rect();
    private Rect leftMask = new Rect();
    private Rect frameRect = new Rect();
    private Rect scanLineRect = new Rect();
    private int scanLineStep;
    private int viewWidth;
    private int viewHeight;

    public FinderView(Context context, AttributeSet attr) {
        super(context, attr);
        initResources(context);
    }

    public FinderView(Context context) {
        super(context);
        initResources(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(leftMask, maskPaint);
        canvas.drawRect(topMask, maskPaint);
        canvas.drawRect(rightMask, maskPaint);
        canvas.drawRect(bottomMask, maskPaint);

        cornerDrawable.setBounds(frameRect);
        cornerDrawable.draw(canvas);

        if (scanLineRect.bottom < frameRect.bottom) {
            lineDrawable.setBounds(scanLineRect);
            scanLineRect.top += scanLineStep / 2;
            scanLineRect.bottom += scanLineStep / 2;
        } else {
            scanLineRect.set(frameRect);
            scanLineRect.bottom = scanLineRect.top + scanLineStep;
            lineDrawable.setBounds(scanLineRect);
        }
        lineDrawable.draw(canvas);
        // Asks for the next frame after 3 ms and redraws only the frame rectangle, since the masks
        // do not move.
        postInvalidateDelayed(3, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }


    private void initResources(Context context) {
        // Get resource.
        int maskColor = context.getResources().getColor(R.color.finder_mask);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        cornerDrawable = context.getResources().getDrawable(R.drawable.zx_code_kuang);
        lineDrawable = context.getResources().getDrawable(R.drawable.zx_code_line);
        scanLineStep = 10;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The side is half the width plus 100. For a 1080x1920 view that is 640, so the frame runs
        // from (220, 640) to (860, 1280), with left and right strips beside it and top and bottom
        // strips across the full width.
        int rectSize = 100 + viewWidth / 2;
        frameRect.set((viewWidth - rectSize) / 2, (viewHeight - rectSize) / 2,
                (viewWidth - rectSize) / 2 + rectSize, ((viewHeight - rectSize) / 2) + rectSize);

        scanLineRect.set(frameRect);
        scanLineRect.bottom = scanLineRect.top + scanLineStep;

        leftMask.set(0, frameRect.top, frameRect.left, frameRect.bottom);
        topMask.set(0, 0, viewWidth, frameRect.top);
        rightMask.set(frameRect.right, frameRect.top, viewWidth, frameRect.bottom);
        bottomMask.set(0, frameRect.bottom, viewWidth, viewHeight);
    }
}
