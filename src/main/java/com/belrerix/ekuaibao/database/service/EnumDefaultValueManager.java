/*
 * Keeps one default TextRecord per user, organization and enum code, and lets callers look that
 * default up again. On a TextRecord, the title holds the user id, the code holds the organization
 * id, and the status holds the enum code that is matched against enumCode.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.EnumDefaultValueDao;
import com.belrerix.ekuaibao.database.dao.TextRecord;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;

public class EnumDefaultValueManager extends BaseService<TextRecord> {

    public EnumDefaultValueManager(Context context) {
        super(context, TextRecord.class);

    }

    /**
     * Replaces the default in one transaction: any existing row for the same user, organization
     * and enum code is deleted first, and then the entity is inserted or replaced.
     */
    public void saveDefault(final TextRecord entity) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    entity.setTitle(getUserId());
                    entity.setCode(getOrgId());
                }

                try {

                    QueryBuilder<TextRecord> qb = getDao().queryBuilder();
                    // Runs before the null check at the later write, so a null entity throws here;
                    // the error is logged and rethrown.
                    qb.where(EnumDefaultValueDao.Properties.userid.eq(getUserId()),
                            EnumDefaultValueDao.Properties.orgid.eq(getOrgId()),
                            EnumDefaultValueDao.Properties.enumCode.eq(entity.getStatus())
                    );
                    qb.buildDelete().executeDeleteWithoutDetachingEntities();

                    if (entity != null) {
                        getDao().insertOrReplaceInTx(new TextRecord[]{entity});
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    // Wrapping the error lets it propagate out of runInTx, so the failure reaches
                    // the caller instead of being swallowed as it is in the other save methods.
                    throw new RuntimeException(e);
                }
            }
        });

    }

    public TextRecord findDefault(String enumCode) throws Exception {

        QueryBuilder<TextRecord> qb = getDao().queryBuilder();
        qb.where(EnumDefaultValueDao.Properties.userid.eq(getUserId()),
                EnumDefaultValueDao.Properties.orgid.eq(getOrgId()),
                EnumDefaultValueDao.Properties.enumCode.eq(enumCode)
        );
        // Returns null when no default has been saved for this enum code.
        return qb.unique();
    }

}
