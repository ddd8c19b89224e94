/*
 * Reads and writes third-party import records through ThirdImportService. saveAsync and
 * deleteAsync build the service on the caller's thread and then start a new Thread per call, so
 * two async calls can finish in either order. The loads and replaceAll run on the caller's thread.
 * Exceptions only print a stack trace, and the loads fall back to an empty list.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.database.dao.ThirdImport;
import com.belrerix.ekuaibao.database.service.ThirdImportService;

import java.util.ArrayList;
import java.util.List;

public class ThirdImportOperator extends BaseOperator {

    public static void saveAsync(Context context, final List<ThirdImport> thirdImports) {
        // The service is built before the thread starts, so the context is used on the caller's
        // thread and the new thread only runs the save.
        final ThirdImportService service = new ThirdImportService(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.saveAll(thirdImports);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();

    }

    public static List<ThirdImport> loadAll(Context context) {
        List<ThirdImport> result;
        ThirdImportService service = new ThirdImportService(context);
        try {
            result = service.listAll();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            result = new ArrayList<ThirdImport>();
        }

        return result;
    }

    public static List<ThirdImport> loadPending(Context context) {
        List<ThirdImport> result;
        ThirdImportService service = new ThirdImportService(context);
        try {
            // Returns what listEnabled yields; a failure gives an empty list.
            result = service.listEnabled();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            result = new ArrayList<ThirdImport>();
        }
        return result;
    }

    public static void replaceAll(Context context, List<ThirdImport> thirdImports) {
        ThirdImportService service = new ThirdImportService(context);
        try {
            // Runs synchronously and passes the whole list to markDeletedByOrderIds. Nothing is
            // inserted here.
            service.markDeletedByOrderIds(thirdImports);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public static void deleteAsync(Context context, final String orderIds) {
        final ThirdImportService service = new ThirdImportService(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // orderIds is a single string, passed unchanged to deleteByOrderIds.
                    service.deleteByOrderIds(orderIds);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
}
