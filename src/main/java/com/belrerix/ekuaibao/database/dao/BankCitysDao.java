/*
 * Maps BankCitys objects to rows of a keyless SQLite table through greenDAO. createTable fixes
 * five columns in an order that bindValues and both readEntity methods share, so a change to one
 * column must be made in all three. Every key method returns null, so the DAO never gives greenDAO
 * a key for a row.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BANK_CITYS". Has no primary key, which is why the key type is Void.
 */
public class BankCitysDao extends AbstractDao<BankCitys, Void> {

    public static final String TABLENAME = "BANK_CITYS";

    /**
     * Properties of entity BankCitys.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position in CREATE TABLE and in cursor
         * reads. The Property names here (ProvinceId, ProvinceName) differ from the entity field
         * names given as the third argument.
         */
        public final static Property ProvinceId = new Property(0, Long.class, "provId", false, "PROV_ID");
        public final static Property ProvinceName = new Property(1, String.class, "provName", false, "PROV_NAME");
        public final static Property CityId = new Property(2, String.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(3, String.class, "cityName", false, "CITY_NAME");
        public final static Property IsProvince = new Property(4, Boolean.class, "isProvince", false, "IS_PROVINCE");
    }

    public BankCitysDao(DaoConfig config) {
        super(config);
    }

    public BankCitysDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BANK_CITYS' (" + //
                "'PROV_ID' INTEGER," + // 0: provId
                "'PROV_NAME' TEXT," + // 1: provName
                "'CITY_ID' TEXT," + // 2: cityId
                "'CITY_NAME' TEXT," + // 3: cityName
                "'IS_PROVINCE' INTEGER);"); // 4: isProvince
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BANK_CITYS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BankCitys entity) {
        // Sets every parameter to NULL first. A field skipped below for being null is then written
        // as NULL, and it can't keep a value bound for an earlier entity if the statement is
        // reused.
        stmt.clearBindings();
 
        Long provId = entity.getProvId();
        if (provId != null) {
            stmt.bindLong(1, provId);
        }
 
        String provName = entity.getProvName();
        if (provName != null) {
            stmt.bindString(2, provName);
        }
 
        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(3, cityId);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(4, cityName);
        }
 
        Boolean isProvince = entity.getIsProvince();
        if (isProvince != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0 in the INTEGER
            // column.
            stmt.bindLong(5, isProvince ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public BankCitys readEntity(Cursor cursor, int offset) {
        // Reads the five columns from offset onward, so the entity's columns can sit after other
        // columns in a wider cursor. A NULL column gives a null field, and IS_PROVINCE gives true
        // for any nonzero value: 1 reads as true, 0 as false.
        BankCitys entity = new BankCitys( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // provId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // provName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cityId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityName
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isProvince
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BankCitys entity, int offset) {
        entity.setProvId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCityId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Fills an existing instance in place by the same rules as the other readEntity,
        // overwriting every field, with null where the column is NULL.
        entity.setIsProvince(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BankCitys entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(BankCitys entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
