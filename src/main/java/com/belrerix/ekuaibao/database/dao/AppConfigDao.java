/*
 * Maps AppConfig objects to the APP_CONFIG SQLite table for greenDAO. Static methods create and
 * drop the table, and the overridden hooks convert between entity fields and statement parameters
 * or cursor columns. The Properties ordinals, the column order in createTable, the bind indices
 * (ordinal plus one) and the cursor offsets all follow the same ten-column order, so adding or
 * moving a field means changing all four together. The Long _id is the key, and after an insert
 * the generated row ID is written back into the entity.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AppConfigDao extends AbstractDao<AppConfig, Long> {

    public static final String TABLENAME = "APP_CONFIG";

    public AppConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity AppConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only _id is flagged as the primary key (fourth argument true). The ordinal is the
         * column's position within a row read at a given offset.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public static final Property Cid = new Property(1, String.class, "cid", false, "CID");
        public static final Property Id = new Property(2, String.class, "id", false, "ID");
        public static final Property Systs = new Property(3, Long.class, "systs", false, "SYSTS");
        public static final Property Ower_id = new Property(4, String.class, "ower_id", false, "OWER_ID");
        public static final Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public static final Property Cdesc = new Property(6, String.class, "cdesc", false, "CDESC");
        public static final Property Ckey = new Property(7, String.class, "ckey", false, "CKEY");
        public static final Property Cvalue = new Property(8, String.class, "cvalue", false, "CVALUE");
        public static final Property Ctype = new Property(9, String.class, "ctype", false, "CTYPE");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix goes into the table statement and each index statement, so
        // calling with true on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_CONFIG' (" +
                "'_ID' INTEGER PRIMARY KEY ASC AUTOINCREMENT ," + // 0: _id
                "'CID' TEXT NOT NULL ," + // 1: cid
                "'ID' TEXT UNIQUE NOT NULL ," + // 2: id
                "'SYSTS' INTEGER," + // 3: systs
                "'OWER_ID' TEXT," + // 4: ower_id
                "'ORGID' TEXT," + // 5: orgid
                "'CDESC' TEXT," + // 6: cdesc
                "'CKEY' TEXT," + // 7: ckey
                "'CVALUE' TEXT," + // 8: cvalue
                "'CTYPE' TEXT);"); // 9: ctype
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_CONFIG_CID ON APP_CONFIG" +
                " (CID);");
        // CID, ID and SYSTS each get their own index. ID is also declared UNIQUE NOT NULL, so
        // inserting a second row with the same id fails.
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_CONFIG_ID ON APP_CONFIG" +
                " (ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_CONFIG_SYSTS ON APP_CONFIG" +
                " (SYSTS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_CONFIG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppConfig entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any
        // parameter left unbound afterwards is written as NULL, which is how null fields are
        // stored.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so the INTEGER PRIMARY KEY AUTOINCREMENT column
        // picks the next row ID.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // cid and id are bound without a null check, matching their NOT NULL columns. Both must be
        // set before an insert or update, because SQLiteStatement.bindString rejects null.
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
 
        String cdesc = entity.getCdesc();
        if (cdesc != null) {
            stmt.bindString(7, cdesc);
        }
 
        String ckey = entity.getCkey();
        if (ckey != null) {
            stmt.bindString(8, ckey);
        }
 
        String cvalue = entity.getCvalue();
        if (cvalue != null) {
            stmt.bindString(9, cvalue);
        }
 
        String ctype = entity.getCtype();
        if (ctype != null) {
            stmt.bindString(10, ctype);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. For example, it is 0
        // for a plain query, or 10 if another ten-column entity comes first in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppConfig readEntity(Cursor cursor, int offset) {
        // Columns offset+1 and offset+2 are read without an isNull check because the schema
        // forbids NULL there. Every other column maps NULL to a null field.
        AppConfig entity = new AppConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // cid
            cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // systs
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ower_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cdesc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ckey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cvalue
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // ctype
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppConfig entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the
        // constructor-based overload above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getString(offset + 1));
        entity.setId(cursor.getString(offset + 2));
        entity.setSysts(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwer_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCdesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCkey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCvalue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCtype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppConfig entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppConfig entity, long rowId) {
        // SQLite's rowId equals _id for an INTEGER PRIMARY KEY column, so storing it lets later
        // key-based updates, deletes or refreshes find this row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that this entity's fields may be changed and written
        // back.
        return true;
    }
  
}
