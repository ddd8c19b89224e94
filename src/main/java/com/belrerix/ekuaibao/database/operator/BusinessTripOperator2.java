/*
 * Writes and deletes BusinessTrip rows through BusinessTripService. The two save methods wrap the
 * write in a Runnable posted to a new BackgroundExecutor, so they return no result and any error
 * inside the task is only logged. deleteBusinessTrip runs on the calling thread.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.service.BusinessTripService;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

import java.util.List;

/**
 * Query and execute database operations.
 */

public class BusinessTripOperator2 extends BaseOperator {


    /**
     * The list itself is captured by the Runnable, so changes the caller makes to it after this
     * call may still be seen when saveAll runs.
     */
    public static void saveBusinessTrips(final Context context,
                                    final List<BusinessTrip> businessTrips) {
        try {
            new BackgroundExecutor().post(new Runnable() {

                @Override
                public void run() {
                    BusinessTripService businessTripSerivce = new BusinessTripService(context);
                    try {
                        businessTripSerivce.saveAll(businessTrips);
                    }catch (Exception e) {
                        Logger.error("BusinessTripOpertor", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("BusinessTripOpertor", "Exception", e);
        }
    }

    /**
     * Same pattern as saveBusinessTrips, but for one entity; the outer catch only guards creating
     * the executor and posting.
     */
    public static final void saveBusinessTrip(final Context context, final BusinessTrip trip) {
        try {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    BusinessTripService businessTripService = new BusinessTripService(context);
                    try {
                        businessTripService.save(trip);
                    } catch (Exception e) {
                        Logger.error("BusinessTripOpertor", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("BusinessTripOpertor", "Exception", e);
        }
    }

    /**
     * Unlike the other methods, failures here are printed as a stack trace instead of going to
     * Logger, so they won't appear under the Logger tag.
     */
    public static final void deleteBusinessTrip(Context context, String id) {
        BusinessTripService businessTripService = new BusinessTripService(context);
        try {
            businessTripService.deleteById(id);
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
