/*
 * Keeps a searchable set of Chinese cities in ChinaCityService, replacing its whole content on
 * each save; errors are logged and swallowed.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.ChinaCity;
import com.belrerix.ekuaibao.database.service.ChinaCityService;
import com.draralia.log.Logger;

import java.util.List;

public class ChinaCityOperator extends BaseOperator {
    private static final String TAG = ChinaCityOperator.class.getSimpleName();

    /**
     * Null or empty input returns before clearing, so the existing rows survive. A list of three
     * cities instead deletes all rows, then saves those three. If clearing fails, that is only
     * logged and saveAll still runs on top of the old rows.
     */
    public static void saveChinaCities(final Context context, final List<ChinaCity> chinaCities) {
        if (chinaCities == null || chinaCities.size() == 0) {
            return;
        }
        clearChinaCities(context);
        try {
            ChinaCityService chinaCityService = new ChinaCityService(context);
            chinaCityService.saveAll(chinaCities);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    public static void clearChinaCities(Context context) {
        try {
            ChinaCityService chinaCityService = new ChinaCityService(context);
            chinaCityService.deleteAll();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Returns null when the search throws.
     */
    public static List<ChinaCity> loadChinaCities(Context context, String keyword) {
        List<ChinaCity> chinaCities = null;
        try {
            ChinaCityService chinaCityService = new ChinaCityService(context);
            chinaCities = chinaCityService.searchCities(keyword);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return chinaCities;
    }
}
