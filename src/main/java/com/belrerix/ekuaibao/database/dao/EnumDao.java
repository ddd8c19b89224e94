/*
 * Maps Enum objects to rows of the ENUM table through greenDAO's AbstractDao, with the Long in the
 * _ID column as the key. DaoMaster calls the static createTable and dropTable while building or
 * wiping the schema. AbstractDao calls the instance methods: bindValues fills insert and update
 * statements, readKey and readEntity decode cursor rows, and updateKeyAfterInsert copies back the
 * generated key. The 18 columns, ordinals 0 to 17, must appear in the same order in Properties, in
 * the CREATE TABLE text, in the bind slots and in the cursor reads.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ENUM": enum items; Name is the label, Type the enum type code, Pid the parent id
 * and Sort the sindex.
 */
public class EnumDao extends AbstractDao<Enum, Long> {

    /**
     * The SQL strings in createTable and dropTable repeat this name by hand, so they must change
     * together with it.
     */
    public static final String TABLENAME = "ENUM";

    /**
     * Properties of entity Enum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key maps to the primary key _ID and Id to the separate INTEGER column ID, so a query on
         * Properties.Id does not look up rows by their key.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Dest = new Property(3, String.class, "dest", false, "DEST");
        public final static Property Disabled = new Property(4, String.class, "disabled", false, "DISABLED");
        /**
         * The constant name differs from the column here: filtering on Type compares against
         * ENUMTYPECODE, and Name, Sort and Pid likewise point at LABEL, SINDEX and SUPERID.
         */
        public final static Property Type = new Property(5, String.class, "enumtypecode", false, "ENUMTYPECODE");
        public final static Property Isdelete = new Property(6, String.class, "isdelete", false, "ISDELETE");
        public final static Property Name = new Property(7, String.class, "label", false, "LABEL");
        public final static Property Orgid = new Property(8, String.class, "orgid", false, "ORGID");
        /**
         * SINDEX is TEXT, so ordering by Sort is string order; for example, "10" comes before "9"
         * unless the values are padded to the same width.
         */
        public final static Property Sort = new Property(9, String.class, "sindex", false, "SINDEX");
        public final static Property Src = new Property(10, String.class, "src", false, "SRC");
        public final static Property Pid = new Property(11, String.class, "superid", false, "SUPERID");
        /**
         * Systs and Created are the only Long fields apart from the two ids, and they are stored
         * as INTEGER.
         */
        public final static Property Systs = new Property(12, Long.class, "systs", false, "SYSTS");
        public final static Property Userid = new Property(13, String.class, "userid", false, "USERID");
        public final static Property Version = new Property(14, String.class, "version", false, "VERSION");
        public final static Property Ower_id = new Property(15, String.class, "ower_id", false, "OWER_ID");
        public final static Property Created = new Property(16, Long.class, "created", false, "CREATED");
        /**
         * Ordinal 17 is the last column; a new property takes ordinal 18 and must also be added to
         * the SQL, to bindValues and to both readEntity methods.
         */
        public final static Property Isactive = new Property(17, String.class, "isactive", false, "ISACTIVE");
    }

    public EnumDao(DaoConfig config) {
        super(config);
    }

    public EnumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, execSQL throws an
        // SQLException if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Inserting NULL into the AUTOINCREMENT _ID column makes SQLite assign a key higher than
        // any it has used before, even for keys of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'ENUM' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' INTEGER," + // 1: id
                "'CODE' TEXT," + // 2: code
                "'DEST' TEXT," + // 3: dest
                "'DISABLED' TEXT," + // 4: disabled
                "'ENUMTYPECODE' TEXT," + // 5: enumtypecode
                "'ISDELETE' TEXT," + // 6: isdelete
                "'LABEL' TEXT," + // 7: label
                "'ORGID' TEXT," + // 8: orgid
                "'SINDEX' TEXT," + // 9: sindex
                "'SRC' TEXT," + // 10: src
                "'SUPERID' TEXT," + // 11: superid
                "'SYSTS' INTEGER," + // 12: systs
                "'USERID' TEXT," + // 13: userid
                "'VERSION' TEXT," + // 14: version
                "'OWER_ID' TEXT," + // 15: ower_id
                "'CREATED' INTEGER," + // 16: created
                "'ISACTIVE' TEXT);"); // 17: isactive
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENUM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Enum entity) {
        // The cached statement still holds the previous entity's values; clearing resets all 18
        // slots to NULL so that a skipped null field is written as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // If _id is null, slot 1 stays NULL, so an insert lets SQLite choose the key.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // Id is bound to slot 2, next to the key, and is stored as a number, not text, unlike the
        // string ids in other tables.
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
 
        String enumtypecode = entity.getEnumtypecode();
        if (enumtypecode != null) {
            stmt.bindString(6, enumtypecode);
        }
 
        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindString(7, isdelete);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(8, label);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(9, orgid);
        }
 
        String sindex = entity.getSindex();
        if (sindex != null) {
            stmt.bindString(10, sindex);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(11, src);
        }
 
        String superid = entity.getSuperid();
        if (superid != null) {
            stmt.bindString(12, superid);
        }
 
        Long systs = entity.getSysts();
        if (systs != null) {
            stmt.bindLong(13, systs);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(14, userid);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(16, ower_id);
        }
 
        // Created is bound with bindLong, so it is stored as an INTEGER and read back with
        // getLong.
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(17, created);
        }
 
        String isactive = entity.getIsactive();
        if (isactive != null) {
            // Slot 18 is ordinal 17 plus one, because statement slots start at 1 while cursor
            // columns start at 0.
            stmt.bindString(18, isactive);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is added to every column index so that the same code can read rows whose
        // table columns start after other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Enum readEntity(Cursor cursor, int offset) {
        // All 18 values go through the constructor in column order; the isNull checks keep SQL
        // NULL as null instead of 0 for the Long fields.
        Enum entity = new Enum( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dest
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // disabled
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // enumtypecode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isdelete
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // label
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // orgid
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sindex
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // src
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // superid
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // systs
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userid
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // version
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ower_id
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // created
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // isactive
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Enum entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting nulls, so
        // a cached object ends up exactly matching the database.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisabled(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnumtypecode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsdelete(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrgid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSindex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSrc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSuperid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSysts(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setUserid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOwer_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreated(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIsactive(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Enum entity, long rowId) {
        // The rowId that SQLite reports for the insert is the new _ID value; for example, if the
        // highest key ever used was 41, the entity now holds 42.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Enum entity) {
        // Returns null both for a null entity and for one whose _id has not been set by an insert
        // or a load.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because Enum has setters for every column, which the in-place readEntity and
        // updateKeyAfterInsert require.
        return true;
    }

}
