/*
 * Saves app configuration key and value rows for the current user, and clears or updates them.
 * saveAll drops null entries and fills in a generated cid where one is empty. For rows with no
 * database id it also assigns a fresh cid, a timestamp and the current org before passing the list
 * to the base save.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.AppConfig;
import com.belrerix.ekuaibao.database.dao.AppConfigDao;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:app的配置保存数据库
 */
public class AppConfigService extends BaseService<AppConfig> {

    public AppConfigService(Context context) {
        super(context, AppConfig.class);
        TAG = getClass().getSimpleName();
    }

    @Override
    public void saveAll(List<AppConfig> list) throws Exception {
        long currTime = System.currentTimeMillis();
        List<AppConfig> nl = new ArrayList<>();

        // A null list makes this loop throw before anything is saved.
        for (AppConfig e : list) {
            if (e != null && StringUtils2.isEmpty(e.getCid())) {
                e.setCid(EKuaiBaoApplication.generateId(context));
            }

            // A row with no _id is treated as new, so even a cid filled just above is replaced.
            // Systs takes the time read once before the loop, so every new row in one call shares
            // it.
            if (e != null && e.get_id() == null) {
                e.setCid(EKuaiBaoApplication.generateId(context));
                e.setSysts(currTime);
                e.setOrgid(getOrgId());
            }

            if (e != null) {
                e.setOwer_id(getUserId());
            }

            if (e != null) {
                nl.add(e);
            }
        }
        super.saveAll(nl);
    }

    @Override
    public void deleteAll() throws Exception {
        // Rows for the current user and org are removed first, then super.deleteAll runs.
        getDao().queryBuilder()
                .where(AppConfigDao.Properties.Ower_id.eq(getUserId()), AppConfigDao.Properties.Orgid.eq(getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();
        super.deleteAll();
    }

    public void enableSys002() throws Exception {
        // The lookup matches the IS_ENUM_SYS002 key alone, with no user or org filter.
        AppConfig config = getDao().queryBuilder().where(AppConfigDao.Properties.Ckey.eq("IS_ENUM_SYS002")).unique();
        if (config != null) {
            config.setCvalue("1");
        }
        super.save(config);
    }
}
