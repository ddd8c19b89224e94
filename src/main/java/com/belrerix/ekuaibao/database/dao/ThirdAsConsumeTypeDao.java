/*
 * Stores DetailRecord objects in the THIRD_AS_CONSUME_TYPE table through greenDAO, reusing that
 * record type's generic fields for this table's columns. bindValues, both readEntity methods,
 * createTable and Properties all use the same seven-column order, with each bind index one above
 * its ordinal. The key column is the lowercase _id, mapped to DetailRecord's id and filled back
 * after insert.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "THIRD_AS_CONSUME_TYPE": the fee type chosen for a kind of third-party order.
 * DetailRecord fields map by position: name is the user id, code the org id, unit the order type (Name),
 * note the fee type code and extra the order id.
 */
public class ThirdAsConsumeTypeDao extends AbstractDao<DetailRecord, Long> {

    public static final String TABLENAME = "THIRD_AS_CONSUME_TYPE";

    /**
     * Properties of entity DetailRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key column _id, mapped to the DetailRecord field id; the constant name Id
         * follows the entity field, while the other constants follow column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java constant is named after the column while the third argument is the entity
         * property, so Userid queries the USERID column but reads and writes DetailRecord's name
         * field.
         */
        public final static Property Userid = new Property(1, String.class, "name", false, "USERID");
        public final static Property Orgid = new Property(2, String.class, "code", false, "ORGID");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Name = new Property(4, String.class, "unit", false, "NAME");
        /**
         * FeeTypeCode targets the FEE_TYPE_CODE column, whose entity property is note, so a query
         * builder filter on it compares against the stored fee type codes.
         */
        public final static Property FeeTypeCode = new Property(5, String.class, "note", false, "FEE_TYPE_CODE");
        public final static Property OrderId = new Property(6, String.class, "extra", false, "ORDER_ID");
    }

    public ThirdAsConsumeTypeDao(DaoConfig config) {
        super(config);
    }

    public ThirdAsConsumeTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The inline comments give the ordinal and entity property of each column; AUTOINCREMENT
        // on _id means keys of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'THIRD_AS_CONSUME_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USERID' TEXT," + // 1: name
                "'ORGID' TEXT," + // 2: code
                "'VALUE' TEXT," + // 3: value
                "'NAME' TEXT," + // 4: unit
                "'FEE_TYPE_CODE' TEXT," + // 5: note
                "'ORDER_ID' TEXT);"); // 6: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true makes dropping an absent table a no-op; false makes execSQL throw instead.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THIRD_AS_CONSUME_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DetailRecord entity) {
        // Clears earlier bindings so any null field below is stored as NULL rather than a value
        // left from a previous entity bound with the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The entity's name goes to index 2, the USERID column.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(5, unit);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DetailRecord readEntity(Cursor cursor, int offset) {
        // Passes all seven columns, positions offset to offset + 6, to the constructor in ordinal
        // order, each guarded by isNull.
        DetailRecord entity = new DetailRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unit
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DetailRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // value has no setter, so only the constructor above fills it
        entity.setUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DetailRecord entity, long rowId) {
        // Copies the rowid of the new row into the entity's id so later updates and deletes of the
        // same object target that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DetailRecord entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write into DetailRecord instances, such as the key after
        // insert.
        return true;
    }

}
