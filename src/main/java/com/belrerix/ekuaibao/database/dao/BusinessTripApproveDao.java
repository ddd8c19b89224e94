/*
 * Persists BusinessTripApprove objects in SQLite through greenDAO, keyed by the autoincrement _id
 * column. createTable lays out ten columns in a fixed order that bindValues, readKey and both
 * readEntity methods depend on. updateKeyAfterInsert and getKey move the row id between SQLite and
 * the entity. Changing a column means changing the Property index, the CREATE TABLE text, the bind
 * parameter and the cursor offset together.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS_TRIP_APPROVE", with the columns of BUSINESS_TRIP; BillId is the server id.
 */
public class BusinessTripApproveDao extends AbstractDao<BusinessTripApprove, Long> {

    public static final String TABLENAME = "BUSINESS_TRIP_APPROVE";

    /**
     * Properties of entity BusinessTripApprove.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only Property with the primary-key flag set; its column name is the lowercase "_id",
         * unlike the upper-case names of the others.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Orgid = new Property(2, String.class, "orgid", false, "ORGID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Updated = new Property(4, String.class, "updated", false, "UPDATED");
        public final static Property Created = new Property(5, String.class, "created", false, "CREATED");
        public final static Property Docdate = new Property(6, String.class, "docdate", false, "DOCDATE");
        public final static Property Isdelete = new Property(7, String.class, "isdelete", false, "ISDELETE");
        public final static Property JsonData = new Property(8, String.class, "jsonData", false, "JSON_DATA");
        /**
         * Maps the entity's string field id to column ID. The column has no key flag or UNIQUE
         * constraint, so the schema allows the same value in many rows.
         */
        public final static Property BillId = new Property(9, String.class, "id", false, "ID");
    }

    public BusinessTripApproveDao(DaoConfig config) {
        super(config);
    }

    public BusinessTripApproveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When _id is inserted as NULL, AUTOINCREMENT makes SQLite assign a row id larger than any
        // used before in this table, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'BUSINESS_TRIP_APPROVE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'USERID' TEXT," + // 1: userid
                "'ORGID' TEXT," + // 2: orgid
                "'STATUS' TEXT," + // 3: status
                "'UPDATED' TEXT," + // 4: updated
                "'CREATED' TEXT," + // 5: created
                "'DOCDATE' TEXT," + // 6: docdate
                "'ISDELETE' TEXT," + // 7: isdelete
                "'JSON_DATA' TEXT," + // 8: jsonData
                "'ID' TEXT);"); // 9: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSINESS_TRIP_APPROVE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessTripApprove entity) {
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 as NULL after clearBindings, which on insert lets SQLite
        // choose the key. A set _id is written as given, so a plain insert of an id already
        // present violates the primary key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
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
        // The key is the first of the entity's columns and is read at offset like the other
        // fields; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BusinessTripApprove readEntity(Cursor cursor, int offset) {
        // Builds the entity from ten consecutive columns starting at offset. Each NULL column
        // becomes a null field rather than an empty string or 0.
        BusinessTripApprove entity = new BusinessTripApprove( //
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

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessTripApprove entity, int offset) {
        // Overwrites all ten fields of the given instance, the key included, so a refreshed object
        // holds the row's values even where they are null.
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
    protected Long updateKeyAfterInsert(BusinessTripApprove entity, long rowId) {
        // Copies the id SQLite returned for the insert into the entity. For example, a new row
        // given id 12 leaves get_id() returning 12, so a later update or delete of the same object
        // targets that row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BusinessTripApprove entity) {
        // Returns null for a null entity instead of throwing, and null for an entity whose _id is
        // unset.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
