/*
 * Keeps the current user's cached applications for the current org and searches them. saveAll
 * replaces that user and org's rows with the given list inside one session transaction; an empty
 * or null list just clears them. It posts a sticky EventBus event under the
 * BusinessTripSelectFragment.ACTION_UPDATE_LIST tag after a successful pass, and also when the
 * replace fails, so a listener can reload.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Apply;
import com.belrerix.ekuaibao.database.dao.ApplyDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * Description:出差申请保存的dao类
 */
public class ApplyService extends BaseService<Apply> {

    public ApplyService(Context context) {
        super(context, Apply.class);
        this.context = context;
        TAG = getClass().getSimpleName();
    }

    @Override
    public void saveAll(final List<Apply> list) throws Exception {
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Entities are stamped with user and org before the delete, so the inserted rows
                // fall inside the same filter that the next replace deletes by.
                if (list != null && list.size() != 0) {
                    for (Apply applyInfo : list) {
                        applyInfo.setUserid(getUserId());
                        applyInfo.setOrgid(getOrgId());
                    }
                    try {
                        // Delete and insert share one try; if the delete throws, nothing is
                        // inserted; the error is logged and rethrown so the transaction rolls back.
                        getDao().queryBuilder().where(ApplyDao.Properties.Userid.eq(getUserId()), ApplyDao.Properties.Orgid.eq(getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();
                        getDao().insertOrReplaceInTx(list);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                        // The event is posted before rethrowing, so listeners refresh even though
                        // the transaction is rolled back.
                        EventBus.getDefault().postSticky("BusinessTripSelectFragment.ACTION_UPDATE_LIST", new Object[]{new NULL()});
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        getDao().queryBuilder().where(ApplyDao.Properties.Userid.eq(getUserId()), ApplyDao.Properties.Orgid.eq(getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();
                    } catch (Exception e) {
                        // When clearing for an empty list fails, the error is only printed and the
                        // event below is still posted.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                // Reached only when nothing was rethrown above.
                EventBus.getDefault().postSticky("BusinessTripSelectFragment.ACTION_UPDATE_LIST", new Object[]{new NULL()});
            }
        });
    }

    public List<Apply> searchApplies(String text) throws Exception {
        QueryBuilder<Apply> qb = getDao().queryBuilder();
        qb.where(
                ApplyDao.Properties.Userid.eq(getUserId()),
                ApplyDao.Properties.Orgid.eq(getOrgId())
        );
        // Single quotes are stripped, then a % goes around every character, so matching finds the
        // characters in order rather than as a substring. For example, "ab" becomes "%a%b%" and
        // matches "a1b".
        if (!StringUtils2.isEmpty(text)) {
            String condition = text.replace("'", "");
            String realString = "%";
            char[] chs = condition.toCharArray();
            for (char s : chs) {
                realString += s + "%";
            }
            // Title and Doccode are passed as an OR pair and combined with the user and org
            // conditions.
            qb.whereOr(ApplyDao.Properties.Title.like(realString), ApplyDao.Properties.Doccode.like(realString));
        }
        return qb.list();
    }
}
