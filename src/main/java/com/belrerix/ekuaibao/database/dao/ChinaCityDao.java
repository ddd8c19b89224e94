/*
 * Stores ChinaCity rows in the CHINA_CITY SQLite table through greenDAO's AbstractDao, split the
 * same way as BusinessTripDao: schema SQL, bindValues for writes, readKey and readEntity for
 * reads, and key write-back after insert. Properties ordinals, bind indices (ordinal + 1) and
 * cursor offsets (offset + ordinal) follow one shared column order. Of the seven columns, _id and
 * NUMBER are integers and the rest are text.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 表"CHINA_CITY"的DAO */
public class ChinaCityDao extends AbstractDao<ChinaCity, Long> {

    public static final String TABLENAME = "CHINA_CITY";

    /** 各个字段的属性 */
    public static class Properties {
        /**
         * The key's Java name is id, matching getId/setId on the entity, while its column is _id.
         */
        public final static Property key = new Property(0, Long.class, "id", true, "_id");
        public final static Property province = new Property(1, String.class, "province", false, "PROVINCE");
        public final static Property city = new Property(2, String.class, "city", false, "CITY");
        /**
         * NUMBER is the only non-key integer column: it is bound with bindLong at index 4 and read
         * with getLong at offset + 3.
         */
        public final static Property number = new Property(3, Long.class, "number", false, "NUMBER");
        public final static Property allpy = new Property(4, String.class, "allpy", false, "ALLPY");
        public final static Property allfirstpy = new Property(5, String.class, "allfirstpy", false, "ALLFIRSTPY");
        public final static Property firstpy = new Property(6, String.class, "firstpy", false, "FIRSTPY");
    }

    public ChinaCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** 创建数据表的sql */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert without an
        // id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'CHINA_CITY' ("
                + "'_id' INTEGER PRIMARY KEY ,"
                + "'PROVINCE' TEXT," // 1: province
                + "'CITY' TEXT," // 2: city
                + "'NUMBER' INTEGER," // 3: number
                + "'ALLPY' TEXT," // 4: allpy
                + "'ALLFIRSTPY' TEXT," // 5: allfirstpy
                + "'FIRSTPY' TEXT);"); // 6: firstpy
    }

    /** 删除数据表的sql */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHINA_CITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChinaCity entity) {
        // Resets all parameters so that fields that are null on this entity go in as NULL instead
        // of keeping values from the previous bind.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound; SQLite then assigns the rowid, which comes back
        // through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(2, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        // Example: a number of 0 binds 0, while a null number stays unbound and reads back as null
        // because readEntity checks isNull before calling getLong.
        Long number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(4, number);
        }

        String allpy = entity.getAllpy();
        if (allpy != null) {
            stmt.bindString(5, allpy);
        }

        String allfirstpy = entity.getAllfirstpy();
        if (allfirstpy != null) {
            stmt.bindString(6, allfirstpy);
        }

        String firstpy = entity.getFirstpy();
        if (firstpy != null) {
            stmt.bindString(7, firstpy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChinaCity readEntity(Cursor cursor, int offset) {
        // Reads seven consecutive columns from offset in ordinal order; the isNull checks keep a
        // NULL id or NUMBER as null rather than the 0 that getLong would return.
        ChinaCity entity = new ChinaCity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // province
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // number
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // allpy
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // allfirstpy
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // firstpy
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChinaCity entity, int offset) {
        // Overwrites all seven fields of the given instance, nulling any whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvince(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAllpy(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllfirstpy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstpy(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChinaCity entity, long rowId) {
        // Writes the rowid that SQLite assigned into the entity and returns it as the entity's
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChinaCity entity) {
        // Returns null both for a null entity and for one whose id is unset.
        return entity != null ? entity.getId() : null;
    }
}
