/*
 * Stores form templates scoped to the current user and org, each tagged with a bill type. Lookups
 * filter on org, user and type, and listByType returns rows with the largest systs first.
 * replaceAll swaps the user's whole set inside one transaction and rolls back on failure.
 * insertAll only upserts the given rows and keeps the rest.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.dao.TemplateDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Description:表单模板保存dao
 */
public class TemplateService extends BaseService<Template> {

    private Context appContext;

    public TemplateService(Context context) {
        super(context, Template.class);
        this.appContext = context;
    }

    /**
     * Templates of one type for the current org and user, ordered by systs.
     */
    public List<Template> listByType(String type) throws Exception {
        QueryBuilder<Template> qb = getDao().queryBuilder();
        qb.where(TemplateDao.Properties.orgId.eq(getOrgId()), TemplateDao.Properties.userId.eq(getUserId()), TemplateDao.Properties.billType.eq(type));
        // orderDesc puts the largest systs value first.
        qb.orderDesc(TemplateDao.Properties.systs);
        return qb.list();
    }

    public Template findById(Long id, String type) throws Exception {
        Template template = null;
        // A null id or an empty org id returns null without querying.
        if (id != null && !StringUtils2.isEmpty(getOrgId())) {
            QueryBuilder<Template> qb = getDao().queryBuilder();
            qb.where(
                    TemplateDao.Properties.orgId.eq(getOrgId()),
                    TemplateDao.Properties.id.eq(id),
                    TemplateDao.Properties.userId.eq(getUserId()),
                    TemplateDao.Properties.billType.eq(type)
            );
            // unique throws if several rows share this id within the org, user and type.
            template = qb.unique();
        }
        return template;
    }

    public void replaceAll(final List<Template> list, final String tag) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The delete is not limited to one bill type, so every template the user has in
                // this org is replaced by list.
                if (list != null && list.size() != 0) {
                    for (Template entity : list) {
                        entity.setUserid(getUserId());
                        entity.setOrgid(getOrgId());
                    }
                    // Delete and insert share one try, so if the delete fails the insert is
                    // skipped; the error is logged and rethrown so the transaction rolls back.
                    try {
                        getDao().queryBuilder().where(TemplateDao.Properties.userId.eq(getUserId()), TemplateDao.Properties.orgId.eq(getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();
                        getDao().insertOrReplaceInTx(list);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        // An empty or null list only clears the rows. A failure here is printed
                        // and swallowed, so the transaction still commits.
                        getDao().queryBuilder().where(TemplateDao.Properties.userId.eq(getUserId()), TemplateDao.Properties.orgId.eq(getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

    public void insertAll(final List<Template> list) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() != 0) {
                    for (Template entity : list) {
                        entity.setUserid(getUserId());
                        entity.setOrgid(getOrgId());
                    }
                    try {
                        // insertOrReplace keeps existing rows that are not in list and overwrites
                        // any row whose key matches. A failure is logged and not rethrown, so
                        // insertAll returns normally.
                        getDao().insertOrReplaceInTx(list);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });
    }
}
