/*
 * Wraps BankCityService in static helpers that store, clear and query bank city entries, each
 * marked with a province flag. Every method builds a fresh service from the Context, catches any
 * Exception, logs it under the class name and carries on. Callers never see a failure: writes just
 * stop and reads return null.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.service.BankCityService;
import com.draralia.log.Logger;

import java.util.List;

public class BankCitysOperator extends BaseOperator {
    private static final String TAG = BankCitysOperator.class.getSimpleName();

    /**
     * Stamps each entry with isProvince before saveAll, so one call stores a single level. A null
     * list is ignored, while an empty list still reaches saveAll. The flag is set on the caller's
     * own objects, which stay changed even if the save fails.
     */
    public static void saveBankCitys(final Context context, final List<BankCitys> bankCitys, boolean isProvince) {
        if (bankCitys != null) {
            try {
                BankCityService bankCityService = new BankCityService(context);
                for (BankCitys b : bankCitys) {
                    b.setIsProvince(isProvince);
                }
                bankCityService.saveAll(bankCitys);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
    }

    public static void clearBankCitys(Context context) {
        try {
            BankCityService bankCityService = new BankCityService(context);
            bankCityService.deleteAll();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Passes false to deleteByFlag, the same value saveBankCitys stamps on entries saved with
     * isProvince false.
     */
    public static void clearNonProvinceCitys(Context context) {
        try {
            BankCityService bankCityService = new BankCityService(context);
            bankCityService.deleteByFlag(false);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Returns null, not an empty list, when the search throws; loadBankCitysByParent behaves the
     * same way.
     */
    public static List<BankCitys> loadBankCitysByName(Context context, boolean isProvince, String keyword) {
        List<BankCitys> bankCitysList = null;
        try {
            BankCityService bankCityService = new BankCityService(context);
            bankCitysList = bankCityService.searchCities(keyword, isProvince);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return bankCitysList;
    }

    public static List<BankCitys> loadBankCitysByParent(Context context, boolean isProvince, long parentId) {
        List<BankCitys> bankCitysList = null;
        try {
            BankCityService bankCityService = new BankCityService(context);
            bankCitysList = bankCityService.loadCities(isProvince, parentId);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return bankCitysList;
    }
}
