/*
 * Holds the greenDAO DAO for one entity class and gives subclasses shared load, save and delete
 * methods, plus the current user and org ids. The constructor takes the DAO from the application's
 * DaoSession. When the context or class is null, the DAO stays null, errorMessage records why, and
 * every DAO method here then throws an Exception carrying that message. The static convert helpers
 * copy values between beans by pairing each setX with a getX through reflection.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.DaoSession;
import com.draralia.log.Logger;

import de.greenrobot.dao.AbstractDao;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseService<T> {
    /**
     * Static and shared by all services, and subclass constructors overwrite it, so log lines
     * carry the name of whichever service was built last.
     */
    protected static String TAG = "BaseService";

    protected Context context;
    protected String errorMessage = "";
    private AbstractDao<T, Long> dao;
    private DaoSession daoSession;

    protected BaseService(Context context, Class<? extends Object> param) {
        if (context != null && param != null) {
            // Only the application context is kept, so the service holds no reference to the
            // Context passed in.
            this.context = context.getApplicationContext();
            daoSession = EKuaiBaoApplication.getDaoSession(this.context);
            dao = (AbstractDao<T, Long>) daoSession.getDao(param);
        } else {
            if (context == null) {
                errorMessage = "Context is null.";
            } else if (param == null) {
                errorMessage = "param is null.";
            }
        }
    }

    public T loadById(long id) throws Exception {
        Logger.debug(TAG, "load:id-" + id);
        if (dao != null) {
            return dao.load(Long.valueOf(id));
        }
        throw new Exception(errorMessage);
    }

    public List<T> loadAll() throws Exception {
        Logger.debug(TAG, "loadAll");
        if (dao != null) {
            return dao.loadAll();
        }
        throw new Exception(errorMessage);
    }

    public long save(T entity) throws Exception {
        Logger.debug(TAG, "save:" + entity.toString());
        if (dao != null) {
            // insertOrReplace returns the row id, and an entity whose key is already stored
            // replaces that row.
            return dao.insertOrReplace(entity);
        }
        throw new Exception(errorMessage);
    }

    public void saveAll(final List<T> list) throws Exception {
        if (dao != null) {
            // A null or empty list returns without error, but only when the DAO exists.
            if (list != null && !list.isEmpty()) {
                Logger.debug(TAG, "saveLists:list-" + list.size());
                // All inserts run in one transaction, so an exception from any insert leaves none
                // of them committed.
                dao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            T bind = list.get(i);
                            dao.insertOrReplace(bind);
                        }
                    }
                });
            }

        } else {
            throw new Exception(errorMessage);
        }
    }

    public void deleteAll() throws Exception {
        Logger.debug(TAG, "deleteAll");
        if (dao != null) {
            dao.deleteAll();
        } else {
            throw new Exception(errorMessage);
        }
    }

    protected AbstractDao<T, Long> getDao() throws Exception {
        if (dao != null) {
            return dao;
        } else {
            throw new Exception(errorMessage);
        }
    }

    protected String getUserId() {
        // This requires the app's Application to be EKuaiBaoApplication; any other class makes the
        // cast throw ClassCastException.
        return ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUserId();
    }

    protected String getOrgId() {
        return ((EKuaiBaoApplication) context.getApplicationContext())
                .getOrgId();
    }

    // Copies values from the getters of "from" into the matching setters of a new instance.
    protected static <K, T> T convert(Class<T> _class, K from) {
        T t = null;
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the outer
            // catch returns null.
            t = _class.newInstance();
            // getDeclaredMethods lists only setters declared on the target class itself, while
            // getMethod below also finds inherited public getters on the source.
            Method[] methods = t.getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (!method.getName().startsWith("set")) {
                    continue;
                }
                try {
                    // Example: setTitle pairs with getTitle. A setter with no matching getter, or
                    // a value of the wrong type, throws inside this try, and that field keeps its
                    // default.
                    Method frommethod = from.getClass().getMethod("get".concat(method.getName().substring(3)));
                    Object result;
                    result = frommethod.invoke(from);
                    method.invoke(t, result);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            t = null;
        }
        return t;
    }

    /**
     * A null or empty list gives an empty list. An item that convert cannot build is added as
     * null, so the result has the same size as the input.
     */
    protected static <T, K> List<K> convertList(Class<K> _class, List<T> list) {
        List<K> result = new ArrayList<K>();
        if (list != null && list.size() > 0) {
            for (T t : list) {
                try {
                    result.add(convert(_class, t));
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

}
