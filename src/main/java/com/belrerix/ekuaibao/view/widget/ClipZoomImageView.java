/*
 * An image view that fills itself with centre-crop scaling. clip() renders the view as currently
 * displayed into a bitmap and cuts out the centred square, whose side is no wider than the width
 * minus the padding on both sides.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * The image of the avatar clipper; {@link #clip()} gives the square inside the horizontal
 * padding, where the border is drawn.
 */
public class ClipZoomImageView extends ImageView {
    private int horizontalPadding;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public Bitmap clip() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // Example: a 1080×1600 view with padding 40 gives a side of min(1000, 1600) = 1000, cut
        // from (40, 300). Math.max(1, …) keeps the side positive when the padding or a zero-sized
        // view would make it 0 or less.
        int side = Math.max(1, Math.min(width - 2 * horizontalPadding, height));
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }
}
