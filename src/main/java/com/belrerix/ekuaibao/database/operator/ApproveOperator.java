/*
 * Stores and reads approval rows through ApproveService, parsing each row's JSON into a ReqApprove
 * with fastjson. The list presenter deletes rows with updateRaw before a refresh and stores
 * fetched bills with saveAll under a status. The two load methods read those rows back. Every
 * method uses a fresh service per call and logs exceptions instead of throwing them.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.database.dao.Approve;
import com.belrerix.ekuaibao.database.service.ApproveService;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ApproveOperator extends BaseOperator {

    public static ArrayList<ReqApprove> loadApproves(Context context, String billKey) {

        ArrayList<ReqApprove> reqApproves;
        ApproveService service = new ApproveService(context);
        try {
            reqApproves = new ArrayList<ReqApprove>();
            // Queries by the single billKey value. Rows with empty JSON are skipped instead of
            // parsed.
            List<Approve> approves = service.loadByStatus(billKey);
            if (approves != null) {
                for (Approve approve : approves) {
                    if (StringUtils2.isNotEmpty(approve.getJsonData())) {
                        reqApproves.add(JSON.parseObject(approve.getJsonData(), ReqApprove.class));
                    }

                }
            }
        } catch (Exception e) {
            Logger.error("ApproveOperator", "Exception", e);
            // Any failure, including a single bad JSON row, discards what was parsed so far and
            // returns an empty list.
            reqApproves = new ArrayList<ReqApprove>();
        }

        return reqApproves;
    }

    public static ArrayList<ReqApprove> loadApprovesByKeys(Context context, String billKey, String status) {
        ArrayList<ReqApprove> approves;
        ApproveService service = new ApproveService(context);
        try {
            approves = new ArrayList<ReqApprove>();
            // Same as loadApproves, but filtered by both billKey and status, with the same
            // empty-list fallback.
            List<Approve> approves1 = service.loadByStatusAndType(billKey, status);
            if (approves1 != null) {
                for (Approve approve : approves1) {
                    if (StringUtils2.isNotEmpty(approve.getJsonData())) {
                        approves.add(JSON.parseObject(approve.getJsonData(), ReqApprove.class));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ApproveOperator", "Exception", e);
            approves = new ArrayList<ReqApprove>();
        }

        return approves;
    }

    public static void saveAll(Context context, List<Approve> authApplys, String status) {
        ApproveService service = new ApproveService(context);
        try {
            // Stores the list under the given status. An exception is only logged, so the caller
            // cannot tell that the save failed.
            service.saveWithStatus(authApplys, status);
        } catch (Exception e) {
            Logger.error("ApproveOperator", "Exception", e);
        }
    }

    public static String loadRaw(Context context, String title) {
        String title1;
        ApproveService service = new ApproveService(context);
        try {
            // Looks up the title by bill id. On failure the result is an empty string, not null.
            title1 = service.getTitleByBillId(title);
        } catch (Exception e) {
            Logger.error("ApproveOperator", "Exception", e);
            title1 = "";
        }
        return title1;
    }

    public static void updateRaw(Context context, String status, String kssk) {
        ApproveService service = new ApproveService(context);
        try {
            // Deletes every row that matches both the status and the type passed in.
            service.deleteByStatusAndType(status, kssk);
        } catch (Exception e) {
            Logger.error("ApproveOperator", "Exception", e);
        }
    }
}
