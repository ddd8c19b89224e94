/*
 * Runs posted Runnables one at a time, in order, on a single HandlerThread. The constructor starts
 * the thread, so post and postDelayed work right after construction.
 */
package com.belrerix.ekuaibao.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundExecutor
{
    AsyncThread thread;

    public BackgroundExecutor() {
        thread = new AsyncThread(BackgroundExecutor.class.getSimpleName());
        thread.start();
    }


    public void post(Runnable r) {
        thread.post(r);
    }

    public void postDelayed(Runnable r, int delayMillis) {
        thread.postDelayed(r, delayMillis);
    }

    class AsyncThread extends HandlerThread {

        protected Handler handler;

        public AsyncThread(String name) {
            super(name);
        }

        public void post(Runnable task) {
            if (handler == null) {
                throw new NullPointerException("mAsyncHandler == null, please call start() first.");
            }

            handler.post(task);
        }
        public void postDelayed(Runnable task, int delayMillis) {
            if (handler == null) {
                throw new NullPointerException("mAsyncHandler == null, please call start() first.");
            }

            handler.postDelayed(task, delayMillis);
        }


        @Override
        public synchronized void start() {
            super.start();
            handler = new Handler(getLooper());
        }


    }


}
