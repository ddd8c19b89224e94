/*
 * Persists Orginfo objects in the SQLite table ORGINFO through greenDAO's AbstractDao, keyed by
 * the auto-increment _ID column. createTable also builds a unique index on (ID, OWER_ID), so one
 * org id can appear only once per owner value. The base class writes through bindValues, reads
 * through readKey and readEntity at a cursor offset, and stores generated keys with
 * updateKeyAfterInsert. Every step uses the same ten-column order, with each bind index equal to
 * the ordinal plus one.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORGINFO": the orgs of the users signed in on this device; one row per org and user.
 */
public class OrginfoDao extends AbstractDao<Orginfo, Long> {

    public static final String TABLENAME = "ORGINFO";

    /**
     * Properties of entity Orginfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position: QUIT, ordinal 8, is bound at index 9 and read at
         * offset + 8.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Bid = new Property(2, String.class, "bid", false, "BID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Fullname = new Property(4, String.class, "fullname", false, "FULLNAME");
        public final static Property Tel = new Property(5, String.class, "tel", false, "TEL");
        public final static Property Fax = new Property(6, String.class, "fax", false, "FAX");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property Quit = new Property(8, Long.class, "quit", false, "QUIT");
        public final static Property Ower_id = new Property(9, String.class, "ower_id", false, "OWER_ID");
    }

    public OrginfoDao(DaoConfig config) {
        super(config);
    }

    public OrginfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same constraint text is reused for the index, so with ifNotExists true a second call
        // skips both statements instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index rejects an insert that repeats an (ID, OWER_ID) pair with a constraint
        // error. For example, rows for org A with owners u1 and u2 can coexist, but a second A/u1
        // is rejected. SQLite treats NULLs as distinct in unique indexes, so rows with a null ID
        // or OWER_ID never collide.
        db.execSQL("CREATE TABLE " + constraint + "'ORGINFO' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'BID' TEXT," + // 2: bid
                "'NAME' TEXT," + // 3: name
                "'FULLNAME' TEXT," + // 4: fullname
                "'TEL' TEXT," + // 5: tel
                "'FAX' TEXT," + // 6: fax
                "'ADDRESS' TEXT," + // 7: address
                "'QUIT' INTEGER," + // 8: quit
                "'OWER_ID' TEXT);"); // 9: ower_id
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORGINFO_ID_OWER_ID ON ORGINFO" +
                " (ID,OWER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also removes its unique index, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORGINFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Orginfo entity) {
        // Clearing first makes every null field skipped below go in as SQL NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null _id leaves index 1 unbound, so SQLite assigns a new key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(5, fullname);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(6, tel);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(7, fax);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
 
        // quit is bound only when set, so an unset value stays NULL and reads back as null rather
        // than 0.
        Long quit = entity.getQuit();
        if (quit != null) {
            stmt.bindLong(9, quit);
        }
 
        // Together with id at index 2, this value forms the pair checked by the unique index.
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(10, ower_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a joined cursor place this entity's columns later, with _ID as their
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Orginfo readEntity(Cursor cursor, int offset) {
        // The arguments are passed by position and must follow the Orginfo constructor order,
        // which is the column order.
        Orginfo entity = new Orginfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fullname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tel
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fax
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // quit
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // ower_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Orginfo entity, int offset) {
        // This uses the same mapping as the constructor path, so both must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFullname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFax(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuit(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setOwer_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Orginfo entity, long rowId) {
        // The row id SQLite assigned is written into the entity, so later updates and deletes
        // reach that row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Orginfo entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // This returns true because entities are changed in place, as updateKeyAfterInsert does.
        return true;
    }

}
