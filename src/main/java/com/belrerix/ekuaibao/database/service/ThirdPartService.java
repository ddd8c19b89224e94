/*
 * Keeps partner records in the NamedRecord table, looked up by a Code column and filtered by a
 * Status column. saveAll stamps each record's Category and Group with the current user and org id,
 * deletes rows whose Code is among the incoming names, and upserts the list. That work runs inside
 * one session transaction that rolls back on failure. The other methods look rows up by code or by
 * a comma-separated code list, or rewrite the Icon field of rows found by code or status.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.dao.ThirdPartDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * Description:三方伙伴保存的dao类
 */
public class ThirdPartService extends BaseService<NamedRecord> {

    public ThirdPartService(Context context) {
        super(context, NamedRecord.class);
        TAG = getClass().getSimpleName();
    }

    @Override
    public void saveAll(final List<NamedRecord> list) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            // The buffer is a field of the anonymous Runnable, so it starts empty on every saveAll
            // call.
            StringBuffer ids = new StringBuffer();

            @Override
            public void run() {
                String userId = getUserId();
                String orgId = getOrgId();
                if (list != null) {
                    for (NamedRecord entity : list) {
                        entity.setCategory(userId);
                        entity.setGroup(orgId);
                        entity.setName(entity.getName());
                        // toSqlInList wraps each name in single quotes, so the literal compared
                        // is the name itself.
                        String str = entity.getName();
                        ids.append(str + ",");
                    }
                    try {
                        QueryBuilder<NamedRecord> qb = getDao().queryBuilder();
                        // An empty list leaves ids empty, so no delete runs and
                        // insertOrReplaceInTx gets an empty list.
                        if (!StringUtils2.isEmpty(ids.toString()) && ids.length() > 0) {
                            // The trailing comma is cut before quoting. For example, names X and Y
                            // give "X,Y" and then " 'X' , 'Y' ". A name that contains a comma is
                            // split into two literals.
                            qb.where(new WhereCondition.StringCondition(ThirdPartDao.Properties.Code.columnName + " in (" + toSqlInList(ids.substring(0, ids.length() - 1)) + ")"));
                            qb.buildDelete().executeDeleteWithoutDetachingEntities();
                        }
                        getDao().insertOrReplaceInTx(list);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        // Rethrowing as unchecked lets the error leave the Runnable, so runInTx
                        // rolls back the delete.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /**
     * Works the same way as in ThirdImportService: "A,B" gives " 'A' , 'B' ", and a string made
     * only of commas makes substring throw.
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

    public NamedRecord findByCode(String code) throws Exception {
        QueryBuilder<NamedRecord> qb = getDao().queryBuilder();
        // Only rows with Status "1" are returned; unique throws if more than one matches.
        qb.where(ThirdPartDao.Properties.Code.eq(code), ThirdPartDao.Properties.Status.eq("1"));
        return qb.unique();
    }

    public void updateName(String orderid, String name) throws Exception {
        // Unlike findByCode, this does not check Status; unique throws if several rows share the
        // code.
        NamedRecord entity = getDao().queryBuilder().where(ThirdPartDao.Properties.Code.eq(orderid)).unique();
        if (entity != null) {
            entity.setIcon(name);
            getDao().update(entity);
        }
    }

    public List<NamedRecord> listByIds(String ids) throws Exception {
        QueryBuilder<NamedRecord> qb = getDao().queryBuilder();
        // ids is comma-separated and quoted by toSqlInList; a null ids throws.
        qb.where(ThirdPartDao.Properties.Status.eq("1"), new WhereCondition.StringCondition(ThirdPartDao.Properties.Code.columnName + " in (" + toSqlInList(ids) + ")"));
        return qb.list();
    }

    /**
     * Every record whose Status (icon) equals key gets newKey written into Icon, then the list is
     * saved back through the DAO.
     */
    public void renameByKey(String key, String newKey) throws Exception {
        List<NamedRecord> list = getDao().queryBuilder().where(ThirdPartDao.Properties.Status.eq(key)).list();
        if (list != null && list.size() != 0) {
            for (NamedRecord e : list) {
                e.setIcon(newKey);
            }
            // insertOrReplaceInTx writes each loaded row back whole, so every column is rewritten,
            // not just Icon.
            getDao().insertOrReplaceInTx(list);
        }
    }
}
