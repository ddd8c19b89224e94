/*
 * LinearLayout that answers taps and long presses with an expanding circle drawn over its
 * children; it can also scale the whole view and, in type 1, reveal a snapshot of itself in a
 * second growing circle. The gesture detector or onTouchEvent calls startRipple, which fixes the
 * centre and maximum radius and sets rippling. draw then paints one frame per call and reposts
 * invalidateRunnable every rippleSpeed milliseconds until frameCount * rippleSpeed reaches
 * rippleDuration. Taps and long presses are also forwarded to a ListView parent's item listeners.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrerix.ekuaibao.AppAttrs;
import com.belrerix.ekuaibao.R;

public class RippleView extends LinearLayout {

    private int viewWidth;
    private int viewHeight;
    private int rippleColor;
    /**
     * Ripple variant. Type 1 centres the ripple, snapshots the drawing cache and delays the fade;
     * type 2 keeps the full larger side as the radius; other values draw the plain fading circle.
     */
    private Integer rippleType;
    private int frameCount = 0;
    private int rippleDuration = 100;
    private int rippleAlpha = 200;
    private int rippleSpeed = 10;
    private GestureDetector gestureDetector;
    private float x = -1;
    private float y = -1;
    private Boolean animateOnTouch;
    private ScaleAnimation scaleAnimation;
    private Boolean centered;
    private Paint paint;
    private float scaleFactor;
    private int animDuration;
    private Bitmap cacheBitmap;
    /**
     * Frame counter and length, in milliseconds, of the type 1 snapshot circle; -1 marks the
     * length as not yet fixed for the current ripple.
     */
    private int bitmapFrame = 0;
    private int bitmapFrameTotal = -1;
    private Handler handler;
    private int padding;

    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private boolean rippling = false;

    public RippleView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Init.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    private void init(Context context, AttributeSet attrs) {

        if (!isInEditMode()) {

            // Each numeric index selects one entry of the RippleView styleable array, and the
            // second argument is the fallback used when the attribute is not set.
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    AppAttrs.Styleable.RippleView);
            rippleColor = attributes.getColor(
                    6,
                    getResources().getColor(R.color.rippelColor));
            rippleType = attributes.getInt(
                    8, 0);
            animateOnTouch = attributes.getBoolean(
                    10, false);
            centered = attributes
                    .getBoolean(7, false);
            rippleDuration = attributes.getInteger(
                    4, rippleDuration);
            rippleSpeed = attributes.getInteger(
                    3, rippleSpeed);
            rippleAlpha = attributes.getInteger(
                    2, rippleAlpha);
            padding = attributes.getDimensionPixelSize(
                    9, 0);
            handler = new Handler();
            scaleFactor = attributes.getFloat(
                    11, 1.03f);
            animDuration = attributes.getInt(
                    5,
                    200);
            attributes.recycle();

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rippleColor);
            paint.setAlpha(rippleAlpha);
            // Without this, a layout with no background skips draw, and the ripple would never be
            // painted.
            setWillNotDraw(false);

            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public void onLongPress(MotionEvent event) {
                            super.onLongPress(event);
                            // A long press starts the ripple and forwards a long click; the plain
                            // tap path runs through onTouchEvent instead.
                            startRipple(event);
                            notifyItemClick(true);
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            return true;
                        }

                    });

            setDrawingCacheEnabled(true);
            setClickable(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippling) {
            // Frames run until frameCount * rippleSpeed reaches rippleDuration; with the defaults
            // 100 and 10 that is ten frames. After that the state is reset, and one last
            // invalidate redraws the view without a circle.
            if (rippleDuration <= frameCount * rippleSpeed) {
                rippling = false;
                frameCount = 0;
                bitmapFrameTotal = -1;
                bitmapFrame = 0;
                invalidate();
                return;
            } else {
                handler.postDelayed(invalidateRunnable, rippleSpeed);
            }

            if (frameCount == 0) {
                // first animationframe, save the canvas state
                canvas.save();
            }

            // calculate radius
            float radius = maxRadius
                    * (((float) frameCount * rippleSpeed) / ((float) rippleDuration));
            // Draw ripple
            canvas.drawCircle(x, y, radius, paint);

            // setColor also replaces the paint's alpha, so after rippleColor is restored below,
            // the alpha is recalculated.
            paint.setColor(Color.parseColor("#ffff4444"));

            // Create and draw the bitmap
            if (rippleType == 1
                    && cacheBitmap != null
                    && (((float) frameCount * rippleSpeed) / (float) rippleDuration) > 0.4f) {
                if (bitmapFrameTotal == -1) {
                    // Fixed once per ripple at the time still remaining. At frame 5 with the
                    // defaults this is 100 - 50 = 50, so the first snapshot frame gives 10 / 50 =
                    // 0.2 of maxRadius and the circle reaches maxRadius as the ripple ends.
                    bitmapFrameTotal = rippleDuration - frameCount * rippleSpeed;
                }
                bitmapFrame++;

                float newRadius = maxRadius
                        * (((float) bitmapFrame * rippleSpeed) / ((float) bitmapFrameTotal));
                Bitmap b = createRippleBitmap((int) (newRadius));
                canvas.drawBitmap(b, 0, 0, paint);
                b.recycle();
            }

            paint.setColor(rippleColor);

            // calculate alpha
            if (rippleType == 1) {
                // Type 1 keeps full alpha until 60 percent of the ripple, then fades along the
                // snapshot circle's progress.
                if ((((float) frameCount * rippleSpeed) / (float) rippleDuration) > 0.6f) {
                    paint.setAlpha((int) (rippleAlpha - ((float) rippleAlpha * (((float) bitmapFrame * rippleSpeed) / (float) bitmapFrameTotal))));
                } else {
                    paint.setAlpha(rippleAlpha);
                }
            } else {
                // Other types fade linearly: alpha 200 at frame 5 with the defaults becomes 200 -
                // 200 * 0.5 = 100, and the value applies to the circle drawn in the next frame.
                paint.setAlpha((int) (rippleAlpha - ((float) rippleAlpha * (((float) frameCount * rippleSpeed) / (float) rippleDuration))));
            }

            if (frameCount == 0) {
                canvas.restore();
            }

            // Increase frame count
            frameCount++;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Pivots on the centre and plays once forward and once in reverse, so the view swells to
        // scaleFactor and returns over twice animDuration, 400 ms by default.
        scaleAnimation = new ScaleAnimation(1.0f, scaleFactor, 1.0f,
                scaleFactor, w / 2, h / 2);
        scaleAnimation.setDuration(animDuration);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
    }

    public void startRipple(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        startRippleAt(x, y);
    }

    private float maxRadius = 0.0f;

    /**
     * Start the ripple with center at x, y.
     *
     * @param x
     *            start x
     * @param y
     *            start y
     */
    private void startRippleAt(float x, float y) {
        // A touch while a ripple is running is ignored, so the centre and radius stay fixed until
        // it ends.
        if (!rippling) {

            if (animateOnTouch) {
                this.startAnimation(scaleAnimation);
            }

            // For example, a 400 by 200 view of type 0 with padding 10 gets 400 / 2 - 10 = 190;
            // type 2 would keep 390.
            maxRadius = Math.max(viewWidth, viewHeight);
            if (rippleType != 2)
                maxRadius /= 2;
            maxRadius -= padding;
            if (centered || rippleType == 1) {
                this.x = getMeasuredWidth() / 2;
                this.y = getMeasuredHeight() / 2;
            } else {
                this.x = x;
                this.y = y;
            }
            rippling = true;
            // The drawing cache is captured at the start of each type 1 ripple.
            if(rippleType == 1){
                cacheBitmap = getDrawingCache(true);
            }

            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A true result marks a completed tap, because onSingleTapUp returns true; it starts the
        // ripple and forwards a plain click.
        if (gestureDetector.onTouchEvent(event)) {
            startRipple(event);
            notifyItemClick(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding intercepted events to onTouchEvent lets touches that land on child views still
        // start ripples, while the result of super keeps them going to the children.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    private void notifyItemClick(Boolean isLongClick) {
        // Only a ListView parent is notified. Position and id come from that ListView, and each
        // listener is called only when one is set.
        if (getParent() instanceof ListView) {
            int position = ((ListView) getParent())
                    .getPositionForView(this);
            long playId = ((ListView) getParent())
                    .getItemIdAtPosition(position);
            if (isLongClick) {
                if (((ListView) getParent()).getOnItemLongClickListener() != null) {
                    ((ListView) getParent()).getOnItemLongClickListener().onItemLongClick((ListView) getParent(), this,
                            position, playId);
                }
            }
            else if(((ListView) getParent()).getOnItemClickListener() != null){
                ((ListView) getParent()).getOnItemClickListener().onItemClick((ListView) getParent(), this,
                        position, playId);
            }
        }

    }

    private Bitmap createRippleBitmap(int radius) {

        Bitmap b = Bitmap.createBitmap(cacheBitmap.getWidth(),
                cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        Paint p = new Paint();
        // Source and destination use the same square around the centre, so the snapshot is copied
        // in place without scaling.
        Rect clip = new Rect((int) (x - radius), (int) (y - radius),
                (int) (x + radius), (int) (y + radius));

        p.setAntiAlias(true);

        c.drawARGB(0, 0, 0, 0);
        c.drawCircle(x, y, radius, p);
        // SRC_IN keeps the snapshot's pixels only where the opaque circle was drawn, leaving the
        // rest of the bitmap transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(cacheBitmap, clip, clip, p);
        return b;
    }


    public void setRippleColor(int rippleColor) {
        // Only the field changes; draw applies it to the paint on the next ripple frame.
        this.rippleColor = rippleColor;
    }

    public int getRippleColor() {
        return rippleColor;
    }

}
