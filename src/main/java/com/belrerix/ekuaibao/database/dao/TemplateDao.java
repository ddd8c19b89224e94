/*
 * Maps Template objects to and from the TEMPLATE SQLite table through greenDAO's AbstractDao,
 * keyed by the Long _id. createTable and dropTable manage the schema; bindValues writes an
 * entity's seven fields for insert or update; readKey and the readEntity methods read a cursor row
 * back. updateKeyAfterInsert and getKey connect the entity's _id to its row. The column order in
 * createTable, the Property ordinals, the bind indexes 1 to 7 and the cursor offsets 0 to 6 must
 * stay in step.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
* DAO for table "TEMPLATE".
*/
public class TemplateDao extends AbstractDao<Template, Long> {

    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template, used for referencing column names.
    */
    public static class Properties {
        /**
         * Only internalId has the primary-key flag set; the entity property billtype1 maps to
         * column BILLTYPE and jsonData to JSON_DATA.
         */
        public final static Property internalId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property id = new Property(1, Long.class, "id", false, "ID");
        public final static Property orgId = new Property(2, String.class, "orgid", false, "ORGID");
        public final static Property billType = new Property(3, String.class, "billtype1", false, "BILLTYPE");
        public final static Property jsonData = new Property(4, String.class, "jsonData", false, "JSON_DATA");
        public final static Property userId = new Property(5, String.class, "userid", false, "USERID");
        public final static Property systs = new Property(6, String.class, "systs", false, "SYSTS");
    };


    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_ID' INTEGER PRIMARY KEY makes the column SQLite's rowid, so an insert with a null _id
        // lets SQLite assign one; the other six columns are unconstrained and nullable.
        db.execSQL("CREATE TABLE " + constraint + "'TEMPLATE' (" + //
                "'_ID' INTEGER PRIMARY KEY ," + // 0: internalId
                "'ID' INTEGER," + // 1: id
                "'ORGID' TEXT," + // 2: orgId
                "'BILLTYPE' TEXT," + // 3: billType
                "'JSON_DATA' TEXT," + // 4: jsonData
                "'USERID' TEXT," + // 5: userId
                "'SYSTS' INTEGER" + // 6: systs
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMPLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Template entity) {
        // The statement is reused, so clearing first makes every field that is null below go in as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long internalId = entity.get_id();
        // A null _id leaves parameter 1 unbound (NULL), which for the rowid column means SQLite
        // chooses the id on insert.
        if (internalId != null) {
            stmt.bindLong(1, internalId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String orgId = entity.getOrgid();
        if (orgId != null) {
            stmt.bindString(3, orgId);
        }
 
        String billType = entity.getBilltype1();
        if (billType != null) {
            stmt.bindString(4, billType);
        }
 
        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(5, jsonData);
        }
 
        String userId = entity.getUserid();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
        Long systemts = entity.getSysts();
        if (systemts != null) {
            stmt.bindLong(7, systemts);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the row's first column, the same one readEntity stores in _id; NULL
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Template readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's (_id, id, ...) order, which here matches column
        // order; offset shifts every column, e.g. offset 2 reads _ID from cursor column 2 and
        // SYSTS from column 8.
        Template entity = new Template( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // internalId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // billType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonData
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // systs

        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Overwrites all seven fields of the given entity, writing null for NULL columns, so no
        // earlier value survives the refresh.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrgid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBilltype1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJsonData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSysts(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Template entity, long rowId) {
        // Copies the row id SQLite assigned into _id so the entity carries its key after insert;
        // e.g. rowId 42 becomes _id 42 and is also returned as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Template entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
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
