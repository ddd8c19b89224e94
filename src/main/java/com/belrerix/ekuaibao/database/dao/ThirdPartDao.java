/*
 * Persists NamedRecord objects in the SQLite table THIRD_PART through greenDAO's AbstractDao,
 * keyed by the Long id. The Properties ordinals, the CREATE TABLE columns, the bind indexes and
 * the cursor offsets follow one order, 0 to 6. Any change to a column has to be made in all of
 * them. New records with a null id get a row id from SQLite, which updateKeyAfterInsert then
 * copies back into the record.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "THIRD_PART": imported third-party orders. NamedRecord fields map by position: name is
 * the order number (Code), alias its source, symbol the order card JSON, category the user id, group the
 * org id and icon the import state (Status).
 */
public class ThirdPartDao extends AbstractDao<NamedRecord, Long> {

    public static final String TABLENAME = "THIRD_PART";

    /**
     * Properties of entity NamedRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Constant names follow the columns (Code, Source, Content, Userid, Orgid, Status), while
         * the string argument names the NamedRecord field (name, alias, symbol, ...). To filter on
         * the record's name field, use Properties.Code. The key column is spelled _id in lower
         * case, which SQLite treats the same as _ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "name", false, "CODE");
        public final static Property Source = new Property(2, String.class, "alias", false, "SOURCE");
        public final static Property Content = new Property(3, String.class, "symbol", false, "CONTENT");
        public final static Property Userid = new Property(4, String.class, "category", false, "USERID");
        public final static Property Orgid = new Property(5, String.class, "group", false, "ORGID");
        public final static Property Status = new Property(6, String.class, "icon", false, "STATUS");
    }

    public ThirdPartDao(DaoConfig config) {
        super(config);
    }

    public ThirdPartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call leaves an existing table alone. No index is created
        // besides the primary key, so lookups by CODE, USERID or STATUS read through the whole
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'THIRD_PART' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CODE' TEXT," + // 1: name
                "'SOURCE' TEXT," + // 2: alias
                "'CONTENT' TEXT," + // 3: symbol
                "'USERID' TEXT," + // 4: category
                "'ORGID' TEXT," + // 5: group
                "'STATUS' TEXT);"); // 6: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THIRD_PART'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NamedRecord entity) {
        // Resets every parameter to NULL before binding. Fields skipped below because they are
        // null are then stored as NULL rather than as a previous record's value held by the reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each index is the ordinal plus one: id binds at 1, name (CODE) at 2, and icon,
            // stored in STATUS, at 7.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(3, alias);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(4, symbol);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(6, group);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this record's first column within the cursor row. A NULL id reads as
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NamedRecord readEntity(Cursor cursor, int offset) {
        // Builds the record from seven consecutive columns starting at offset, so with offset 0
        // the CONTENT JSON is column 3 and STATUS is column 6. Values reach the NamedRecord
        // constructor by position, so its parameter order must match this list.
        NamedRecord entity = new NamedRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alias
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // symbol
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // icon
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NamedRecord entity, int offset) {
        // Overwrites all seven fields of an existing record in place, id included. A NULL column
        // clears the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlias(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSymbol(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NamedRecord entity, long rowId) {
        // Copies the SQLite row id into the record, so a later update or delete of that same
        // object targets the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NamedRecord entity) {
        // Returns null for a null record rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao hand the new row id to updateKeyAfterInsert after an
        // insert.
        return true;
    }

}
