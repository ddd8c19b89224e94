/*
 * Loads the full bank list through BankInfoService, logging and swallowing any error.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankInfo;
import com.belrerix.ekuaibao.database.service.BankInfoService;
import com.draralia.log.Logger;

import java.util.List;

public class BankInfoOperator extends BaseOperator {
    private static final String TAG = BankInfoOperator.class.getSimpleName();

    /**
     * Returns whatever loadAllBanks gives, or null when it throws; the exception is logged, not
     * rethrown, so callers must check for null.
     */
    public static List<BankInfo> loadBankInfos(Context context) {
        List<BankInfo> bankInfoList = null;
        try {
            BankInfoService bankInfoService = new BankInfoService(context);
            bankInfoList = bankInfoService.loadAllBanks();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return bankInfoList;
    }
}
