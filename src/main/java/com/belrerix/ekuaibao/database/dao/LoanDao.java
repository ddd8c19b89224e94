/*
 * Stores Loan objects in the SQLite table LOAN through greenDAO's AbstractDao, keyed by the
 * auto-increment _ID column. A few columns are kept for querying (id, ower_id, orgid, userid,
 * status, ismy). The rest of the row is one JSON_DATA text, which this class passes through
 * unchanged. The base class writes with bindValues, reads with readKey and readEntity at a cursor
 * offset, and stores the generated key with updateKeyAfterInsert. All of these use the same
 * eight-column order, with each bind index one more than its cursor index.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOAN": loan bills with their server JSON.
 */
public class LoanDao extends AbstractDao<Loan, Long> {

    public static final String TABLENAME = "LOAN";

    /**
     * Properties of entity Loan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the positions used both in the CREATE TABLE text and in the cursor
         * reads; binds use ordinal + 1.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Ower_id = new Property(2, String.class, "ower_id", false, "OWER_ID");
        public final static Property Orgid = new Property(3, String.class, "orgid", false, "ORGID");
        public final static Property Userid = new Property(4, String.class, "userid", false, "USERID");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Ismy = new Property(6, String.class, "ismy", false, "ISMY");
        public final static Property JsonData = new Property(7, String.class, "jsonData", false, "JSON_DATA");
    }

    public LoanDao(DaoConfig config) {
        super(config);
    }

    public LoanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _ID is nullable TEXT and no index is created, so nothing in the
        // table stops two rows from having the same ID.
        db.execSQL("CREATE TABLE " + constraint + "'LOAN' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'OWER_ID' TEXT," + // 2: ower_id
                "'ORGID' TEXT," + // 3: orgid
                "'USERID' TEXT," + // 4: userid
                "'STATUS' TEXT," + // 5: status
                "'ISMY' TEXT," + // 6: ismy
                "'JSON_DATA' TEXT);"); // 7: jsonData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping an absent table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Loan entity) {
        // Clearing first makes each null field skipped below go in as SQL NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null _id leaves index 1 unbound, so SQLite assigns the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(3, ower_id);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(4, orgid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String ismy = entity.getIsmy();
        if (ismy != null) {
            stmt.bindString(7, ismy);
        }
 
        // jsonData is bound as plain text, with no parsing or checking here.
        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(8, jsonData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Loan readEntity(Cursor cursor, int offset) {
        // The Loan constructor takes its arguments by position, so they must follow the column
        // order: _id, id, ower_id, orgid, userid, status, ismy, jsonData.
        Loan entity = new Loan( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ower_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orgid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ismy
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // jsonData
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Loan entity, int offset) {
        // This refills an existing Loan in place using the same mapping as the constructor path,
        // so the two must be changed together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwer_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsmy(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJsonData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Loan entity, long rowId) {
        // The row id SQLite assigned is written into the entity, so later updates and deletes find
        // that row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Loan entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // This returns true because the entity is modified in place, as updateKeyAfterInsert does.
        return true;
    }

}
