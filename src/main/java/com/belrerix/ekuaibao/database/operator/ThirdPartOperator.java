/*
 * Stores and looks up NamedRecord entries through ThirdPartService. saveAsync writes on a
 * BackgroundExecutor, while the lookups and renames run on the caller's thread. Each method uses a
 * fresh service and logs exceptions instead of throwing them. Both loads return null on failure.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.service.ThirdPartService;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

public class ThirdPartOperator extends BaseOperator {

    public static void saveAsync(final Context context, final List<NamedRecord> namedRecords) {
        try {
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.post(new Runnable() {
                @Override
                public void run() {
                    ThirdPartService service = new ThirdPartService(context);
                    try {
                        // Errors from the save are logged inside the posted task and never reach
                        // the caller.
                        service.saveAll(namedRecords);
                    } catch (Exception e) {
                        Logger.error("ThridPartOperator", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("ThridPartOperator", "Exception", e);
        }

    }

    public static NamedRecord loadById(Context context, String id) {
        NamedRecord namedRecord;
        ThirdPartService service = new ThirdPartService(context);
        try {
            // The id is passed to findByCode; the result is null when that lookup throws.
            namedRecord = service.findByCode(id);
        } catch (Exception e) {
            Logger.error("ThridPartOperator", "Exception", e);
            namedRecord = null;
        }
        return namedRecord;
    }

    public static void saveIfValid(Context context, String key, String value) {
        // An empty key, as judged by StringUtils2.isEmpty, returns before any service is created,
        // so nothing is written.
        if (StringUtils2.isEmpty(key)) {
            return;
        }
        ThirdPartService service = new ThirdPartService(context);
        try {
            // Passes the key and new value to updateName. Unlike update, this path checks the key
            // first.
            service.updateName(key, value);
        } catch (Exception e) {
            Logger.error("ThridPartOperator", "Exception", e);
        }

    }

    public static List<NamedRecord> loadList(Context context, String key) {
        List<NamedRecord> records;
        ThirdPartService service = new ThirdPartService(context);
        try {
            // The key string goes to listByIds as one argument. Returns null on failure, so
            // callers must check before iterating.
            records = service.listByIds(key);
        } catch (Exception e) {
            Logger.error("ThridPartOperator", "Exception", e);
            records = null;
        }
        return records;
    }

    public static void update(Context context, String key, String name) {
        ThirdPartService service = new ThirdPartService(context);

        try {
            // No key check here: the key and name go straight to renameByKey.
            service.renameByKey(key, name);
        }
        catch (Exception e) {
            Logger.error("ThridPartOperator", "Exception", e);
        }
    }
}
