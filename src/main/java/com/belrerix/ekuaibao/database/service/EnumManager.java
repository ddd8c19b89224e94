/*
 * Maintains Enum rows for the current user and organization. It saves batches by deleting any
 * existing rows with the same ids and then inserting the new ones, and it offers lookups by type,
 * name, id and code plus a fuzzy name search. Most lookups only consider rows with pid "0" that
 * are not marked isdelete "1". The Created timestamp is set when a row is saved and again by
 * touch, and findLatestByTypeAndCode orders its results by that timestamp.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.dao.EnumDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class EnumManager extends BaseService<Enum> {

    public EnumManager(Context context) {
        super(context, Enum.class);
        TAG = getClass().getSimpleName();

    }

    @Override
    public void saveAll(final List<Enum> list) throws Exception {
        // The owner is stamped, and old rows are deleted, in their own transaction. The insert
        // happens afterwards in super.saveAll, which is a separate call.
        getDao().getSession().runInTx(new Runnable() {
            StringBuffer ids = new StringBuffer();
            List<Object> idValues = new ArrayList<Object>();

            @Override
            public void run() {
                String userId = getUserId();
                if (list != null) {
                    for (Enum item : list) {
                        item.setOwer_id(userId);

                        // Builds one placeholder per item. For example, three items give "?,?,?,",
                        // and the trailing comma is cut off below to form "in (?,?,?)".
                        ids.append("?,");
                        idValues.add(item.getId());

                        // Every item in the batch gets the current time as its Created value.
                        item.setCreated(System.currentTimeMillis());
                    }
                    try {
                        QueryBuilder<Enum> qb = getDao().queryBuilder();

                        // remove the existing rows of these ids before they are saved again
                        if (!StringUtils2.isEmpty(ids.toString()) && ids.length() > 0) {
                            qb.where(new WhereCondition.StringCondition(EnumDao.Properties.Id.columnName + " in ("
                                            + ids.substring(0, ids.length() - 1) + ")", idValues.toArray()),
                                    EnumDao.Properties.Orgid.eq(getOrgId()),
                                    EnumDao.Properties.Ower_id.eq(getUserId())
                            );
                            qb.buildDelete().executeDeleteWithoutDetachingEntities();
                        }
                    } catch (Exception e) {
                        // A failed delete is only logged, and super.saveAll still runs afterwards.
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });

        super.saveAll(list);

    }

    public void deleteByName(String name) throws Exception {

        QueryBuilder<Enum> qb = getDao().queryBuilder();
        // Deletes all rows of the given type for this user and organization, whatever their state.
        qb.where(EnumDao.Properties.Type.eq(name), EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Ower_id.eq(getUserId()));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * @param type type code
     */
    public List<Enum> listByType(String type) throws Exception {
        // Only top-level items are listed: pid "0" and isactive "1", ordered by sort.
        QueryBuilder<Enum> qb = getDao().queryBuilder();
        // A higher sort value comes first in the list.
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Type.eq(type),
                EnumDao.Properties.Pid.eq("0"),
                EnumDao.Properties.Isactive.eq("1")
        ).orderDesc(EnumDao.Properties.Sort);
        return qb.list();
    }

    /**
     * @param type type code
     */
    public List<Enum> listByTypeAndName(String name, String type) throws Exception {
        QueryBuilder<Enum> qb = getDao().queryBuilder();
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Name.eq(name),
                EnumDao.Properties.Type.eq(type),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Pid.eq("0"),
                EnumDao.Properties.Isactive.eq("1")
        );
        return qb.list();
    }

    /**
     * Although the parameter is called name, it is matched against the Id column. The row's
     * Created value is refreshed to now, which makes it the newest row in findLatestByTypeAndCode.
     */
    public void touch(String name) throws Exception {

        if (StringUtils2.isEmpty(name)) {
            return;
        }

        QueryBuilder<Enum> qb = getDao().queryBuilder();
        qb.where(EnumDao.Properties.Id.eq(name),
                EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Pid.eq("0")
        );

        // With no matching row, item is null and nothing is done.
        Enum item = qb.unique();
        if (item == null) {
            return;
        }
        item.setCreated(System.currentTimeMillis());
        super.save(item);

    }

    public Enum findByCode(String code) throws Exception {

        QueryBuilder<Enum> qb = getDao().queryBuilder();
        // Only active, undeleted top-level rows can match here. unique() returns null when nothing
        // matches.
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Isactive.eq("1"),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Pid.eq("0"),
                EnumDao.Properties.Id.eq(code)
        );

        return qb.unique();
    }

    /**
     * Unlike findByCode, this lookup ignores the active, deleted and pid flags and only matches
     * user, organization and id. A null code returns null without running a query.
     */
    public Enum findByCodeIfPresent(String code) throws Exception {

        if (code == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().queryBuilder();
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Id.eq(code)
        );

        return qb.unique();
    }

    public Enum findByTypeAndName(String type, String name) throws Exception {

        if (type == null || name == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().queryBuilder();
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Type.eq(type),
                EnumDao.Properties.Name.eq(name)
        );

        List<Enum> items = qb.list();
        // The query has no ordering, so if several rows share the type and name, the database
        // decides which one is first.
        return items == null || items.size() == 0 ? null : items.get(0);
    }

    public Enum findLatestByTypeAndCode(String type, String code) throws Exception {

        if (type == null || code == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().queryBuilder();

        // Rows are sorted by Created in descending order, so the most recently saved or touched
        // row is returned.
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Type.eq(type),
                EnumDao.Properties.Code.eq(code))
                .orderDesc(EnumDao.Properties.Created);

        List<Enum> items = qb.list();
        return items == null || items.size() == 0 ? null : items.get(0);
    }


    public List<Enum> searchByNameLike(String term, String opt) throws Exception {
        QueryBuilder<Enum> qb = getDao().queryBuilder();
        // "abc" becomes "%a%b%c%"
        String fuzzyMatching = "%";
        if (!StringUtils2.isEmpty(term)) {
            // Single quotes are removed before the pattern is built. An empty or null term leaves
            // the pattern as "%", which matches every name of the given type.
            char[] termChars = term.replace("'", "").toCharArray();
            for (char item : termChars) {
                fuzzyMatching = fuzzyMatching.concat(String.valueOf(item) + "%");
            }
        }
        qb.where(EnumDao.Properties.Ower_id.eq(getUserId()),
                EnumDao.Properties.Orgid.eq(getOrgId()),
                EnumDao.Properties.Isactive.eq("1"),
                EnumDao.Properties.Isdelete.notEq("1"),
                EnumDao.Properties.Pid.eq("0"),
                EnumDao.Properties.Name.like(fuzzyMatching),
                EnumDao.Properties.Type.eq(opt)
        );
        return qb.list();
    }

}
