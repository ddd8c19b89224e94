package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.DetailRecord;
import com.belrerix.ekuaibao.database.dao.ThirdAsConsumeTypeDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.b.g;

/**
 * Description:第三方消费类型保存dao
 */
public class ThirdAsConsumeTypeService extends BaseService<DetailRecord> {

    public ThirdAsConsumeTypeService(Context context) {
        super(context, DetailRecord.class);
    }

    /**
     * Stores the user id in Name and the org id in Code, then deletes rows whose Name equals the
     * entity's Unit before inserting. The delete is not limited to the current user or org.
     */
    public void saveConsumeType(final DetailRecord entity) throws Exception {
        getDao().b().a(new Runnable() {
            @Override
            public void run() {
                String userId = getUserId();
                String orgId = getOrgId();
                if (entity != null) {
                    entity.setName(userId);
                    entity.setCode(orgId);
                    String name = entity.getUnit();
                    try {
                        g<DetailRecord> qb = getDao().h();
                        // The filter uses Unit, read after Name has been overwritten with the user
                        // id, so the two values can differ.
                        qb.a(ThirdAsConsumeTypeDao.Properties.Name.a((Object) name));
                        qb.b().b();
                        getDao().b(entity);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null or empty name without querying.
     */
    public DetailRecord findByName(String name) throws Exception {
        DetailRecord entity = null;
        if (name != null && !com.belrerix.ekuaibao.util.StringUtils2.isEmpty(name)) {
            g<DetailRecord> qb = getDao().h();
            qb.a(
                    ThirdAsConsumeTypeDao.Properties.Userid.a((Object) getUserId()),
                    ThirdAsConsumeTypeDao.Properties.Orgid.a((Object) getOrgId()),
                    ThirdAsConsumeTypeDao.Properties.Name.a((Object) name));
            entity = qb.e();
        }
        return entity;
    }
}
