/*
 * Frame layout whose measured height never exceeds a limit, taken from the maxHeight attribute or
 * else from a fraction of the screen height. The constructor resolves the limit once, and
 * onMeasure clamps the height spec to it before the normal frame measuring.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belrerix.ekuaibao.AppAttrs;

public class MaxHeightView extends FrameLayout {


    private float maxHeight = -1F;
    private float heightRatio = 0.6F;
    private Context mContext;

    public MaxHeightView(Context context) {
        this(context, null);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Attributes are read by index, with 0 as the height ratio and 1 as the absolute maximum;
        // getIndexCount covers only the attributes actually set.
        TypedArray tps = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.maxHeightView);
        for (int i = 0, length = tps.getIndexCount(); i < length; i++) {
            int attr = tps.getIndex(i);
            switch (attr) {
                case 0:
                    heightRatio = tps.getFloat(attr, 0.6F);
                    break;
                case 1:
                    maxHeight = tps.getDimension(attr, -1F);
                    break;
                default:
                    break;
            }
        }
        tps.recycle();
        // Without an explicit maximum, the limit is the screen height times the ratio; for
        // example, 2000 pixels times the default 0.6 gives 1200.
        if (maxHeight < 0) {
            maxHeight = getScreenHeight(mContext) * heightRatio;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every mode clamps the same way and keeps its mode. An AT_MOST 1500 spec becomes AT_MOST
        // 1200, and even an EXACTLY spec larger than the limit is cut down to it.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            if (!(size <= maxHeight)) {
                size = (int) maxHeight;
            }
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            if (!(size <= maxHeight)) {
                size = (int) maxHeight;
            }
        }

        if (mode == MeasureSpec.AT_MOST) {
            if (!(size <= maxHeight)) {
                size = (int) maxHeight;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the default display's height in pixels from the window manager.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
