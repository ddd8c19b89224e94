/*
 * Updates approval fields of an Exprpt row, and loads or clears rows through ExprptRepository,
 * using the same log-and-continue error handling as the other operators. Errors are logged under
 * the tag "ExprptOperator2", not the class name, which matters when filtering logs.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.service.ExprptRepository;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.draralia.log.Logger;

/**
 * Query and execute database operations.
 */
public class ExprptSecondaryOperator extends BaseOperator {


    /**
     * Only forwards the id, status, approver id and comment to updateApprove; the caller is not
     * told if the update fails.
     */
    public static void saveExprpt(Context context, String exprptId,
            String status, String approverId, String approvalComment) {
        ExprptRepository exprptRepository = new ExprptRepository(context);
        try {
            exprptRepository.updateApprove(exprptId,
                    status, approverId, approvalComment);
        } catch (Exception e) {
            Logger.error("ExprptOperator2", "Exception", e);
        }
    }

    /**
     * Loads with loadExprpt and parses with ExprptUtils.parseExprpt, giving null when either step
     * throws.
     */
    public static ReqExprpt loadExprptReqSecondary(Context context, String exprptId) {
        ExprptRepository exprptRepository = new ExprptRepository(context);
        ReqExprpt req = null;
        try {
            Exprpt dbExprpt = exprptRepository.loadExprpt(exprptId);
            req = ExprptUtils.parseExprpt(context, dbExprpt);
        } catch (Exception e) {
            Logger.error("ExprptOperator2", "Exception", e);
        }
        return req;
    }

    /**
     * Calls deleteDrafts, whereas resetExprptSecondary calls deleteDraftsExact; both only log
     * failures.
     */
    public static void clearExprptSecondary(Context context) {
        ExprptRepository exprptRepository = new ExprptRepository(context);
        try {
            exprptRepository.deleteDrafts();
        } catch (Exception e) {
            Logger.error("ExprptOperator2", "Exception", e);
        }
    }

    public static void resetExprptSecondary(Context context) {
        ExprptRepository exprptRepository = new ExprptRepository(context);
        try {
            exprptRepository.deleteDraftsExact();
        } catch (Exception e) {
            Logger.error("ExprptOperator2", "Exception", e);
        }
    }
}
