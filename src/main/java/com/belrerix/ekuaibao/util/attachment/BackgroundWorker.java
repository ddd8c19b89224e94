/*
 * Runs a TaskCallback's execute on a new thread and passes it a Handler created with the worker.
 * Messages the task sends come back to handleMessage on the thread that built the worker, which
 * needs that thread to have a Looper.
 */
package com.belrerix.ekuaibao.util.attachment;

import android.os.Handler;
import android.os.Message;

/**
 * 在后台线程执行任务，并在主线程处理消息
 */
public class BackgroundWorker {
    private Thread thread;
    private TaskCallback listener;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null)
                listener.handleMessage(msg);
        }
    };

    public void start() {
        thread = new Thread() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.execute(handler);
                }
            }
        };
        thread.start();
    }

    public boolean isRunning() {
        // This is false before start is first called and after the thread finishes.
        return thread!=null?thread.isAlive():false;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }
}
