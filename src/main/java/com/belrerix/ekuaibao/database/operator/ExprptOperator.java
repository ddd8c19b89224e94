/*
 * Stores, loads and deletes Exprpt rows through ExprptStore, turning a loaded row into a ReqExprpt
 * with ExprptUtils.parseExprpt. All work runs on the calling thread. Each failure is logged under
 * "ExprptOperator" rather than thrown, so the loads return null.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.service.ExprptStore;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.draralia.log.Logger;

import java.util.List;

public class ExprptOperator extends BaseOperator {

    /**
     * The outer catch only guards building the store and the inner one covers saveAll; either way
     * the error is just logged.
     */
    public static void saveExprpts(final Context context, final List<Exprpt> exprpts) {
        try {
            ExprptStore exprptStore = new ExprptStore(context);
            try {
                exprptStore.saveAll(exprpts);
            } catch (Exception e) {
                Logger.error("ExprptOperator", "Exception", e);
            }
        } catch (Exception e) {
            Logger.error("ExprptOperator", "Exception", e);
        }
    }

    /**
     * Looks the row up by cid and hands it to parseExprpt without a null check. An exception from
     * either step leaves the result null.
     */
    public static ReqExprpt loadExprptReq(Context context, String exprptCid) {
        ExprptStore exprptStore = new ExprptStore(context);
        ReqExprpt req = null;
        try {
            Exprpt dbExprpt = exprptStore.loadById(exprptCid);
            req = ExprptUtils.parseExprpt(context, dbExprpt);
        } catch (Exception e) {
            Logger.error("ExprptOperator", "Exception", e);
        }
        return req;
    }

    public static void clearExprpts(Context context) {
        ExprptStore exprptStore = new ExprptStore(context);
        try {
            exprptStore.deleteByUser();
        } catch (Exception e) {
            Logger.error("ExprptOperator", "Exception", e);
        }
    }

    /**
     * Deletes by the numeric id, while clearExprpts removes rows through deleteByUser.
     */
    public static void deleteExprpt(Context context, long id) {
        ExprptStore exprptStore = new ExprptStore(context);
        try {
            exprptStore.deleteById(id);
        } catch (Exception e) {
            Logger.error("ExprptOperator", "Exception", e);
        }
    }


    /**
     * Same as loadExprptReq, but the row is fetched with loadByIdAsEntity, keyed by the given
     * code.
     */
    public static ReqExprpt loadExprptReqByCode(Context context, String code) {
        ExprptStore exprptStore = new ExprptStore(context);
        ReqExprpt req = null;
        try {
            Exprpt dbExprpt = exprptStore.loadByIdAsEntity(code);
            req = ExprptUtils.parseExprpt(context, dbExprpt);
        } catch (Exception e) {
            Logger.error("ExprptOperator", "Exception", e);
        }
        return req;
    }
}
