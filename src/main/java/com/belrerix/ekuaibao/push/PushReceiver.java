/*
 * Drops a broadcast unless its action is the custom-message action and its message extra is
 * non-empty. It then parses the text into a PushData, and a null result also ends there. Otherwise
 * the data may raise a notification and always reaches the PushClientHelper singleton.
 */
package com.belrerix.ekuaibao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.util.StringUtils2;

/**
 * Receives the custom messages of the push service (declared in the manifest). The message text
 * is the JSON of a PushData: a message marked silent is only handled, any other one is also shown
 * as a notification.
 */
public class PushReceiver extends BroadcastReceiver {
    // Action and extra names of the push SDK's custom-message broadcast.
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (StringUtils2.isEmpty(message)) {
            return;
        }
        PushData data = JSON.parseObject(message, PushData.class);
        if (data == null) {
            return;
        }
        // Only the value 1 counts as silent, so 0 or any other value shows a notification. The
        // notification is raised before the handler sees the message.
        if (data.getSlient() != 1) {
            PushNotifier.show(context, data);
        }
        PushClientHelper.getInstance().onPushMsg(data);
    }
}
