/*
 * Maps BankInfo objects to rows of the keyless BANK_INFO table through greenDAO. Table creation,
 * binding and both reads use the same three-column order. All key methods return null, so no row
 * is addressed by key.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BANK_INFO". Has no primary key, which is why the key type is Void.
 */
public class BankInfoDao extends AbstractDao<BankInfo, Void> {

    public static final String TABLENAME = "BANK_INFO";

    /**
     * Properties of entity BankInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property BankCode = new Property(0, String.class, "bankCode", false, "BANK_CODE");
        public final static Property BankName = new Property(1, String.class, "bankName", false, "BANK_NAME");
        /**
         * Declared as Integer although the entity field is a primitive int; the column is NOT NULL
         * to match.
         */
        public final static Property ImageId = new Property(2, Integer.class, "imageId", false, "IMAGE_ID");
    }

    public BankInfoDao(DaoConfig config) {
        super(config);
    }

    public BankInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IMAGE_ID is NOT NULL because imageId is a primitive and always has a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "'BANK_INFO' (" + //
                "'BANK_CODE' TEXT," + // 0: bankCode
                "'BANK_NAME' TEXT," + // 1: bankName
                "'IMAGE_ID' INTEGER NOT NULL );"); // 2: imageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BANK_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BankInfo entity) {
        stmt.clearBindings();
 
        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            stmt.bindString(1, bankCode);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(2, bankName);
        }
 
        // Bound through getImageId rather than the raw field, so an entity whose imageId is 0 is
        // stored with the id of R.drawable.other and reads back with that id, not 0. Unlike the
        // two strings, which stay NULL when null, this value is always bound.
        stmt.bindLong(3, entity.getImageId());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public BankInfo readEntity(Cursor cursor, int offset) {
        // IMAGE_ID is read with getInt and no null check, which relies on the NOT NULL column.
        BankInfo entity = new BankInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bankCode
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bankName
                cursor.getInt(offset + 2) // imageId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BankInfo entity, int offset) {
        entity.setBankCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBankName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Writes the same three columns into an existing instance instead of building a new one.
        entity.setImageId(cursor.getInt(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BankInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(BankInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
