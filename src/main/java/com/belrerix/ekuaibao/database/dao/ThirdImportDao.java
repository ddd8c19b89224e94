/*
 * Maps ThirdImport objects to the SQLite table THIRD_IMPORT through greenDAO's AbstractDao, keyed
 * by the Long _id. Properties, the CREATE TABLE column list, bindValues and both readEntity
 * methods share one column order, 0 to 7. Adding or moving a field therefore means changing all of
 * them together. On insert, bindValues fills the statement, SQLite picks a row id when _id is
 * null, and updateKeyAfterInsert stores that id back in the object.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "THIRD_IMPORT".
 */
public class ThirdImportDao extends AbstractDao<ThirdImport, Long> {

    public static final String TABLENAME = "THIRD_IMPORT";

    /**
     * Properties of entity ThirdImport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is the column position used as the cursor offset, and it is one
         * less than the statement bind index. Key is the only property flagged true as primary
         * key.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property EkbOrderId = new Property(1, String.class, "ekbOrderId", false, "EKB_ORDER_ID");
        /**
         * The entity field is order but its column is ORDER_TEXT, because ORDER is an SQL keyword.
         * Queries should go through this Property rather than the field name.
         */
        public final static Property Order = new Property(2, String.class, "order", false, "ORDER_TEXT");
        public final static Property OrderID = new Property(3, String.class, "orderID", false, "ORDER_ID");
        public final static Property Userid = new Property(4, String.class, "userid", false, "USERID");
        public final static Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property Isdelete = new Property(6, String.class, "isdelete", false, "ISDELETE");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
    }

    public ThirdImportDao(DaoConfig config) {
        super(config);
    }

    public ThirdImportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it does nothing on
        // a database that already has the table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids above any it has used before, so the id of a
        // deleted row is not given to a later insert.
        db.execSQL("CREATE TABLE " + constraint + "'THIRD_IMPORT' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'EKB_ORDER_ID' TEXT," + // 1: ekbOrderId
                "'ORDER_TEXT' TEXT," + // 2: order
                "'ORDER_ID' TEXT," + // 3: orderID
                "'USERID' TEXT," + // 4: userid
                "'ORGID' TEXT," + // 5: orgid
                "'ISDELETE' TEXT," + // 6: isdelete
                "'STATUS' TEXT);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THIRD_IMPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ThirdImport entity) {
        // The insert statement is reused across entities. Fields that are null are skipped below
        // without binding, so clearing first is what makes them NULL; otherwise they would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Bind indexes start at 1, one above the Property ordinal: _id (ordinal 0) binds at 1
            // and status (ordinal 7) at 8. A null _id stays NULL, which lets SQLite assign the
            // key.
            stmt.bindLong(1, _id);
        }
 
        String ekbOrderId = entity.getEkbOrderId();
        if (ekbOrderId != null) {
            stmt.bindString(2, ekbOrderId);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(3, order);
        }
 
        String orderID = entity.getOrderID();
        if (orderID != null) {
            stmt.bindString(4, orderID);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(6, orgid);
        }
 
        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindString(7, isdelete);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so a query that puts other
        // columns first still finds the key. A NULL key gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ThirdImport readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+7 in Property order. With offset 0, the order text comes
        // from column 2 (ORDER_TEXT) and status from column 7. Each NULL column becomes null,
        // never 0 or an empty string.
        ThirdImport entity = new ThirdImport( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ekbOrderId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // order
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isdelete
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThirdImport entity, int offset) {
        // Fills an existing object in place instead of allocating a new one. Every field, _id
        // included, is overwritten, so nothing from the object's earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEkbOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsdelete(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ThirdImport entity, long rowId) {
        // Writes the SQLite-assigned row id into the object, so later update or delete calls on
        // that same object address the row just inserted.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ThirdImport entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao pass the new row id to updateKeyAfterInsert after each
        // insert.
        return true;
    }

}
