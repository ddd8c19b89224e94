/*
 * Static wrappers over AppConfigService for the stored app configuration. Each uses a fresh
 * service and logs exceptions instead of throwing them. saveAll replaces the whole set and reports
 * success as a boolean, loadAll falls back to an empty list, and clear and removeAll return
 * nothing.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.AppConfig;
import com.belrerix.ekuaibao.database.service.AppConfigService;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppConfigOperator extends BaseOperator {

    public static boolean saveAll(Context context, List<AppConfig> appConfigs) {
        boolean result;
        AppConfigService service = new AppConfigService(context);
        try {
            // Deletes first so the saved list becomes the whole set. Returns true only when both
            // the delete and the save finish without an exception.
            service.deleteAll();
            service.saveAll(appConfigs);
            result = true;
        } catch (Exception e) {
            Logger.error("AppConfigOperator", "Exception", e);
            result = false;
        }
        return result;
    }

    public static List<AppConfig> loadAll(Context context) {
        List<AppConfig> result;
        AppConfigService service = new AppConfigService(context);
        try {
            result = service.loadAll();
        } catch (Exception e) {
            Logger.error("AppConfigOperator", "Exception", e);
            result = new ArrayList<AppConfig>();
        }
        return result;
    }

    public static void clear(Context context) {
        AppConfigService service = new AppConfigService(context);
        try {
            service.deleteAll();
        } catch (Exception e) {
            Logger.error("AppConfigOperator", "Exception", e);
        }
    }

    public static boolean isAvailable(Context context, String ssss) {
        // Ignores both arguments and always returns true.
        return true;
    }

    public static void removeAll(Context context) {
        AppConfigService cache = new AppConfigService(context);
        try {
            // Calls enableSys002 on the service; exceptions are only logged.
            cache.enableSys002();
        } catch (Exception e) {
            Logger.error("AppConfigOperator", "Exception", e);
        }
    }
}
