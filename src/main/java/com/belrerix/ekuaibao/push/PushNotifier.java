/*
 * Shows one system notification for a push message, opens MainActivity2 with the PushData when
 * tapped, and keeps a running badge count in AppPreferences. Every call reuses notificationId, so
 * a newer message replaces the one on screen and cancel removes it. show caches the manager in a
 * static field, so cancel does nothing until show has run once.
 */
package com.belrerix.ekuaibao.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.MainActivity2;

import java.lang.reflect.Method;

public class PushNotifier {

    /**
     * A fixed id from a string hash, so show and cancel address the same notification.
     */
    public static int notificationId = "ekuaibao".hashCode();
    public static NotificationManager notificationManager;

    /**
     * 清除通知
     */
    public static void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }


    public static void show(Context context, PushData data) {
        // Messages with empty text produce no notification and do not change the badge.
        if (StringUtils2.isEmpty(data.getMsg())) {
            return;
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // On Android 8.0 and later a channel must exist before notifying; it is keyed by package
        // name, and creating an existing channel again does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "Ekuaibao", android.app.NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        Intent notiIntent = new Intent();
        notiIntent.setClass(context, MainActivity2.class);
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notiIntent.putExtra("pushData", data);
        notiIntent.putExtra("from", "EkuaiBaoNotificationManager");
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(StringUtils2.isEmpty(data.getMsg()) ? "你有一条新的记录" : data.getMsg());
        builder.setSmallIcon(R.drawable.ic_launcher);
        // -1 equals DEFAULT_ALL, which turns on default sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        Notification noti = builder.build();
        // Each shown message adds one to the stored count; for example, 2 becomes 3.
        AppPreferences.getInstance().setBadgeNumber(AppPreferences.getInstance().getBadgeNumber() + 1);
        // MIUI keeps the badge count in a hidden extraNotification field
        try {
            // Reached by reflection; where the field or method is missing, the exception is caught
            // and printed and the notification is still posted.
            Object miuiNotification = noti.getClass().getDeclaredField("extraNotification")
                    .get(noti);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotification, AppPreferences.getInstance().getBadgeNumber());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        notificationManager.notify(notificationId, noti);

        // The same updated count is also passed to the launcher badge helper.
        StringUtils2.updateBadge(context, AppPreferences.getInstance().getBadgeNumber());
    }

}
