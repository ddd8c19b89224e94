/*
 * Maps BusinessTrip objects to the BUSINESS_TRIP SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. bindValues writes an entity
 * into an insert or update statement, and readKey and the two readEntity methods turn cursor rows
 * back into objects. All of these depend on one column order: the Properties ordinal, the CREATE
 * TABLE position, the bind index minus one and the cursor offset must agree, so a new column goes
 * in at the same position everywhere.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 表"BUSINESS_TRIP"的DAO */
public class BusinessTripDao extends AbstractDao<BusinessTrip, Long> {

    /**
     * The SQL strings below spell the table name out again instead of using this constant, so a
     * rename has to change both.
     */
    public static final String TABLENAME = "BUSINESS_TRIP";

    /** 各个字段的属性 */
    public static class Properties {
        /**
         * The primary key's Java property is _id, matching get_id/set_id on the entity, and it is
         * unrelated to the text ID column at ordinal 9.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property orgid = new Property(2, String.class, "orgid", false, "ORGID");
        public final static Property status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property updated = new Property(4, String.class, "updated", false, "UPDATED");
        public final static Property created = new Property(5, String.class, "created", false, "CREATED");
        public final static Property docdate = new Property(6, String.class, "docdate", false, "DOCDATE");
        public final static Property isdelete = new Property(7, String.class, "isdelete", false, "ISDELETE");
        public final static Property jsonData = new Property(8, String.class, "jsonData", false, "JSON_DATA");
        public final static Property id = new Property(9, String.class, "id", false, "ID");
    }

    public BusinessTripDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** 创建数据表的sql */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when an
        // insert leaves it NULL; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'BUSINESS_TRIP' ("
                + "'_id' INTEGER PRIMARY KEY ,"
                + "'USERID' TEXT," // 1: userid
                + "'ORGID' TEXT," // 2: orgid
                + "'STATUS' TEXT," // 3: status
                + "'UPDATED' TEXT," // 4: updated
                + "'CREATED' TEXT," // 5: created
                + "'DOCDATE' TEXT," // 6: docdate
                + "'ISDELETE' TEXT," // 7: isdelete
                + "'JSON_DATA' TEXT," // 8: jsonData
                + "'ID' TEXT);"); // 9: id
    }

    /** 删除数据表的sql */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSINESS_TRIP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessTrip entity) {
        // greenDAO reuses its cached statements, so clearing first keeps a field that is null on
        // this entity from inheriting the previous entity's value; an unbound parameter is written
        // as NULL.
        stmt.clearBindings();

        // A null _id leaves parameter 1 unbound, so the insert stores NULL and SQLite picks the
        // next rowid; a set _id is stored as given.
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(3, orgid);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(5, updated);
        }

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(6, created);
        }

        String docdate = entity.getDocdate();
        if (docdate != null) {
            stmt.bindString(7, docdate);
        }

        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            // Example of the index rule: isdelete has ordinal 7, so it binds at index 8 and is
            // read back from offset + 7.
            stmt.bindString(8, isdelete);
        }

        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(9, jsonData);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(10, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BusinessTrip readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from ten consecutive columns starting at offset; the isNull checks
        // keep SQL NULL as Java null, which matters most for _id, where getLong alone would give
        // 0.
        BusinessTrip entity = new BusinessTrip( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updated
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // created
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // docdate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isdelete
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jsonData
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BusinessTrip entity, int offset) {
        // Refills an existing instance in place using the same column order, overwriting every
        // field and nulling any whose column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreated(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocdate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsdelete(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJsonData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BusinessTrip entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned; storing it lets later updates and
        // deletes find the row, and the returned value becomes the entity's key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BusinessTrip entity) {
        // A null entity and one not yet inserted both give a null key.
        return entity != null ? entity.get_id() : null;
    }
}
