/*
 * Keeps user records through UsersService alongside a cached user XML string in AppPreferences.
 * replace runs clear and then save, so the new user is saved after the stored ones are deleted.
 * loadCurrent reads the first stored row. Exceptions are logged, not thrown.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.service.UsersService;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.log.Logger;

import java.util.List;

public class UserInfoOperator extends BaseOperator {

    public static void save(Context context, Users users) {
        UsersService service = new UsersService(context);
        try {
            service.save(users);
        } catch (Exception e) {
            Logger.error("UserInfoOperator", "Exception", e);
        }
    }

    public static void replace(Context context, Users users) {
        // Clearing first also resets the stored user XML preference to an empty string before the
        // new user is saved.
        clear(context);
        UsersService service = new UsersService(context);
        try {
            service.save(users);
        } catch (Exception e) {
            Logger.error("UserInfoOperator", "Exception", e);
        }
    }

    public static void updateById(Context context, long idx, String name) {
        UsersService service = new UsersService(context);
        try {
            // idx and name are forwarded unchanged to updateOrgId.
            service.updateOrgId(idx, name);
        } catch (Exception e) {
            Logger.error("UserInfoOperator", "Exception", e);
        }
    }

    public static Users loadCurrent(Context context) {
        Users user = null;
        UsersService service = new UsersService(context);
        try {
            List<Users> users = service.loadAll();
            // Takes the first row from loadAll. Returns null when there are no rows or the query
            // throws.
            if (users != null && users.size() != 0) {
                user = users.get(0);
            }
        } catch (Exception e) {
            Logger.error("UserInfoOperator", "Exception", e);
        }
        return user;
    }

    public static void clear(Context context) {
        // Runs before the delete and outside the try, so the preference is reset even when
        // deleteAll fails.
        AppPreferences.getInstance().setMyUserInfoXml("");
        UsersService service = new UsersService(context);
        try {
            service.deleteAll();
        } catch (Exception e) {
            Logger.error("UserInfoOperator", "Exception", e);
        }
    }
}
