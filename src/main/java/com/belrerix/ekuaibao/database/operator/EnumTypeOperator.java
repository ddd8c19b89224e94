/*
 * Saves enum type definitions and lists them by name through EnumTypeManager, on the calling
 * thread.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.EnumType;
import com.belrerix.ekuaibao.database.service.EnumTypeManager;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Query and execute database operations.
 */

public class EnumTypeOperator extends BaseOperator {


    /**
     * Errors from saveAll are logged under "EnumTypeOpertor" and not passed on.
     */
    public static void saveEnumTypes(Context context, List<EnumType> lists) {
        EnumTypeManager entityDao = new EnumTypeManager(context);
        try {
            entityDao.saveAll(lists);
        } catch (Exception e) {
            Logger.error("EnumTypeOpertor", "Exception", e);
        }
    }

    /**
     * The Context is passed again to listByName; a failure yields a new empty list instead of
     * null.
     */
    public static List<EnumType> loadEnumTypes(Context context, String name) {
        EnumTypeManager entityDao = new EnumTypeManager(context);
        List<EnumType> list;
        try {
            list = entityDao.listByName(context, name);
        } catch (Exception e) {
            Logger.error("EnumTypeOpertor", "Exception", e);
            return new ArrayList<>();
        }
        return list;
    }
}
