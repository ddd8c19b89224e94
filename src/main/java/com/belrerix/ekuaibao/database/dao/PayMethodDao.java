/*
 * Maps PayMethod objects to and from the PAY_METHOD SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's six fields into an
 * insert or update statement, and the two readEntity methods rebuild or refill an entity from a
 * cursor row. The column order fixed in createTable, the Property ordinals, the bind indexes 1 to
 * 6 and the cursor offsets 0 to 5 must all stay in step. The table has no primary key and the key
 * type is Void, so every key method yields null.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
* DAO for table "PAY_METHOD".
*/
public class PayMethodDao extends AbstractDao<PayMethod, Void> {
    public static final String TABLENAME = "PAY_METHOD";
    /**
     * Properties of entity PayMethod, used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its column ordinal, Java type, entity property name, a primary-key
         * flag (false for all six) and the SQL column name; the ordinal must match the column's
         * position in createTable.
         */
        public final static Property channelId = new Property(0, Integer.class, "channelid", false, "CHANNELID");
        public final static Property payId = new Property(1, Integer.class, "payid", false, "PAYID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property userId = new Property(3, String.class, "userid", false, "USERID");
        public final static Property orgId = new Property(4, String.class, "orgid", false, "ORGID");
        public final static Property status = new Property(5, Integer.class, "status", false, "STATUS");
    };


    public PayMethodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'PAY_METHOD'
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL, UNIQUE or a key constraint, so any field may be stored as NULL
        // and identical rows may repeat.
        db.execSQL("CREATE TABLE " + constraint + "'PAY_METHOD' (" + //
                "'CHANNELID' INTEGER," + // 0: channelId
                "'PAYID' INTEGER," + // 1: payId
                "'NAME' TEXT," + // 2: name
                "'USERID' TEXT," + // 3: userId
                "'ORGID' TEXT," + // 4: orgId
                "'STATUS' INTEGER);"); // 5: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAY_METHOD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PayMethod entity) {
        // The statement is reused across entities, and a null field below is skipped rather than
        // bound, so clearing first is what makes that column go in as NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        Integer channelId = entity.getChannelid();
        if (channelId != null) {
            // Bind indexes are one-based, so index 1 is column CHANNELID; Integer fields go
            // through bindLong and String fields through bindString.
            stmt.bindLong(1, channelId);
        }
 
        Integer payId = entity.getPayid();
        if (payId != null) {
            stmt.bindLong(2, payId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String userId = entity.getUserid();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String orgId = entity.getOrgid();
        if (orgId != null) {
            stmt.bindString(5, orgId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so callers always get null here.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PayMethod readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so SQL NULL becomes a Java null rather than
        // getInt's 0; offset lets the row start past other columns, e.g. with offset 3 channelId
        // comes from cursor column 3 and status from column 8.
        PayMethod entity = new PayMethod( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // channelId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // payId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayMethod entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // readEntity above, overwriting every field, with null where the column is NULL.
        entity.setChannelid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setPayid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(PayMethod entity, long rowId) {
        // With no key field on PayMethod, the row id SQLite assigned is not stored on the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PayMethod entity) {
        // Returns null even for a non-null entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
}
