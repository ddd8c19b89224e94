/*
 * Stores imported third-party records for the current user and org, with a soft-delete flag and a
 * status. saveAll stamps user, org and Isdelete "0", then lets the base class write the rows
 * without deleting older ones. listAll and listEnabled read the records back; listEnabled returns
 * only rows with Status "1". Rows can be soft-deleted by the OrderIDs of a list of entities, or
 * hard-deleted all at once or by a comma-separated id string. Both id paths build a SQL IN clause
 * through toSqlInList.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.ThirdImport;
import com.belrerix.ekuaibao.database.dao.ThirdImportDao;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * Description:第三方导入数据保存dao
 */
public class ThirdImportService extends BaseService<ThirdImport> {

    public ThirdImportService(Context context) {
        super(context, ThirdImport.class);
    }

    @Override
    public void saveAll(final List<ThirdImport> list) throws Exception {
        // Only in-memory stamping happens inside the transaction; super.saveAll does the writing
        // after it returns. A null list is still passed on.
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                String userId = getUserId();
                String orgId = getOrgId();
                if (list != null) {
                    for (ThirdImport entity : list) {
                        entity.setUserid(userId);
                        entity.setOrgid(orgId);
                        entity.setIsdelete("0");
                    }
                }
            }
        });
        super.saveAll(list);
    }

    public List<ThirdImport> listAll() throws Exception {
        QueryBuilder<ThirdImport> qb = getDao().queryBuilder();
        qb.where(ThirdImportDao.Properties.Orgid.eq(getOrgId()), ThirdImportDao.Properties.Userid.eq(getUserId()));
        return qb.list();
    }

    public List<ThirdImport> listEnabled() throws Exception {
        QueryBuilder<ThirdImport> qb = getDao().queryBuilder();
        qb.where(ThirdImportDao.Properties.Orgid.eq(getOrgId()), ThirdImportDao.Properties.Userid.eq(getUserId()), ThirdImportDao.Properties.Status.eq("1"));
        return qb.list();
    }

    /**
     * Soft-deletes rows for the current org and user whose OrderID matches any entry. With a null
     * or empty list nothing is marked deleted.
     */
    public void markDeletedByOrderIds(List<ThirdImport> orderIDs) throws Exception {
        QueryBuilder<ThirdImport> qb = getDao().queryBuilder();
        StringBuffer sb = new StringBuffer();
        if (orderIDs != null) {
            for (ThirdImport entity : orderIDs) {
                // Each id is followed by a comma, so ids A and B give "A,B,". split drops the
                // trailing empty piece, leaving A and B. A null OrderID becomes the text null.
                sb.append(entity.getOrderID() + ",");
            }
        }
        if (StringUtils2.isEmpty(sb.toString())) {
            return;
        }
        qb.where(ThirdImportDao.Properties.Orgid.eq(getOrgId()), ThirdImportDao.Properties.Userid.eq(getUserId()),
                new WhereCondition.StringCondition(ThirdImportDao.Properties.OrderID.columnName + " in (" + toSqlInList(sb.toString()) + ")"));
        List<ThirdImport> list = qb.list();
        if (list != null && list.size() > 0) {
            for (ThirdImport entity : list) {
                entity.setIsdelete("1");
            }
        }
        // The matched rows, now flagged "1", go through the base saveAll rather than this class's
        // override, so Isdelete is not reset to "0".
        super.saveAll(list);
    }

    @Override
    public void deleteAll() throws Exception {
        QueryBuilder<ThirdImport> qb = getDao().queryBuilder();
        qb.where(ThirdImportDao.Properties.Orgid.eq(getOrgId()), ThirdImportDao.Properties.Userid.eq(getUserId()));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * orderIDs is comma-separated, and toSqlInList quotes each piece. Matching rows are removed
     * outright, not flagged.
     */
    public void deleteByOrderIds(String orderIDs) throws Exception {
        QueryBuilder<ThirdImport> qb = getDao().queryBuilder();
        qb.where(
                ThirdImportDao.Properties.Orgid.eq(getOrgId()),
                ThirdImportDao.Properties.Userid.eq(getUserId()),
                new WhereCondition.StringCondition(ThirdImportDao.Properties.OrderID.columnName + " in (" + toSqlInList(orderIDs) + ")")
        );
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Turns "A,B" into " 'A' , 'B' " and cuts the last comma. An empty string gives " '' ", so the
     * IN clause matches only empty OrderIDs. Input made only of commas splits to nothing, and the
     * substring call then throws. A null argument throws at split.
     */
    public String toSqlInList(String orderIDs) {
        String[] array = orderIDs.split(",");
        String ret = "";
        for (int i = 0; i < array.length; i++) {
            // quotes inside a value are doubled so it stays one SQL literal
            ret += " '" + array[i].replace("'", "''") + "' ,";
        }
        ret = ret.substring(0, ret.length() - 1);
        return ret;
    }
}
