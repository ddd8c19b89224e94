/*
 * Maps Consume objects to rows of the CONSUME table through greenDAO's AbstractDao, with the Long
 * in the _ID column as the key. createTable and dropTable are static, so DaoMaster can run them
 * before any DAO instance exists. The instance methods are callbacks that AbstractDao drives:
 * bindValues writes an entity into a prepared statement, readKey and the two readEntity methods
 * turn a cursor row back into an entity, and updateKeyAfterInsert stores the generated key. All of
 * them rely on one column order, 0 through 14, which Properties, the CREATE TABLE text and the
 * bind slots must keep in step.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONSUME": consumption records; the local key is exposed as Dbid, the server id as Id.
 */
public class ConsumeDao extends AbstractDao<Consume, Long> {

    /**
     * The SQL strings in createTable and dropTable hard-code this same name, so renaming the table
     * means changing all three together.
     */
    public static final String TABLENAME = "CONSUME";

    /**
     * Properties of entity Consume.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and its bind slot minus
         * one; for example, Systs is ordinal 3, the fourth column in the SQL, and bind slot 4.
         */
        public final static Property Dbid = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        /**
         * Id is an ordinary text column, not the key; only Dbid carries true as the primary-key
         * flag.
         */
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        /**
         * Systs is the one Long here besides the key, so it is stored as INTEGER, bound with
         * bindLong and read with getLong, while every other column goes through String.
         */
        public final static Property Systs = new Property(3, Long.class, "systs", false, "SYSTS");
        public final static Property Ower_id = new Property(4, String.class, "ower_id", false, "OWER_ID");
        public final static Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property Userid = new Property(6, String.class, "userid", false, "USERID");
        /**
         * Actlamount and Docdate are stored as TEXT, so comparisons and ordering in queries on
         * them follow string order; for example, "100" sorts before "20".
         */
        public final static Property Actlamount = new Property(7, String.class, "actlamount", false, "ACTLAMOUNT");
        public final static Property Docdate = new Property(8, String.class, "docdate", false, "DOCDATE");
        public final static Property Feetype = new Property(9, String.class, "feetype", false, "FEETYPE");
        public final static Property Isdelete = new Property(10, String.class, "isdelete", false, "ISDELETE");
        public final static Property JosnData = new Property(11, String.class, "josnData", false, "JOSN_DATA");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        public final static Property Parentfeetypecode = new Property(13, String.class, "parentfeetypecode", false, "PARENTFEETYPECODE");
        /**
         * Ordinal 14 is the last of 15 columns; a new property must take ordinal 15 and be added
         * to createTable, bindValues and both readEntity methods.
         */
        public final static Property Exprptid = new Property(14, String.class, "exprptid", false, "EXPRPTID");
    }

    public ConsumeDao(DaoConfig config) {
        super(config);
    }

    public ConsumeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false an existing table
        // makes execSQL throw an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When NULL is inserted into the AUTOINCREMENT _ID column, SQLite picks the next key and
        // never reuses the key of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'CONSUME' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'CID' TEXT," + // 1: cid
                "'ID' TEXT," + // 2: id
                "'SYSTS' INTEGER," + // 3: systs
                "'OWER_ID' TEXT," + // 4: ower_id
                "'ORGID' TEXT," + // 5: orgid
                "'USERID' TEXT," + // 6: userid
                "'ACTLAMOUNT' TEXT," + // 7: actlamount
                "'DOCDATE' TEXT," + // 8: docdate
                "'FEETYPE' TEXT," + // 9: feetype
                "'ISDELETE' TEXT," + // 10: isdelete
                "'JOSN_DATA' TEXT," + // 11: josnData
                "'STATUS' TEXT," + // 12: status
                "'PARENTFEETYPECODE' TEXT," + // 13: parentfeetypecode
                "'EXPRPTID' TEXT);"); // 14: exprptid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws, and any data in the
        // table is gone once the drop succeeds.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSUME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Consume entity) {
        // AbstractDao reuses this statement for each entity, and clearing resets every parameter
        // to NULL; without it, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves slot 1 NULL, so an insert gets a fresh key from SQLite, which
        // updateKeyAfterInsert then copies back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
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
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(7, userid);
        }
 
        String actlamount = entity.getActlamount();
        if (actlamount != null) {
            stmt.bindString(8, actlamount);
        }
 
        String docdate = entity.getDocdate();
        if (docdate != null) {
            stmt.bindString(9, docdate);
        }
 
        String feetype = entity.getFeetype();
        if (feetype != null) {
            stmt.bindString(10, feetype);
        }
 
        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindString(11, isdelete);
        }
 
        String josnData = entity.getJosnData();
        if (josnData != null) {
            stmt.bindString(12, josnData);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
 
        String parentfeetypecode = entity.getParentfeetypecode();
        if (parentfeetypecode != null) {
            stmt.bindString(14, parentfeetypecode);
        }
 
        String exprptid = entity.getExprptid();
        if (exprptid != null) {
            // Slot 15 is the last column; slots are 1-based, so each one is the Properties ordinal
            // plus one.
            stmt.bindString(15, exprptid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the cursor, which lets a joined query
        // put other columns first. A NULL key is returned as null rather than read with getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Consume readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 13; each column is tested with isNull first so that
        // SQL NULL becomes a null boxed value rather than 0 or an empty string.
        Consume entity = new Consume( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // systs
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ower_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actlamount
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // docdate
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // feetype
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isdelete
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // josnData
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // parentfeetypecode
        );
        // The constructor call above takes 14 values, so exprptid, the column at offset 14, is set
        // separately here.
        entity.setExprptid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Consume entity, int offset) {
        // Refills an existing instance in place and overwrites every field, writing null where the
        // column is NULL, so no value from the entity's earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSysts(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwer_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActlamount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDocdate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFeetype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsdelete(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJosnData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setParentfeetypecode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExprptid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Consume entity, long rowId) {
        // AbstractDao calls this after an insert with SQLite's rowid, which for an INTEGER PRIMARY
        // KEY column equals _ID. For example, the first insert into an empty table gives rowId 1,
        // and the entity's _id becomes 1.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Consume entity) {
        // A null entity and an entity that was never inserted both yield a null key.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Consume can be changed through its setters, which
        // the in-place readEntity and updateKeyAfterInsert depend on.
        return true;
    }

}
