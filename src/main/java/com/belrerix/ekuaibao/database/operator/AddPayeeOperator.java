/*
 * Static wrappers that forward payee reads and writes to a new AddPayeeInfoService on every call.
 * Each wrapper swallows any exception, either logging it or printing its stack trace. On failure,
 * loadAll returns an empty list and loadLatest returns null instead of throwing. deleteAsync is
 * the only call that runs on a BackgroundExecutor instead of the caller's thread.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.service.AddPayeeInfoService;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddPayeeOperator extends BaseOperator {

    public static void saveAll(Context context, List<AddPayeeInfo> list) {
        try {
            new AddPayeeInfoService(context).saveAll(list);
        } catch (Exception e) {
            Logger.error("AddPayeeOperator", "Exception", e);
        }
    }

    public static void save(Context context, AddPayeeInfo addpayeeinfo) {
        AddPayeeInfoService service = new AddPayeeInfoService(context);

        try {
            service.save(addpayeeinfo);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static List<AddPayeeInfo> loadAll(Context context) {

        List<AddPayeeInfo> result;
        try {
            // Loads the payees returned by loadActivePayees. A failure yields a new empty list,
            // never null.
            result = new AddPayeeInfoService(context).loadActivePayees();
        } catch (Exception e) {
            Logger.error("AddPayeeOperator", "Exception", e);
            result = new ArrayList<AddPayeeInfo>();
        }


        return result;
    }

    public static void deleteAsync(final Context context, final String id) {
        BackgroundExecutor executor = new BackgroundExecutor();
        // Posts the work to the BackgroundExecutor and returns. The posted task calls setDefault
        // with the given id, and any error only prints a stack trace.
        executor.post(new Runnable() {
            @Override
            public void run() {
                AddPayeeInfoService service = new AddPayeeInfoService(context);
                try {
                    service.setDefault(id);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    public static void saveByKey(Context context, String cloumnNameKey, String key) {
        AddPayeeInfoService service = new AddPayeeInfoService(context);
        try {
            // Passes the column name and key to markDeleted. Nothing is returned, so a failure
            // shows up only in the printed stack trace.
            service.markDeleted(cloumnNameKey, key);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public static AddPayeeInfo loadLatest(Context context) {
        AddPayeeInfoService service = new AddPayeeInfoService(context);
        AddPayeeInfo addPayeeInfo = null;
        try {
            // Returns the result of findDefault, or null when that lookup throws.
            addPayeeInfo = service.findDefault();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return addPayeeInfo;
    }
}
