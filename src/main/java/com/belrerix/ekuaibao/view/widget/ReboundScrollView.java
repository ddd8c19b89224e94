/*
 * ScrollView whose single content child can be dragged past the top or bottom edge and springs
 * back on release. onLayout records the child's resting bounds. On down, dispatchTouchEvent checks
 * the edges; while at an edge it shifts the child by half the drag distance, and on up it animates
 * the child back to those bounds. The ScrollListener hears onRebound(true) or onRebound(false)
 * once the drag passes the threshold. Every event is still passed on to the ScrollView for normal
 * scrolling.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 支持触摸回弹的 ScrollView
 */
public class ReboundScrollView extends ScrollView {

    /**
     * First child found after inflation; while it is null, all rebound handling is skipped.
     */
    private View contentView;

    private float downY;

    // 用于记录正常的布局位置
    private Rect originalRect = new Rect();

    private boolean isAtTop = false;
    private boolean isAtBottom = false;

    /**
     * Set once the child has been displaced, so ACTION_UP animates back only when there is
     * something to undo.
     */
    private boolean isMoved = false;

    private ScrollListener reboundListener;

    // 是否显示背景View
    private boolean showBGView = false;

    private boolean bgAlreadyShown = false;

    /**
     * Public switch: when false, touch events go straight to the ScrollView with no edge dragging.
     */
    public boolean enableRebound = true;//监听控件可回弹参数

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowBGView(boolean isShow) {
        this.showBGView = isShow;
    }
    
    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // 记录内容View的原始位置
            originalRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        if(enableRebound){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下的时候判断是否到达顶部或者低部
                    isAtTop = isAtTop();
                    isAtBottom = isAtBottom();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if(isMoved) {
                        // 移动了,需要重绘
                        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                        anim.setDuration(300);
                        // 开启动画
                        contentView.startAnimation(anim);
                        // 重绘
                        contentView.layout(originalRect.left, originalRect.top,
                                originalRect.right, originalRect.bottom);
                        if(!bgAlreadyShown){
                            reboundListener.onRebound(true);
                        }
                        isAtTop = false;
                        isAtBottom = false;
                        isMoved = false;
                        setShowBGView(false);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if(isAtTop || isAtBottom) {
                        // 是否 拉下和推上
                        int offsetY = (int) (ev.getY() - downY);
                        // Drags of 50 pixels or less are ignored. Beyond that, the listener is
                        // told true for a downward drag and false otherwise, so a listener must be
                        // set before any such drag, since it is called without a null check.
                        if(Math.abs(offsetY) > 50) {
                            if(offsetY > 0 && !bgAlreadyShown) {
                                //向下滑动
                                reboundListener.onRebound(true);
                            }
                            else {
                                reboundListener.onRebound(false);
                            }

                            boolean needMove = false;
                            if ((isAtTop && offsetY > 0) ||
                                    (isAtBottom && offsetY < 0)) {
                                // 在顶端向下拉，或在底部向上推
                                needMove = true;
                            }
                            // Content shorter than the viewport counts as both top and bottom, for
                            // example an 800-pixel child in a 1000-pixel view, so it moves in
                            // either direction.
                            if ((isAtTop) && (isAtBottom)) {
                                // 同时到达两端，需要移动
                                needMove = true;
                            }
                            if(isAtBottom && offsetY < 0){
                                setShowBGView(true);
                            }

                            // 需要移动，则移动
                            if(needMove) {
                                // 移动布局
                                offsetY = (int)(offsetY * 0.5f); // 乘以一个系数，达到用户拉不动的感觉
                                contentView.layout(originalRect.left, originalRect.top + offsetY,
                                        originalRect.right, originalRect.bottom + offsetY);
                                isMoved =true;
                            }
                        }
                    } else {
                        // 既没有拉下，也没有推上，就可以更新原始位置。这样的话就不用区分是向下还是向上了。。
                        downY = ev.getY();
                        isAtTop = isAtTop();
                        isAtBottom = isAtBottom();
                    }

                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    // 是否到达顶部
    private boolean isAtTop() {
        return getScrollY() == 0 || contentView.getHeight() < getHeight()
                + getScrollY();
    }

    // 是否到达底部
    private boolean isAtBottom() {
        // True once the viewport's bottom, its height plus the scroll, has reached the content's
        // height.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    public void setOnReboundListener(ScrollListener reboundListener){
        this.reboundListener = reboundListener;
    }

    public interface ScrollListener {
        void onRebound(boolean show);
    }
}
