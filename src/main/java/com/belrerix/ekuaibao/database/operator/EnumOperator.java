/*
 * Static helpers around EnumManager for storing enum entries and looking them up by type, code,
 * name or parent. The batch save is posted as a Runnable to a BackgroundExecutor and reports
 * nothing back; every other method runs on the calling thread. On failure, list lookups return an
 * empty list and single lookups return null. Errors are logged under "EnumOperator", except in
 * loadEnumByTypeAndName.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.database.service.EnumManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Query and execute database operations.
 */

public class EnumOperator extends BaseOperator {


    /**
     * The entity is written with its full package name so it is not confused with java.lang.Enum,
     * which every class sees without an import.
     */
    public static void saveEnums(final Context context, final List<com.belrerix.ekuaibao.database.dao.Enum> lists) {
        try {
            // The outer catch covers only creating the executor and posting; saveAll errors are
            // caught inside run().
            new BackgroundExecutor().post(new Runnable() {

                @Override
                public void run() {
                    EnumManager dao = new EnumManager(context);
                    try {
                        dao.saveAll(lists);
                    } catch (Exception e) {
                        Logger.error("EnumOperator", "Exception", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
        }
    }

    /**
     * Returns what listByType gives on success, but a new empty list when it throws.
     */
    public static List<com.belrerix.ekuaibao.database.dao.Enum> loadEnumsByType(Context context, String name) {

        EnumManager dao = new EnumManager(context);
        List<com.belrerix.ekuaibao.database.dao.Enum> list = null;
        try {
            list = dao.listByType(name);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns null when findByCode throws.
     */
    public static com.belrerix.ekuaibao.database.dao.Enum loadEnumByCode(Context context, String cid) {

        EnumManager dao = new EnumManager(context);
        com.belrerix.ekuaibao.database.dao.Enum fb = null;
        try {
            fb = dao.findByCode(cid);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
        }
        return fb;
    }

    /**
     * Looks up through findByCodeIfPresent, unlike loadEnumByCode, which calls findByCode; both
     * return null on failure.
     */
    public static com.belrerix.ekuaibao.database.dao.Enum loadEnumById(Context context, String cid) {
        EnumManager dao = new EnumManager(context);
        com.belrerix.ekuaibao.database.dao.Enum fb;
        try {
            fb = dao.findByCodeIfPresent(cid);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
            return null;
        }
        return fb;
    }

    public static com.belrerix.ekuaibao.database.dao.Enum loadEnumByTypeAndCode(Context context, String type, String code) {
        EnumManager dao = new EnumManager(context);
        com.belrerix.ekuaibao.database.dao.Enum fb;
        try {
            fb = dao.findByTypeAndName(type, code);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
            return null;
        }
        return fb;
    }

    /**
     * Failures here are printed as a stack trace instead of going to Logger.
     */
    public static com.belrerix.ekuaibao.database.dao.Enum loadEnumByTypeAndName(Context context, String type, String name) {
        EnumManager dao = new EnumManager(context);
        com.belrerix.ekuaibao.database.dao.Enum fb;
        try {
            fb = dao.findLatestByTypeAndCode(type, name);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return fb;
    }

    /**
     * Returns an empty list on failure, otherwise the manager's list as it was returned.
     */
    public static List<com.belrerix.ekuaibao.database.dao.Enum> loadEnumsByTypeAndName(Context context, String type, String name) {
        EnumManager dao = new EnumManager(context);
        List<com.belrerix.ekuaibao.database.dao.Enum> list = null;
        try {
            list = dao.listByTypeAndName(type, name);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Only calls touch with the type; errors are logged and the caller is not told.
     */
    public static void deleteEnumsByType(Context context, String type) {
        EnumManager dao = new EnumManager(context);
        try {
            dao.touch(type);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
        }
    }

    /**
     * Forwards cid and parent to searchByNameLike and returns an empty list on failure.
     */
    public static List<com.belrerix.ekuaibao.database.dao.Enum> loadEnumsByTypeAndParent(Context context, String cid, String parent) {
        EnumManager dao = new EnumManager(context);
        List<com.belrerix.ekuaibao.database.dao.Enum> list;
        try {
            list = dao.searchByNameLike(cid, parent);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Forwards cid to deleteByName; errors are only logged.
     */
    public static void deleteEnumsByParent(Context context, String cid) {
        EnumManager dao = new EnumManager(context);
        try {
            dao.deleteByName(cid);
        } catch (Exception e) {
            Logger.error("EnumOperator", "Exception", e);
        }
    }
}
