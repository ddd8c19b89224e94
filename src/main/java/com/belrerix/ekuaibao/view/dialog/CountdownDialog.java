/*
 * Shows a translucent, non-modal, non-focusable panel at the top of the window that closes itself
 * after a delay. show starts a timer thread that sleeps delayMillis and then posts a message to a
 * Handler. The Handler runs on the thread that created the dialog; it calls onTimeout if the
 * dialog is still showing and then dismisses it. dismiss stops the loop, interrupts the sleep and
 * drops queued messages. setDelay must be given a non-null value before show, since Thread.sleep
 * unboxes it.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrerix.ekuaibao.R;

public abstract class CountdownDialog extends Dialog {

    private Long delayMillis;
    private int dismissWhat = 1;
    /**
     * volatile because it is written on the dialog's thread and read by the timer thread.
     */
    private volatile boolean running = true;

    // 每隔 delayMillis 发送一次关闭消息
    private Thread timerThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // Example: with setDelay(3000L), the first message arrives about 3 s after show.
            // Handling it dismisses the dialog, which interrupts the next sleep and ends this
            // loop.
            while (running) {
                try {
                    Thread.sleep(delayMillis);
                    Message message = handler.obtainMessage();
                    message.what = dismissWhat;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * dialog, and onTimeout and dismiss run there rather than on the timer thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isShowing check keeps onTimeout from firing for a dialog that was already
            // closed; dismiss still runs in either case.
            if (msg.what == dismissWhat) {
                if (isShowing()) {
                    onTimeout();
                }
                CountdownDialog.this.dismiss();
            }
        }
    };

    protected abstract View createView(Context context);

    public CountdownDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public CountdownDialog(Context context) {
        this(context, R.style.DateAnimationStyle);
    }

    public void setWindowPosition(int position, int x, int y) {
        Window window = getWindow();
        window.setGravity(position);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f;
        // Assigning the flags replaces any already on the window. Together these flags let touches
        // outside the panel reach the window behind and keep the panel from taking input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    public void setTopPosition() {
        setWindowPosition(Gravity.TOP, 0, 0);
    }

    /**
     * createView runs from this class's constructor, before a subclass's field initializers have
     * run, so a subclass's createView must not rely on its own fields.
     */
    private void initView(Context context) {
        View view = createView(context);
        setContentView(view);
        setTopPosition();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        running = true;
        // A thread can start once only, so a later show starts a fresh one running the same loop.
        if (timerThread.getState() != Thread.State.NEW) {
            timerThread = new Thread(timerThread);
        }
        timerThread.start();
    }

    @Override
    public void dismiss() {
        running = false;
        timerThread.interrupt();
        handler.removeMessages(dismissWhat);
        super.dismiss();
    }

    protected abstract void onTimeout();

    public void setDelay(Long delMillis) {
        this.delayMillis = delMillis;
    }

}
