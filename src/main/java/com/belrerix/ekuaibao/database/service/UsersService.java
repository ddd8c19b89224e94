/*
 * Saves the user record and mirrors it into AppPreferences, through setMyUserInfoXml, as a
 * fastjson JSON string before each database write. The stored preference copy and the row are
 * therefore kept in step.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.dao.UsersDao;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.log.Logger;

/**
 * Description:用户保存的dao
 */
public class UsersService extends BaseService<Users> {

    public UsersService(Context context) {
        super(context, Users.class);
        TAG = getClass().getSimpleName();
    }

    @Override
    public long save(Users entity) throws Exception {
        entity.setOwer_id(getUserId());
        if (entity != null) {
            // The serialized copy is written before super.save, so it stays in preferences even if
            // the database save then throws.
            String string = JSONObject.toJSONString(entity);
            AppPreferences.getInstance().setMyUserInfoXml(string);
        }
        return super.save(entity);
    }

    /**
     * An orgId of zero or less also clears the org name. A missing user row leaves nothing to
     * update.
     */
    public void updateOrgId(long orgId, String userId) throws Exception {
        Logger.debug(TAG, "updateOrgId-orgid:" + orgId + ",userid:" + userId);
        Users entity = getDao().queryBuilder().where(UsersDao.Properties.Userid.eq(userId)).unique();
        if (entity == null) {
            return;
        }
        // orgId is stored as text, so 42 becomes "42".
        entity.setOrgid(String.valueOf(orgId));
        if (orgId <= 0L) {
            entity.setOrgname("");
        }
        if (entity != null) {
            String string = JSONObject.toJSONString(entity);
            AppPreferences.getInstance().setMyUserInfoXml(string);
        }
        // This goes to the base save directly, so the override above does not restamp Ower_id.
        super.save(entity);
    }
}
