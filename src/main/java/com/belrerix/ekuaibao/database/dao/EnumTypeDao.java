/*
 * Maps EnumType objects to rows of the ENUM_TYPE table through greenDAO's AbstractDao, with the
 * Long in the _ID column as the key. The static createTable and dropTable are called from
 * DaoMaster when the schema is built or wiped. AbstractDao uses the instance methods to bind an
 * entity into statements, to rebuild or refill an entity from a cursor row, and to store the key
 * after an insert. Its 14 columns, ordinals 0 to 13, must keep one order across Properties, the
 * SQL, the bind slots and the cursor reads.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ENUM_TYPE".
 */
public class EnumTypeDao extends AbstractDao<EnumType, Long> {

    /**
     * The table name is also written literally in the CREATE and DROP statements below, so all
     * three must agree.
     */
    public static final String TABLENAME = "ENUM_TYPE";

    /**
     * Properties of entity EnumType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key is the primary key on _ID; Id maps to the separate ID column, so the two may hold
         * different numbers for the same row.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Dest = new Property(3, String.class, "dest", false, "DEST");
        public final static Property Disabled = new Property(4, String.class, "disabled", false, "DISABLED");
        public final static Property Isdelete = new Property(5, String.class, "isdelete", false, "ISDELETE");
        public final static Property Ower_id = new Property(6, String.class, "ower_id", false, "OWER_ID");
        public final static Property Userid = new Property(7, String.class, "userid", false, "USERID");
        /**
         * Name maps to the NAME column here, unlike in the ENUM table, where a property called
         * Name reads the LABEL column.
         */
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Orgid = new Property(9, String.class, "orgid", false, "ORGID");
        /**
         * Systs is the only Long besides the two ids, so it is stored as INTEGER and goes through
         * bindLong and getLong.
         */
        public final static Property Systs = new Property(10, Long.class, "systs", false, "SYSTS");
        public final static Property Src = new Property(11, String.class, "src", false, "SRC");
        public final static Property Superid = new Property(12, String.class, "superid", false, "SUPERID");
        /**
         * Ordinal 13 is the last of 14 columns; a new property must take ordinal 14 and be added
         * in all five places that list the columns.
         */
        public final static Property Version = new Property(13, String.class, "version", false, "VERSION");
    }

    public EnumTypeDao(DaoConfig config) {
        super(config);
    }

    public EnumTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes the call harmless on an existing table; false makes execSQL throw
        // an SQLException if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _ID is an INTEGER PRIMARY KEY with AUTOINCREMENT, so a NULL key on insert gets a new,
        // never-reused value from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'ENUM_TYPE' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' INTEGER," + // 1: id
                "'CODE' TEXT," + // 2: code
                "'DEST' TEXT," + // 3: dest
                "'DISABLED' TEXT," + // 4: disabled
                "'ISDELETE' TEXT," + // 5: isdelete
                "'OWER_ID' TEXT," + // 6: ower_id
                "'USERID' TEXT," + // 7: userid
                "'NAME' TEXT," + // 8: name
                "'ORGID' TEXT," + // 9: orgid
                "'SYSTS' INTEGER," + // 10: systs
                "'SRC' TEXT," + // 11: src
                "'SUPERID' TEXT," + // 12: superid
                "'VERSION' TEXT);"); // 13: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists false throws if the table is absent; either way, any existing rows are
        // deleted along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENUM_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EnumType entity) {
        // The statement is reused across entities, and clearing makes every slot NULL first, so
        // fields skipped below because they are null are stored as NULL rather than as leftovers.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Leaving slot 1 unbound for a null _id lets SQLite assign the key on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String dest = entity.getDest();
        if (dest != null) {
            stmt.bindString(4, dest);
        }
 
        String disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindString(5, disabled);
        }
 
        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindString(6, isdelete);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(7, ower_id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(8, userid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(10, orgid);
        }
 
        // Slot 11 takes a long because SYSTS is an INTEGER column; the string fields around it use
        // bindString.
        Long systs = entity.getSysts();
        if (systs != null) {
            stmt.bindLong(11, systs);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(12, src);
        }
 
        String superid = entity.getSuperid();
        if (superid != null) {
            stmt.bindString(13, superid);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            // Slot 14 is the final column and corresponds to ordinal 13, because slots count from
            // 1.
            stmt.bindString(14, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key comes back as null, never 0; the offset shifts all reads when this table's
        // columns are not first in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EnumType readEntity(Cursor cursor, int offset) {
        // The constructor receives the 14 values in column order, each guarded by isNull, so NULL
        // columns become null fields.
        EnumType entity = new EnumType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dest
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // disabled
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isdelete
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ower_id
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orgid
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // systs
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // src
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // superid
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // version
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EnumType entity, int offset) {
        // Refills an existing instance and overwrites every field, including with null, so none of
        // its earlier values survive.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisabled(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsdelete(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwer_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrgid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSysts(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSrc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSuperid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EnumType entity, long rowId) {
        // SQLite's rowid for the inserted row equals _ID; for example, after the first insert into
        // a new table, rowId and _id are both 1.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EnumType entity) {
        // The key is null for a null entity and for one that has not been inserted or loaded yet.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because EnumType exposes setters for all columns, which the in-place readEntity and
        // updateKeyAfterInsert use.
        return true;
    }

}
