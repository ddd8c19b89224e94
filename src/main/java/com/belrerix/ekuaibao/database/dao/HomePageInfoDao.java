/*
 * greenDAO mapping between IdRecord and the HOMEPAGEINFO table, with a row key and three text
 * columns named USERID, ORGID and JSONDATA. bindValues writes the entity's label, description and
 * category into columns 2 to 4, and both readEntity methods read them back in that order,
 * positionally through the constructor or through setLabel, setDescription and setCategory. The
 * SQLite row id becomes the entity id after insert.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HomePageInfoDao extends AbstractDao<IdRecord, Long> {

    public static final String TABLENAME = "HOMEPAGEINFO";

    /**
     * Properties of entity IdRecord.<br/>
     * 设置表中字段名称， 与一个 java属性需要对应名称
     */
    public static class Properties {
        /**
         * These property names refer to userId, orgId and jsonData, while bindValues and
         * readEntity use the label, description and category accessors for the same ordinals.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USERID");
        public final static Property OrgId = new Property(2, String.class, "orgId", false, "ORGID");
        public final static Property JsonData = new Property(3, String.class, "jsonData", false, "JSONDATA");
    }


    public HomePageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERID and ORGID are NOT NULL, so an entity whose label or description is null is bound
        // as NULL and fails the insert with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_ID' INTEGER PRIMARY KEY ASC AUTOINCREMENT ," + // 0: _id
                "'USERID' TEXT  NOT NULL ," + // 1: userId
                "'ORGID' TEXT  NOT NULL ," + // 2: orgId
                "'JSONDATA' TEXT);"); // 3: json
    }

    /** 删除表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, IdRecord entity) {
        // Clearing matters because null fields are skipped below, and they must bind as NULL
        // rather than keep values from the previous entity.
        stmt.clearBindings();

        // A null id is left unbound so SQLite generates the row id on insert.
        Long _id = entity.getId();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public IdRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional: column 1 to the second parameter, column 2 to the
        // third and column 3 to the fourth, which bindValues fills from label, description and
        // category.
        IdRecord entity = new IdRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getString(offset + 1), // userId
                cursor.getString(offset + 2), // orgId
                cursor.getString(offset + 3) // jsonData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdRecord entity, int offset) {
        // Mirrors the constructor mapping for refreshing an instance already in memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.getString(offset + 1));
        entity.setDescription(cursor.getString(offset + 2));
        entity.setCategory(cursor.getString(offset + 3));
    }

    /**
     * Copies the generated row id into the entity so it can be found by key afterwards.
     */
    protected Long updateKeyAfterInsert(IdRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    public Long getKey(IdRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
