/*
 * Maps QuickContact entities to and from the QUICK_CONTACT SQLite table for the greenDAO base
 * class, which calls these hooks during inserts, updates and queries. Column order is the shared
 * contract: the Properties ordinals, the CREATE TABLE column list, the 1-based indexes in
 * bindValues and the cursor offsets in both readEntity methods must all agree, with each bind
 * index one above its ordinal. createTable and dropTable are static, so schema setup can run
 * before any DAO instance exists. The local _ID row key is separate from the ID text field, and
 * only _ID is the greenDAO key.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QUICK_CONTACT": contacts the user picked recently, with contact and pay counts.
 */
public class QuickContactDao extends AbstractDao<QuickContact, Long> {

    /**
     * Public so queries and schema code outside this class can name the table without repeating
     * the literal.
     */
    public static final String TABLENAME = "QUICK_CONTACT";

    /**
     * Properties of entity QuickContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _ID; the constant is named Key because Id below
         * refers to the separate ID text column, so queries on the row key must use Key.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * Systs is a Long stored as INTEGER and bound with bindLong; unlike COUNT it may be null.
         */
        public final static Property Systs = new Property(2, Long.class, "systs", false, "SYSTS");
        public final static Property Ower_id = new Property(3, String.class, "ower_id", false, "OWER_ID");
        public final static Property Orgid = new Property(4, String.class, "orgid", false, "ORGID");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
        public final static Property Creator = new Property(6, String.class, "creator", false, "CREATOR");
        public final static Property Department = new Property(7, String.class, "department", false, "DEPARTMENT");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Expirydate = new Property(9, String.class, "expirydate", false, "EXPIRYDATE");
        public final static Property Fullname = new Property(10, String.class, "fullname", false, "FULLNAME");
        public final static Property Namespell = new Property(11, String.class, "namespell", false, "NAMESPELL");
        public final static Property Nickname = new Property(12, String.class, "nickname", false, "NICKNAME");
        public final static Property Post = new Property(13, String.class, "post", false, "POST");
        public final static Property Role = new Property(14, String.class, "role", false, "ROLE");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
        public final static Property Mobile = new Property(16, String.class, "mobile", false, "MOBILE");
        public final static Property Workid = new Property(17, String.class, "workid", false, "WORKID");
        public final static Property Zipcode = new Property(18, String.class, "zipcode", false, "ZIPCODE");
        /**
         * Worked mapping for one column: Favtype has ordinal 19, so bindValues binds it at index
         * 20 and the readers take it from cursor position offset + 19; adding or reordering a
         * property means changing all four places together.
         */
        public final static Property Favtype = new Property(19, Integer.class, "favtype", false, "FAVTYPE");
        public final static Property Created = new Property(20, String.class, "created", false, "CREATED");
        public final static Property Updated = new Property(21, String.class, "updated", false, "UPDATED");
        /**
         * Count and Paycount back the two NOT NULL columns, which is why the binder and the
         * readers below handle them without null checks.
         */
        public final static Property Count = new Property(22, Integer.class, "count", false, "COUNT");
        public final static Property Paycount = new Property(23, Integer.class, "paycount", false, "PAYCOUNT");
        public final static Property Conacttime = new Property(24, String.class, "conacttime", false, "CONACTTIME");
        public final static Property Paytime = new Property(25, String.class, "paytime", false, "PAYTIME");
    }

    public QuickContactDao(DaoConfig config) {
        super(config);
    }

    public QuickContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The inline number on each column is its ordinal; _ID uses AUTOINCREMENT, so a row
        // inserted with a NULL key gets a new rowid that is never one of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'QUICK_CONTACT' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'SYSTS' INTEGER," + // 2: systs
                "'OWER_ID' TEXT," + // 3: ower_id
                "'ORGID' TEXT," + // 4: orgid
                "'USERID' TEXT," + // 5: userid
                "'CREATOR' TEXT," + // 6: creator
                "'DEPARTMENT' TEXT," + // 7: department
                "'EMAIL' TEXT," + // 8: email
                "'EXPIRYDATE' TEXT," + // 9: expirydate
                "'FULLNAME' TEXT," + // 10: fullname
                "'NAMESPELL' TEXT," + // 11: namespell
                "'NICKNAME' TEXT," + // 12: nickname
                "'POST' TEXT," + // 13: post
                "'ROLE' TEXT," + // 14: role
                "'STATUS' TEXT," + // 15: status
                "'MOBILE' TEXT," + // 16: mobile
                "'WORKID' TEXT," + // 17: workid
                "'ZIPCODE' TEXT," + // 18: zipcode
                "'FAVTYPE' INTEGER," + // 19: favtype
                "'CREATED' TEXT," + // 20: created
                "'UPDATED' TEXT," + // 21: updated
                "'COUNT' INTEGER NOT NULL ," + // 22: count
                "'PAYCOUNT' INTEGER NOT NULL ," + // 23: paycount
                "'CONACTTIME' TEXT," + // 24: conacttime
                "'PAYTIME' TEXT);"); // 25: paytime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw rather than
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUICK_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuickContact entity) {
        // Clearing first matters because the base class can reuse one compiled statement for many
        // entities: any field skipped below because it is null then binds as SQL NULL instead of a
        // value left from the previous entity.
        stmt.clearBindings();
 
        // A null _id leaves index 1 unbound, so on insert SQLite assigns the next key; a set _id
        // is bound, so the insert writes that exact key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        Long systs = entity.getSysts();
        if (systs != null) {
            stmt.bindLong(3, systs);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(4, ower_id);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(5, orgid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(6, userid);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(7, creator);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(8, department);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String expirydate = entity.getExpirydate();
        if (expirydate != null) {
            stmt.bindString(10, expirydate);
        }
 
        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(11, fullname);
        }
 
        String namespell = entity.getNamespell();
        if (namespell != null) {
            stmt.bindString(12, namespell);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
 
        String post = entity.getPost();
        if (post != null) {
            stmt.bindString(14, post);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(15, role);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String workid = entity.getWorkid();
        if (workid != null) {
            stmt.bindString(18, workid);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(19, zipcode);
        }
 
        Integer favtype = entity.getFavtype();
        if (favtype != null) {
            // favtype is an Integer, and bindLong widens the unboxed value to a 64-bit integer for
            // the INTEGER column.
            stmt.bindLong(20, favtype);
        }
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(21, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(22, updated);
        }
 
        // Bound without a null check because COUNT is declared NOT NULL; index 23 is ordinal 22
        // plus one.
        stmt.bindLong(23, entity.getCount());
 
        // Same rule for PAYCOUNT at index 24: whatever getPaycount returns is always written, so
        // this binder never sends NULL to the NOT NULL column.
        stmt.bindLong(24, entity.getPaycount());
 
        String conacttime = entity.getConacttime();
        if (conacttime != null) {
            stmt.bindString(25, conacttime);
        }
 
        String paytime = entity.getPaytime();
        if (paytime != null) {
            stmt.bindString(26, paytime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when _ID is NULL; offset is the
        // position of this entity's first column, 0 for a plain query and larger when its columns
        // follow other columns in the same cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public QuickContact readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 26 consecutive cursor columns starting at offset, passing them
        // to the constructor in ordinal order; each nullable column is checked with isNull first
        // so NULL arrives as a null field.
        QuickContact entity = new QuickContact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // systs
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ower_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // creator
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // department
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // expirydate
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fullname
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // namespell
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // post
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // role
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // status
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mobile
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // workid
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // zipcode
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // favtype
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // created
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // updated
                cursor.getInt(offset + 22), // count
                cursor.getInt(offset + 23), // paycount
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // conacttime
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // paytime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuickContact entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor version, so both must change together when a column is added.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSysts(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOwer_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreator(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDepartment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExpirydate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFullname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNamespell(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPost(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRole(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMobile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWorkid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setZipcode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFavtype(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setCreated(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUpdated(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // COUNT and PAYCOUNT are read straight with getInt, relying on their NOT NULL constraint
        // instead of an isNull check.
        entity.setCount(cursor.getInt(offset + 22));
        entity.setPaycount(cursor.getInt(offset + 23));
        entity.setConacttime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPaytime(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QuickContact entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity after insert, so a later update or
        // delete of the same object finds its row; the same value is returned as the key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QuickContact entity) {
        // A null entity yields a null key rather than an exception; an entity whose _id was never
        // set also yields null.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class this entity type is mutable, so it may write values
        // such as the new key into the instances it handles.
        return true;
    }

}
