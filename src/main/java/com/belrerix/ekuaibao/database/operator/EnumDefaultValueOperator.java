/*
 * Saves a TextRecord as an enum default and finds the default for a type through
 * EnumDefaultValueManager, logging and swallowing errors.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.TextRecord;
import com.belrerix.ekuaibao.database.service.EnumDefaultValueManager;
import com.draralia.log.Logger;

public class EnumDefaultValueOperator extends BaseOperator {

    /**
     * A failed save is logged and the caller is not told.
     */
    public static void saveEnumDefaultValue(Context context, TextRecord value) {
        EnumDefaultValueManager valueManager = new EnumDefaultValueManager(context);
        try {
            valueManager.saveDefault(value);
        } catch (Exception e) {
            Logger.error("EnumDefaultValueOperator", "Exception", e);
        }
    }

    /**
     * Returns null when findDefault throws; the exception is only logged under the
     * "EnumDefaultValueOperator" tag.
     */
    public static TextRecord loadEnumDefaultValue(final Context context, final String type) {
        EnumDefaultValueManager enumDao = new EnumDefaultValueManager(context);
        TextRecord record = null;
        try {
            record = enumDao.findDefault(type);
        } catch (Exception e) {
            Logger.error("EnumDefaultValueOperator", "Exception", e);
        }
        return record;
    }

}
