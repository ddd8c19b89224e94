/*
 * Saves a DetailRecord through ThirdAsConsumeTypeService on a BackgroundExecutor, and looks one up
 * on the caller's thread through the same service. Both paths log exceptions instead of throwing
 * them.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.DetailRecord;
import com.belrerix.ekuaibao.database.service.ThirdAsConsumeTypeService;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

public class ThirdConsumeTypeOperator extends BaseOperator {


    public static void saveAsync(final Context context, final DetailRecord detailRecord) {
        try {
            BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
            backgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ThirdAsConsumeTypeService service = new ThirdAsConsumeTypeService(context);
                    try {
                        // Errors from the save are logged inside the posted task and never reach
                        // the caller.
                        service.saveConsumeType(detailRecord);
                    } catch (Exception e) {
                        Logger.error("ThridConsumeTypeOperator", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("ThridConsumeTypeOperator", "Exception", e);
        }

    }

    public static DetailRecord loadById(Context context, String id) {
        DetailRecord detailRecord;
        try {
            ThirdAsConsumeTypeService service = new ThirdAsConsumeTypeService(context);
            // The id argument is passed to findByName; the result is null when that lookup throws.
            detailRecord = service.findByName(id);
        } catch (Exception e) {
            Logger.error("ThridConsumeTypeOperator", "Exception", e);
            detailRecord = null;
        }
        return detailRecord;
    }
}
