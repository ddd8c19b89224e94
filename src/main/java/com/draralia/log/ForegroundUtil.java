/*
 * Asks ActivityManager whether this app has a running process whose name equals the package name
 * and whose importance is foreground.
 */
package com.draralia.log;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ForegroundUtil {
    public ForegroundUtil() {
    }

    public static boolean isAppOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            // A null process list, no matching process, or any exception gives false.
            List processes = activityManager.getRunningAppProcesses();
            if(processes == null) {
                return false;
            }

            Iterator iterator = processes.iterator();

            ActivityManager.RunningAppProcessInfo info;
            // Steps through processes until one matches both name and foreground importance,
            // returning true on that match and false once the iterator runs out.
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                info = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(!info.processName.equals(packageName) || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

            return true;
        } catch (Exception e) {
            Logger.error("AndroidUtil", "Exception", e);
            Logger.error("AndroidUtil","isAppOnForeground exception!", e);
        }
        return false;
    }
}
