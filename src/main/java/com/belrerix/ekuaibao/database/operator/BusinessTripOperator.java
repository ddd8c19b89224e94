/*
 * Saves business trip applications through ApplyService on a BackgroundExecutor. Reads return them
 * as ReqBusinessTrip objects, parsed from each row's JSON with fastjson. Errors are logged, never
 * thrown.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.database.dao.Apply;
import com.belrerix.ekuaibao.database.service.ApplyService;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BusinessTripOperator extends BaseOperator {

    public static void saveAsync(final Context context, final List<Apply> applies) {
        try {
            // The outer catch covers creating the executor and posting to it. The inner catch
            // covers the save itself, which runs inside the posted task.
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.post(new Runnable() {
                @Override
                public void run() {
                    ApplyService service = new ApplyService(context);
                    try {
                        service.saveAll(applies);
                    } catch (Exception e) {
                        Logger.error("BusinessTripOpertor", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("BusinessTripOpertor", "Exception", e);
        }
    }

    public static final List<ReqBusinessTrip> loadTrips(Context context, String type) {
        ApplyService service = new ApplyService(context);

        List<ReqBusinessTrip> trips;
        // A null context returns an empty list before any query.
        if (context == null) {

            return new ArrayList<ReqBusinessTrip>();
        }

        try {
            trips = new ArrayList<ReqBusinessTrip>();

            List<Apply> applies = service.searchApplies(type);
            // A null result from searchApplies or a bad JSON row throws here. The catch turns that
            // into an empty list, dropping any trips already parsed.
            for (Apply apply : applies) {
                trips.add(JSON.parseObject(apply.getJsonData(), ReqBusinessTrip.class));
            }
        } catch (Exception e) {
            Logger.error("BusinessTripOpertor", "Exception", e);
            trips = new ArrayList<ReqBusinessTrip>();
        }

        return trips;
    }
}
