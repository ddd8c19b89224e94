package com.belrerix.ekuaibao.util.attachment;

import android.os.Handler;
import android.os.Message;

/**
 * 后台任务回调
 */
public interface TaskCallback {
    /**
     * 线程开始执行操作
     *
     * @param handler 用于回传消息的句柄
     */
    void execute(Handler handler);

    /**
     * 处理消息
     *
     * @param message msg
     */
    void handleMessage(Message message);
}
