/*
 * Stores the enum type catalogue for the current user and organization. Saving first deletes any
 * rows with the same ids, then inserts the list through the base save. Listing by name skips rows
 * marked isdelete "1".
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.EnumType;
import com.belrerix.ekuaibao.database.dao.EnumTypeDao;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class EnumTypeManager extends BaseService<EnumType> {

    public EnumTypeManager(Context context) {
        super(context, EnumType.class);
    }

    @Override
    public void saveAll(final List<EnumType> list) throws Exception {
        // The owner is stamped, and existing rows with the same ids are deleted, in one
        // transaction. super.saveAll then runs as a separate step.
        getDao().getSession().runInTx(new Runnable() {
            StringBuffer ids = new StringBuffer();
            List<Object> idValues = new ArrayList<Object>();

            @Override
            public void run() {
                String owerId = getUserId();
                if (list != null) {
                    for (EnumType item : list) {
                        item.setOwer_id(owerId);
                        // Each item adds a "?," placeholder and its id. For example, two items
                        // become "in (?,?)" once the trailing comma is cut off.
                        ids.append("?,");
                        idValues.add(item.getId());
                    }
                    try {
                        QueryBuilder<EnumType> qb = getDao().queryBuilder();

                        // remove the existing rows of these ids before they are saved again
                        qb.where(new WhereCondition.StringCondition(EnumTypeDao.Properties.Id.columnName + " in ("
                                        + ids.substring(0, ids.length() - 1) + ")", idValues.toArray()),
                                EnumTypeDao.Properties.Orgid.eq(getOrgId()),
                                EnumTypeDao.Properties.Ower_id.eq(getUserId()));
                        qb.buildDelete().executeDeleteWithoutDetachingEntities();
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });

        super.saveAll(list);

    }

    public List<EnumType> listByName(Context context, String typeName) throws Exception {
        List<EnumType> items = null;
        QueryBuilder<EnumType> qb = getDao().queryBuilder();
        // A null typeName returns null rather than an empty list.
        if (typeName != null) {

            qb.where(EnumTypeDao.Properties.Ower_id.eq(getUserId()),
                    EnumTypeDao.Properties.Orgid.eq(getOrgId()),
                    EnumTypeDao.Properties.Isdelete.notEq("1"),
                    EnumTypeDao.Properties.Name.eq(typeName));//and 自动

            items = qb.list();


        }
        return items;
    }


}
