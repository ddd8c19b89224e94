/*
 * Static wrappers over BankBranchService for saving, clearing, listing and name-searching bank
 * branches. Each try block builds its own service, so a failure while creating it is logged like
 * any other. Unlike most operators here, both loads return null on failure, so callers must check
 * for null.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.service.BankBranchService;
import com.draralia.log.Logger;

import java.util.List;

public class BankBranchesOperator extends BaseOperator {
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = BankBranchesOperator.class.getSimpleName();

    public static void saveAll(Context context, List<BankBranches> list) {
        try {
            BankBranchService service = new BankBranchService(context);
            service.saveAll(list);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    public static void clear(Context context) {
        try {
            BankBranchService service = new BankBranchService(context);
            service.deleteAll();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }


    public static List<BankBranches> loadAll(Context context) {
        List<BankBranches> branches = null;
        try {
            BankBranchService service = new BankBranchService(context);
            branches = service.loadAllBranches();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);

        }
        return branches;
    }

    public static List<BankBranches> loadFiltered(Context context, String stringFiltered) {
        List<BankBranches> branches = null;
        try {
            BankBranchService service = new BankBranchService(context);
            // Searches branches by name using the filter text, and returns null when the search
            // throws.
            branches = service.searchByName(stringFiltered);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return branches;
    }
}
