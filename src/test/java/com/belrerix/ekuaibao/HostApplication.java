package com.belrerix.ekuaibao;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * The app as Robolectric hosts it: a device gives every app a native library folder, which
 * Robolectric leaves unset and the native loader started in onCreate needs. The app's server is
 * the stand-in, started fresh with each app, before the app builds its request URLs. A device
 * starts the app in a fresh process, so the singletons a previous test's app left in static
 * fields are dropped first.
 */
public class HostApplication extends EKuaiBaoApplication {

    /**
     * Each row is a class name followed by the static fields of that class to reset. Every field
     * is set to null, except long fields, which get 0L. A field of any other primitive type would
     * make Field.set throw here, so only reference and long fields can be listed.
     */
    private static final String[][] SINGLETONS = {
            {"com.belrerix.ekuaibao.EKuaiBaoApplication", "database", "daoSession", "activityStack"},
            {"com.belrerix.ekuaibao.util.AppPreferences", "sInstance"},
            {"com.belrerix.ekuaibao.util.CommonDialogManager", "instance"},
            {"com.belrerix.ekuaibao.util.EditDialogManager", "instance"},
            {"com.belrerix.ekuaibao.util.LocationHelper", "instance"},
            {"com.belrerix.ekuaibao.presenter.ActivityStack", "instance"},
            {"com.belrerix.ekuaibao.push.PushClientHelper", "instance"},
            {"com.draralia.toast.ToastManager", "instance"},
            // the time of the last tap a previous app let through, forgotten as in a fresh process
            {"com.belrerix.ekuaibao.util.FastClickGuard", "lastClickTime"},
            // the receivers a previous app's screens registered
            {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
    };

    @Override
    public void onCreate() {
        stopPreviousApp();
        for (String[] singleton : SINGLETONS) {
            try {
                Class<?> type = Class.forName(singleton[0]);
                for (int i = 1; i < singleton.length; i++) {
                    Field field = type.getDeclaredField(singleton[i]);
                    field.setAccessible(true);
                    // A primitive field cannot hold null, so FastClickGuard.lastClickTime goes
                    // back to 0L, which is the value it has in a fresh process.
                    field.set(null, field.getType() == long.class ? (Object) 0L : null);
                }
            } catch (ReflectiveOperationException e) {
                // A misspelled class or field name stops the app from starting, so a renamed
                // singleton cannot silently survive into the next test.
                throw new IllegalStateException(e);
            }
        }
        try {
            // Every property below calls current() after this start, so all hosts point at the
            // same new server.
            StandInServer.start();
            System.setProperty("qiniu.upload", StandInServer.current().baseUrl().replace("http://", "") + "/qiniu/upload");
            System.setProperty("ekb.baoku", StandInServer.current().baseUrl());
            System.setProperty("ekb.app.host", StandInServer.current().baseUrl());
            System.setProperty("ekb.dida", StandInServer.current().baseUrl());
            // Only the uber host gets a path suffix; every other host takes the bare base URL.
            System.setProperty("ekb.uber", StandInServer.current().baseUrl() + "/uber");
            System.setProperty("ekb.jd.login", StandInServer.current().baseUrl());
            System.setProperty("ekb.jd.home", StandInServer.current().baseUrl());
            System.setProperty("ekb.ctrip", StandInServer.current().baseUrl());
            System.setProperty("ekb.12306", StandInServer.current().baseUrl());
            System.setProperty("ekb.bundle", StandInServer.current().baseUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ApplicationInfo info = getApplicationInfo();
        // A folder that is already set is kept. The fallback is a sibling of the files folder: if
        // the files folder is /x/files, the library folder becomes /x/lib.
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        }
        // Runs last, so the app sees the server properties and the library folder.
        super.onCreate();
    }

    /**
     * The app of the previous test is gone with its process on a device: its requests still in
     * flight are cancelled, so that none answers into this app.
     */
    private static void stopPreviousApp() {
        // EKuaiBaoApplication.instance is not cleared by SINGLETONS, so here it still holds the
        // previous test's app. It is null when no app has been created yet, and then there is
        // nothing to stop.
        EKuaiBaoApplication previous = EKuaiBaoApplication.instance;
        if (previous == null) {
            return;
        }
        try {
            // Each service object holds its Volley queue in this private field of
            // HttpStackWrapper, so the same Field is reused for both services.
            Field queueField = com.draralia.core.http.request.HttpStackWrapper.class.getDeclaredField("requestQueue");
            queueField.setAccessible(true);
            for (String name : new String[]{"apiService", "httpService"}) {
                Field serviceField = EKuaiBaoApplication.class.getDeclaredField(name);
                serviceField.setAccessible(true);
                Object service = serviceField.get(previous);
                // A service the previous app never created is skipped.
                if (service != null) {
                    com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) queueField.get(service);
                    // The always-true filter cancels every queued request, and stop then halts the
                    // queue's dispatchers. Volley does not deliver responses for cancelled
                    // requests.
                    queue.cancelAll(request -> true);
                    queue.stop();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
