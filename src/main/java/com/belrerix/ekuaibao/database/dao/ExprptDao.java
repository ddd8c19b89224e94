/*
 * greenDAO mapping between Exprpt and the EXPRPT table. It declares the columns, creates and drops
 * the table and its indexes, binds an entity into an insert or update statement, and builds or
 * refreshes entities from a cursor. The Property ordinals, the column order in createTable, the
 * bind indexes in bindValues (ordinal + 1) and the cursor offsets in readEntity (offset + ordinal)
 * must all stay aligned. Only these ten columns are persisted, so writtenoff, nowapprid,
 * lastapprsug, withDetails and isSureInv are not restored when an Exprpt is read back. The SQLite
 * row id becomes the _id key after insert.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ExprptDao extends AbstractDao<Exprpt, Long> {

    public static final String TABLENAME = "EXPRPT";

    /**
     * Properties of entity Exprpt.<br/>
     * 设置表中字段名称， 与一个 java属性需要对应名称
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the cursor row; for example, STATUS is ordinal
         * 7, read at offset + 7 and bound at index 8.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Systs = new Property(3, Long.class, "systs", false, "SYSTS");
        public final static Property OwerId = new Property(4, String.class, "ower_id", false, "OWER_ID");
        public final static Property OrgId = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property UserId = new Property(6, String.class, "userid", false, "USERID");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property Ismy = new Property(8, String.class, "ismy", false, "ISMY");
        public final static Property JsonData = new Property(9, String.class, "jsonData", false, "JSONDATA");
    }


    public ExprptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statements, so with ifNotExists true, running
        // this again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CID and ID are NOT NULL, so an entity must have both before insert; AUTOINCREMENT keeps
        // SQLite from reusing the row ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_ID' INTEGER PRIMARY KEY ASC AUTOINCREMENT ," + // 0: _id
                "'CID' TEXT NOT NULL ," + // 1: cid
                "'ID' TEXT  NOT NULL ," + // 2: id
                "'SYSTS' INTEGER," + // 3: systs
                "'OWER_ID' TEXT," + // 4: ower_id
                "'ORGID' TEXT," + // 5: orgid
                "'USERID' TEXT," + // 6: userid
                "'STATUS' TEXT," + // 7: status
                "'ISMY' TEXT," + // 8: ismy
                "'JSONDATA' TEXT);"); // 9: jsonData
        // 添加索引信息
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRPT_CID ON EXPRPT"
                + " (CID);");
        // Indexes on ID, SYSTS and STATUS, next to the one on CID, serve queries that filter or
        // sort on these columns.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRPT_ID ON EXPRPT"
                + " (ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRPT_SYSTS ON EXPRPT"
                + " (SYSTS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRPT_STATUS ON EXPRPT"
                + " (STATUS);");

    }

    /** 删除表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Exprpt entity) {
        // The statement is reused, so clearing first makes every skipped null column bind as NULL
        // instead of keeping a value from the previous entity.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id is left unbound, so on insert SQLite assigns a new row id, which
        // updateKeyAfterInsert then copies back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // cid and id are bound without a null check; Android's bindString throws
        // IllegalArgumentException on null, which matches the NOT NULL columns.
        stmt.bindString(2, entity.getCid());
        stmt.bindString(3, entity.getId());

        Long systs = entity.getSysts();
        if (systs != null) {
            stmt.bindLong(4, systs);
        }

        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(5, ower_id);
        }

        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(6, orgid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(7, userid);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }

        String ismy = entity.getIsmy();
        if (ismy != null) {
            stmt.bindString(9, ismy);
        }

        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(10, jsonData);
        }
    }

    /**
     * The key is the first column of the row, at offset + 0; a NULL key gives null.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * cid and id are read without an isNull check because their columns are NOT NULL; the other
     * nullable columns map SQL NULL to Java null.
     */
    public Exprpt readEntity(Cursor cursor, int offset) {
        Exprpt entity = new Exprpt( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getString(offset + 1), // cid
                cursor.getString(offset + 2), // id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // systs
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ower_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ismy
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // jsonData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exprpt entity, int offset) {
        // Refreshes an existing instance with the same column-to-field mapping as the constructor
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getString(offset + 1));
        entity.setId(cursor.getString(offset + 2));
        // A NULL SYSTS sets systs to null here, which replaces the 0L default the entity starts
        // with.
        entity.setSysts(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwer_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsmy(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJsonData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * Stores the new row id in the entity so later updates and deletes by key reach the inserted
     * row.
     */
    protected Long updateKeyAfterInsert(Exprpt entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    public Long getKey(Exprpt entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
