/*
 * Linear layout that infers soft keyboard visibility from its own height changes and reports it to
 * a single listener. After each size change it posts a check that sends 1 when the height dropped
 * by more than 50 pixels, and 0 for any other change.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutView extends LinearLayout {

    private OnKeyboardStateListener keyboardListener;
    private Handler handler = new Handler();
    public LinearLayoutView(Context context) {
        super(context);

    }

    public LinearLayoutView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    @Override
    protected void onSizeChanged(int w, final int h, final int oldw,final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the callback until after the current layout pass. For example, oldh 1800
        // and h 1000 differ by 800, giving state 1. On the first layout oldh is 0, so the
        // difference is negative and state 0 is sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (oldh - h > 50) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardStateChanged(1);
                    }
                } else {
                    if (keyboardListener != null){
                        keyboardListener.onKeyboardStateChanged(0);
                    }
                }
            }
        });
    }

    public void setkeyBordStateListener(OnKeyboardStateListener listener) {
        keyboardListener = listener;
    }

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

}
