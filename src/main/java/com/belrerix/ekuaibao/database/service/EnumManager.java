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

    /**
     * Ids of the incoming items are deleted first, inside the session's Runnable, before
     * super.saveAll writes the list again; this avoids duplicate rows.
     */
    @Override
    public void saveAll(final List<Enum> list) throws Exception {
        getDao().b().a(new Runnable() {
            StringBuffer ids = new StringBuffer();
            List<Object> idValues = new ArrayList<Object>();

            @Override
            public void run() {
                String userId = getUserId();
                if (list != null) {
                    for (Enum item : list) {
                        item.setOwer_id(userId);

                        // Builds one "?" placeholder per id, matched by position to idValues.
                        ids.append("?,");
                        idValues.add(item.getId());

                        // Created is reset to now on every save, including rows that already
                        // existed.
                        item.setCreated(System.currentTimeMillis());
                    }
                    try {
                        QueryBuilder<Enum> qb = getDao().h();

                        // remove the existing rows of these ids before they are saved again
                        if (!StringUtils2.isEmpty(ids.toString()) && ids.length() > 0) {
                            qb.where(new WhereCondition.StringCondition(EnumDao.Properties.Id.e + " in ("
                                            + ids.substring(0, ids.length() - 1) + ")", idValues.toArray()),
                                    EnumDao.Properties.Orgid.a((Object) getOrgId()),
                                    EnumDao.Properties.Ower_id.a((Object) getUserId())
                            );
                            qb.b().b();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });

        // Runs after the Runnable above; the delete has to come first so the saved rows are not
        // removed.
        super.saveAll(list);

    }

    public void deleteByName(String name) throws Exception {

        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Type.a((Object) name), EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Ower_id.a((Object) getUserId()));
        qb.b().b();
    }

    /**
     * @param type type code
     */
    public List<Enum> listByType(String type) throws Exception {
        // Only top-level items are listed: pid "0" and level "1", ordered by sort.
        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Type.a((Object) type),
                EnumDao.Properties.Pid.a((Object) "0"),
                EnumDao.Properties.Level.a((Object) "1")
        ).b(EnumDao.Properties.Sort);
        return qb.d();
    }

    /**
     * @param type type code
     */
    public List<Enum> listByTypeAndName(String name, String type) throws Exception {
        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Name.a((Object) name),
                EnumDao.Properties.Type.a((Object) type),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Pid.a((Object) "0"),
                EnumDao.Properties.Level.a((Object) "1")
        );
        return qb.d();
    }

    /**
     * Refreshes created on the item with this id so it sorts as most recent; an empty name does
     * nothing.
     */
    public void touch(String name) throws Exception {

        if (StringUtils2.isEmpty(name)) {
            return;
        }

        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Id.a((Object) name),
                EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Pid.a((Object) "0")
        );

        // With no matching row, item is null and the next line throws.
        Enum item = qb.e();
        item.setCreated(System.currentTimeMillis());
        super.insert(item);

    }

    public Enum findByCode(String code) throws Exception {

        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Level.a((Object) "1"),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Pid.a((Object) "0"),
                EnumDao.Properties.Id.a((Object) code)
        );

        return qb.e();
    }

    public Enum findByCodeIfPresent(String code) throws Exception {

        if (code == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Id.a((Object) code)
        );

        return qb.e();
    }

    public Enum findByTypeAndName(String type, String name) throws Exception {

        if (type == null || name == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().h();
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Type.a((Object) type),
                EnumDao.Properties.Name.a((Object) name)
        );

        List<Enum> items = qb.d();
        // Returns the first match, or null when nothing matches.
        return items == null || items.size() == 0 ? null : items.get(0);
    }

    public Enum findLatestByTypeAndCode(String type, String code) throws Exception {

        if (type == null || code == null) {
            return null;
        }

        QueryBuilder<Enum> qb = getDao().h();

        // Ordered by created, so index 0 is the first row under that order.
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Type.a((Object) type),
                EnumDao.Properties.Code.a((Object) code))
                .b(EnumDao.Properties.Created);

        List<Enum> items = qb.d();
        return items == null || items.size() == 0 ? null : items.get(0);
    }


    public List<Enum> searchByNameLike(String term, String opt) throws Exception {
        QueryBuilder<Enum> qb = getDao().h();
        // "abc" becomes "%a%b%c%"
        String fuzzyMatching = "%";
        if (!StringUtils2.isEmpty(term)) {
            // Single quotes are removed from the term before it becomes the pattern.
            char[] termChars = term.replace("'", "").toCharArray();
            for (char item : termChars) {
                fuzzyMatching = fuzzyMatching.concat(String.valueOf(item) + "%");
            }
        }
        qb.where(EnumDao.Properties.Ower_id.a((Object) getUserId()),
                EnumDao.Properties.Orgid.a((Object) getOrgId()),
                EnumDao.Properties.Level.a((Object) "1"),
                EnumDao.Properties.Isdelete.b("1"),
                EnumDao.Properties.Pid.a((Object) "0"),
                EnumDao.Properties.Name.a(fuzzyMatching),
                EnumDao.Properties.Type.a((Object) opt)
        );
        return qb.d();
    }

}
