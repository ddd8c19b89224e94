/*
 * Image view that shows a darkened copy of its picture while pressed or focused. Each constructor
 * runs after the parent has applied any XML drawable, then wraps that drawable in a
 * StateListDrawable unless it already is one. setImageResource does the same for later images.
 * toGrayDrawable builds the darker copy with a color matrix, either by redrawing a bitmap or by
 * filtering a copy of other drawable types.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

public class FilterImageView extends MyImageView {

    private Context viewContext;

    public FilterImageView(Context context) {
        super(context);
        viewContext = context;
        applyStateFilter(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        applyStateFilter(context);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewContext = context;
        applyStateFilter(context);
    }

    /**
     * Skipping a StateListDrawable keeps an existing selector from being wrapped a second time;
     * with no drawable nothing happens.
     */
    private void applyStateFilter(Context context) {
        if (getDrawable() != null && !(getDrawable() instanceof StateListDrawable)) {
            setImageDrawable(createStateDrawable(context, getDrawable()));
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, so the pressed and focused entries
     * must come before the plain enabled one. The empty set catches disabled views and shows the
     * original image.
     */
    public StateListDrawable createStateDrawable(Context context, Drawable resource) {

        StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();

        Drawable gray = toGrayDrawable(resource);
        drawable.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gray);
        drawable.addState(new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused
        }, gray);
        drawable.addState(new int[]{
                android.R.attr.state_enabled
        }, resource);
        drawable.addState(new int[]{}, resource);

        return drawable;
    }

    @Override
    public void setImageResource(int resId) {
        // Every resource image goes through the wrapper; a direct setImageDrawable call is not
        // wrapped.
        Drawable resource = viewContext.getResources().getDrawable(resId);
        setImageDrawable(createStateDrawable(viewContext, resource));
    }

    private Drawable toGrayDrawable(Drawable normal) {
        if (normal != null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // The matrix keeps each color channel and subtracts 67 from it, leaving alpha alone: a
            // pixel of 200, 150, 50 becomes 133, 83, 0 after clamping at zero.
            colorMatrix.set(new float[]{
                    1, 0, 0, 0, -67,
                    0, 1, 0, 0, -67,
                    0, 0, 1, 0, -67,
                    0, 0, 0, 1, 0
            });

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            // A drawable that is not a BitmapDrawable, such as a vector or a shape, gets the same
            // filter on a separate copy instead of being redrawn into a bitmap.
            if (!(normal instanceof BitmapDrawable)) {
                Drawable.ConstantState state = normal.getConstantState();
                // Without a constant state no copy can be made, so the original is returned
                // unfiltered and pressing shows no change.
                if (state == null) {
                    return normal;
                }
                Drawable copy = state.newDrawable().mutate();
                copy.setColorFilter(paint.getColorFilter());
                return copy;
            }

            Bitmap img = ((BitmapDrawable) normal).getBitmap();
            // Draws the source through the filtering paint into a new ARGB_8888 bitmap of the same
            // pixel size, leaving the original bitmap untouched.
            Bitmap bmp = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas p = new Canvas(bmp);
            p.drawBitmap(img, 0, 0, paint);

            return new BitmapDrawable(null, bmp);
        }
        // A null drawable yields a null pressed image.
        return null;
    }
}
