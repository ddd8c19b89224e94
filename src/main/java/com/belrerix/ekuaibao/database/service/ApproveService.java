/*
 * Reads, deletes and saves Approve rows in the local greenDAO database. Every query built here is
 * limited to the org id and user id that BaseService reads from the application. Each method
 * starts from a fresh QueryBuilder, adds those owner conditions, then adds status or bill-type
 * conditions when the arguments call for them. Bill ids and titles are not columns read here; they
 * come from each row's JSON payload, parsed with fastjson into ReqApprove. saveWithStatus stamps
 * status and owner onto incoming rows, deletes stored rows for the same bill ids, and inserts the
 * list, all in one session transaction.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.database.dao.Approve;
import com.belrerix.ekuaibao.database.dao.ApproveDao;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.StringUtil;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class ApproveService extends BaseService<Approve> {

    public ApproveService(Context context) {
        super(context, Approve.class);
        // TAG is a static field of BaseService, so this assignment changes the tag for every
        // service's log calls until another constructor overwrites it.
        TAG = this.getClass().getSimpleName();
    }

    /**
     * An empty status leaves the status filter off, returning all of the user's approvals ordered
     * by _id (the order they were saved in).
     */
    public List<Approve> loadByStatus(String status) throws Exception {
        QueryBuilder<Approve> query = getDao().queryBuilder();
        // where(cond, conds...) joins all of its conditions with AND; the array only carries the
        // second one.
        query.where(ApproveDao.Properties.Orgid.eq(getOrgId()),
                new WhereCondition[]{ApproveDao.Properties.OwerId.eq(getUserId())});

        if (!StringUtil.isEmpty(status))
            query.where(ApproveDao.Properties.Status.eq(status));
        query.orderAsc(ApproveDao.Properties._id);
        return query.list();
    }

    /**
     * Each empty argument drops its own condition, so ("", "") lists all of the user's rows in _id
     * order, and ("", type) filters on bill type alone.
     */
    public List<Approve> loadByStatusAndType(String status, String type) throws Exception {
        QueryBuilder<Approve> query = getDao().queryBuilder();
        query.where(ApproveDao.Properties.Orgid.eq(getOrgId()),
                new WhereCondition[]{ApproveDao.Properties.OwerId.eq(getUserId())});

        if (!StringUtil.isEmpty(status))
            query.where(ApproveDao.Properties.Status.eq(status));

        if (!StringUtil.isEmpty(type))
            query.where(ApproveDao.Properties.Billtype.eq(type));
        query.orderAsc(ApproveDao.Properties._id);
        return query.list();
    }

    public String getTitleByBillId(String billId) throws Exception {
        QueryBuilder<Approve> query = getDao().queryBuilder();
        query.where(ApproveDao.Properties.OwerId.eq(getUserId()),
                new WhereCondition[]{ApproveDao.Properties.Orgid.eq(getOrgId()),
                        ApproveDao.Properties.Billid.eq(billId)});
        // unique() gives null when no row matches, which makes this method return an empty title.
        Approve approve = query.unique();
        if (approve != null) {
            // The title is parsed out of the stored JSON each time it is asked for.
            ReqApprove rpa = JSONObject.parseObject(approve.getJsonData(), ReqApprove.class);
            return rpa.getTitle();
        }
        return "";
    }

    public void deleteByStatusAndType(String status, String type) throws Exception {
        QueryBuilder<Approve> query = getDao().queryBuilder();
        query.where(ApproveDao.Properties.OwerId.eq(getUserId()),
                new WhereCondition[]{ApproveDao.Properties.Orgid.eq(getOrgId())});

        // Unlike the loaders, status is always applied, even when it is empty; only the type
        // condition is optional.
        query.where(ApproveDao.Properties.Status.eq(status));

        if (!StringUtil.isEmpty(type))
            query.where(ApproveDao.Properties.Billtype.eq(type));

        query.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The whole body runs inside runInTx on the DAO's session, and a null or empty list does
     * nothing, so no stored rows are removed in that case.
     */
    public void saveWithStatus(final List<Approve> list,
                               final String status) throws Exception {
        Logger.debug(TAG, "saveLists-Approve:" + list);
        getDao().getSession().runInTx(
                new Runnable() {

                    @Override
                    public void run() {
                        StringBuilder builder = new StringBuilder();
                        String orgId = getOrgId();
                        if (list != null && list.size() != 0) {
                            for (Approve approve : list) {
                                approve.setStatus(status);
                                // The bill id is read from each row's JSON payload rather than
                                // from a column of the incoming entity.
                                ReqApprove rpa = com.alibaba.fastjson.JSON.parseObject(approve.getJsonData(), ReqApprove.class);
                                String billId = rpa.getBillid();
                                // Example: bill ids "A1" and "O'K" build "'A1','O''K',". Doubling
                                // the single quote keeps each id one SQL string literal. Empty ids
                                // and "0" stay out of the delete list, but those rows are still
                                // inserted below.
                                if (!StringUtil.isEmpty(billId) && !"0".equals(billId))
                                    builder.append("'" + billId.replace("'", "''") + "',");
                                approve.setOrgid(orgId);
                                approve.setOwerId(getUserId());
                            }

                            try {
                                // remove the stored rows of these bills before saving the new ones
                                QueryBuilder<Approve> query = getDao().queryBuilder();
                                // With no usable bill ids, the delete is skipped and the list is
                                // only inserted.
                                if (!StringUtil.isEmpty(builder.toString())) {
                                    // substring drops the trailing comma, giving Billid in
                                    // ('A1','O''K') as a raw SQL condition.
                                    query.where(new WhereCondition.StringCondition(ApproveDao.Properties.Billid.columnName + " in (" + builder.substring(0, builder.length() - 1) + ")"));
                                    query.where(ApproveDao.Properties.Orgid.eq(getOrgId()), new WhereCondition[]{ApproveDao.Properties.OwerId.eq(getUserId())});
                                    query.buildDelete().executeDeleteWithoutDetachingEntities();
                                }
                                // insertOrReplaceInTx replaces by primary key, so rows with a key
                                // already stored are overwritten.
                                getDao().insertOrReplaceInTx(list);
                            } catch (Exception e) {
                                // A failure in the delete or insert is logged here and not
                                // rethrown, so saveWithStatus returns normally.
                                Logger.error(BaseService.TAG, "Exception", e);
                            }
                        }
                    }
                });
    }
}
