/*
 * Connects Approve objects to the APPROVE SQLite table through greenDAO. createTable and dropTable
 * manage the schema, bindValues turns an entity into insert or update parameters, and the
 * readEntity overloads turn a cursor row back into an entity. Every column except the
 * autoincrement _id is nullable, and each is bound and read with a null check, so any field may be
 * missing. Property ordinals, column order, bind indices (ordinal plus one) and cursor offsets
 * share one eight-column order.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ApproveDao extends AbstractDao<Approve, Long> {

    public static final String TABLENAME = "APPROVE";

    public ApproveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity Approve.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only key property, and the others are plain TEXT columns. The column name
         * OWERID has no underscore, unlike OWER_ID in APP_CONFIG.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public static final Property Billid = new Property(1, String.class, "billid", false, "BILLID");
        public static final Property Billtype = new Property(2, String.class, "billtype", false, "BILLTYPE");
        public static final Property Status = new Property(3, String.class, "status", false, "STATUS");
        public static final Property JsonData = new Property(4, String.class, "jsonData", false, "JSONDATA");
        public static final Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public static final Property Updated = new Property(6, String.class, "updated", false, "UPDATED");
        public static final Property OwerId = new Property(7, String.class, "owerId", false, "OWERID");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists prefixes both the table statement and the index statement, so repeat calls
        // do nothing when it is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL or UNIQUE, so several rows may share one billid. Only BILLID gets
        // an index, for lookups by bill.
        db.execSQL("CREATE TABLE " + constraint + "'APPROVE' (" +
                "'_ID' INTEGER PRIMARY KEY ASC AUTOINCREMENT ," + // 0: _id
                "'BILLID' TEXT," + // 1: billid
                "'BILLTYPE' TEXT," + // 2: billtype
                "'STATUS' TEXT," + // 3: status
                "'JSONDATA' TEXT," + // 4: jsonData
                "'ORGID' TEXT," + // 5: orgid
                "'UPDATED' TEXT," + // 6: updated
                "'OWERID' TEXT);"); // 7: owerId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPROVE_BILLID ON APPROVE" +
                " (BILLID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPROVE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Approve entity) {
        // Bindings are cleared first because the statement is reused. Each null field then stays
        // unbound and is stored as NULL.
        stmt.clearBindings();
 
        // A null _id lets AUTOINCREMENT choose the row ID on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String billid = entity.getBillid();
        if (billid != null) {
            stmt.bindString(2, billid);
        }
 
        String billtype = entity.getBilltype();
        if (billtype != null) {
            stmt.bindString(3, billtype);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
 
        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(5, jsonData);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(6, orgid);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(7, updated);
        }
 
        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(8, owerId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For example, with offset 0 the key is column 0. If the row begins after eight other
        // columns, offset is 8 and the key is column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Approve readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the eight-argument constructor, and each NULL column
        // becomes a null field.
        Approve entity = new Approve(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // billid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // billtype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonData
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updated
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // owerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Approve entity, int offset) {
        // Overwrites all eight fields of the given instance, including _id, using the same offsets
        // as above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBilltype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Approve entity) {
        // Returns null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Approve entity, long rowId) {
        // Copies the SQLite row ID into _id, which it equals for an INTEGER PRIMARY KEY column, so
        // the entity can then be updated or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true reports that entity fields may be changed and written back.
        return true;
    }
  
}
