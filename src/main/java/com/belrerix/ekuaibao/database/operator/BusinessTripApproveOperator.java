/*
 * Stores and reads business trip approval records through BusinessTripApproveService, turning the
 * stored JSON text back into a ReqBusinessTrip with fastjson. Saving is posted as a task to a
 * BackgroundExecutor and reports nothing back. Loading runs on the calling thread and yields null
 * when there is no row or when any step fails.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.database.dao.BusinessTripApprove;
import com.belrerix.ekuaibao.database.service.BusinessTripApproveService;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

public class BusinessTripApproveOperator extends BaseOperator {
    /**
     * Context and entity are final because the anonymous Runnable captures them. The outer catch
     * covers only posting the task; errors raised by save inside run() are caught and logged
     * there.
     */
    public static final void saveBusinessTripApprove(final Context context, final BusinessTripApprove entity) {
        try {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    BusinessTripApproveService service = new BusinessTripApproveService(context);
                    try {
                        service.save(entity);
                    } catch (Exception e) {
                        Logger.error("BusinessTripApproveOpertor", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("BusinessTripApproveOpertor", "Exception", e);
        }
    }

    public static final ReqBusinessTrip loadBusinessTripApprove(Context context, String code) {
        BusinessTripApproveService service = new BusinessTripApproveService(context);

        if (context == null) {
            return null;
        }

        ReqBusinessTrip br = null;
        try {
            BusinessTripApprove entity = service.loadByBillId(code);
            if (entity != null) {
                // Only the JSON column is used. A row whose JSON cannot be parsed throws, which is
                // logged and leaves br null.
                br = JSON.parseObject(entity.getJsonData(), ReqBusinessTrip.class);
            }

        } catch (Exception e) {
            Logger.error("BusinessTripApproveOpertor", "Exception", e);
        }

        return br;
    }

}
