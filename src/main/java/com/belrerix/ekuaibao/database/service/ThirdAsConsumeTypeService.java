/*
 * Caches consumption type records for third-party entries, one per Unit value, for the current
 * user and org. saveConsumeType replaces the record keyed by the entity's Unit inside a session
 * transaction. findByName reads a record back with the same Name filter.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.DetailRecord;
import com.belrerix.ekuaibao.database.dao.ThirdAsConsumeTypeDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Description:第三方消费类型保存dao
 */
public class ThirdAsConsumeTypeService extends BaseService<DetailRecord> {

    public ThirdAsConsumeTypeService(Context context) {
        super(context, DetailRecord.class);
    }

    /**
     * Stores the user id in Name and the org id in Code, then deletes the current user's and org's
     * rows whose Name equals the entity's Unit before inserting.
     */
    public void saveConsumeType(final DetailRecord entity) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                String userId = getUserId();
                String orgId = getOrgId();
                // A null entity does nothing and throws nothing.
                if (entity != null) {
                    entity.setName(userId);
                    entity.setCode(orgId);
                    String name = entity.getUnit();
                    try {
                        QueryBuilder<DetailRecord> qb = getDao().queryBuilder();
                        // The filter uses Unit (the Name column) within the current user and org.
                        qb.where(
                                ThirdAsConsumeTypeDao.Properties.Userid.eq(userId),
                                ThirdAsConsumeTypeDao.Properties.Orgid.eq(orgId),
                                ThirdAsConsumeTypeDao.Properties.Name.eq(name));
                        // Deleting before the insert keeps the insert from adding a second row for
                        // the same user, org and Name value.
                        qb.buildDelete().executeDeleteWithoutDetachingEntities();
                        getDao().insert(entity);
                    } catch (Exception e) {
                        // Errors are logged and swallowed, so the caller sees no exception.
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });
    }

    public DetailRecord findByName(String name) throws Exception {
        DetailRecord entity = null;
        // A null or empty name returns null without a query; otherwise unique throws if several
        // rows match.
        if (name != null && !com.belrerix.ekuaibao.util.StringUtils2.isEmpty(name)) {
            QueryBuilder<DetailRecord> qb = getDao().queryBuilder();
            qb.where(
                    ThirdAsConsumeTypeDao.Properties.Userid.eq(getUserId()),
                    ThirdAsConsumeTypeDao.Properties.Orgid.eq(getOrgId()),
                    ThirdAsConsumeTypeDao.Properties.Name.eq(name));
            entity = qb.unique();
        }
        return entity;
    }
}
