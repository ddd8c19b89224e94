/*
 * Maps AddPayeeInfo to rows of an SQLite table for greenDAO. Properties names each column with its
 * index and type, and createTable builds the matching schema. bindValues fills an insert or update
 * statement from an entity, and the two readEntity methods rebuild one from a cursor. All of them
 * rely on one column order, 0 for _ID through 18 for OWER_ID, with statement positions one higher,
 * so adding or moving a column means changing every one of them in step. The key is the Long _ID
 * that SQLite assigns on insert and that updateKeyAfterInsert copies back.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ADD_PAYEE_INFO": payee accounts; the server id is the key.
 */
public class AddPayeeInfoDao extends AbstractDao<AddPayeeInfo, Long> {

    /**
     * The SQL below repeats this name as a literal rather than using the constant, so a rename
     * must change both places.
     */
    public static final String TABLENAME = "ADD_PAYEE_INFO";

    /**
     * Properties of entity AddPayeeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the only property flagged as primary key; field id, column _ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_ID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Orgid = new Property(2, String.class, "orgid", false, "ORGID");
        public final static Property Bankacctname = new Property(3, String.class, "bankacctname", false, "BANKACCTNAME");
        public final static Property Bankacctno = new Property(4, String.class, "bankacctno", false, "BANKACCTNO");
        public final static Property Bankname = new Property(5, String.class, "bankname", false, "BANKNAME");
        public final static Property Branchname = new Property(6, String.class, "branchname", false, "BRANCHNAME");
        public final static Property Accounttype = new Property(7, String.class, "accounttype", false, "ACCOUNTTYPE");
        public final static Property Province = new Property(8, String.class, "province", false, "PROVINCE");
        public final static Property Provincename = new Property(9, String.class, "provincename", false, "PROVINCENAME");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property Cityname = new Property(11, String.class, "cityname", false, "CITYNAME");
        /**
         * The only other Long property; it is read with getLong and bound with bindLong.
         */
        public final static Property Cid = new Property(12, Long.class, "cid", false, "CID");
        public final static Property Token = new Property(13, String.class, "token", false, "TOKEN");
        public final static Property Isdefault = new Property(14, String.class, "isdefault", false, "ISDEFAULT");
        /**
         * Camel-case field names become underscored column names, so isDelete is IS_DELETE while
         * isdefault stays ISDEFAULT; queries should use these constants rather than spelling
         * columns by hand.
         */
        public final static Property IsDelete = new Property(15, String.class, "isDelete", false, "IS_DELETE");
        public final static Property Addpayeeid = new Property(16, String.class, "addpayeeid", false, "ADDPAYEEID");
        public final static Property IsChecked = new Property(17, String.class, "isChecked", false, "IS_CHECKED");
        /**
         * Property OwerId, field ower_id and column OWER_ID all refer to index 18.
         */
        public final static Property OwerId = new Property(18, String.class, "ower_id", false, "OWER_ID");
    }

    public AddPayeeInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form lets the base class reach the DaoSession this DAO belongs to.
     */
    public AddPayeeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing; with false, execSQL throws an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the row id of a deleted row, so an id once
        // handed out never points at a different payee.
        db.execSQL("CREATE TABLE " + constraint + "'ADD_PAYEE_INFO' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USERID' TEXT," + // 1: userid
                "'ORGID' TEXT," + // 2: orgid
                "'BANKACCTNAME' TEXT," + // 3: bankacctname
                "'BANKACCTNO' TEXT," + // 4: bankacctno
                "'BANKNAME' TEXT," + // 5: bankname
                "'BRANCHNAME' TEXT," + // 6: branchname
                "'ACCOUNTTYPE' TEXT," + // 7: accounttype
                "'PROVINCE' TEXT," + // 8: province
                "'PROVINCENAME' TEXT," + // 9: provincename
                "'CITY' TEXT," + // 10: city
                "'CITYNAME' TEXT," + // 11: cityname
                "'CID' INTEGER," + // 12: cid
                "'TOKEN' TEXT," + // 13: token
                "'ISDEFAULT' TEXT," + // 14: isdefault
                "'IS_DELETE' TEXT," + // 15: isDelete
                "'ADDPAYEEID' TEXT," + // 16: addpayeeid
                "'IS_CHECKED' TEXT," + // 17: isChecked
                "'OWER_ID' TEXT);"); // 18: ower_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw, and a drop deletes every
        // stored payee.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADD_PAYEE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AddPayeeInfo entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field would leave the previous entity's value at its position instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves _ID unbound, so on insert SQLite assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(3, orgid);
        }
 
        String bankacctname = entity.getBankacctname();
        if (bankacctname != null) {
            stmt.bindString(4, bankacctname);
        }
 
        String bankacctno = entity.getBankacctno();
        if (bankacctno != null) {
            stmt.bindString(5, bankacctno);
        }
 
        String bankname = entity.getBankname();
        if (bankname != null) {
            stmt.bindString(6, bankname);
        }
 
        String branchname = entity.getBranchname();
        if (branchname != null) {
            stmt.bindString(7, branchname);
        }
 
        String accounttype = entity.getAccounttype();
        if (accounttype != null) {
            stmt.bindString(8, accounttype);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(9, province);
        }
 
        String provincename = entity.getProvincename();
        if (provincename != null) {
            stmt.bindString(10, provincename);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }
 
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(12, cityname);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(13, cid);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(14, token);
        }
 
        String isdefault = entity.getIsdefault();
        if (isdefault != null) {
            stmt.bindString(15, isdefault);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(16, isDelete);
        }
 
        // This getter returns the id text when addpayeeid is null, so an entity with id 7 and no
        // addpayeeid stores "7" here; on a first insert with no id the column stays NULL.
        String addpayeeid = entity.getAddpayeeid();
        if (addpayeeid != null) {
            stmt.bindString(17, addpayeeid);
        }
 
        String isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindString(18, isChecked);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            // Position 19 is the last column, OWER_ID at index 18.
            stmt.bindString(19, ower_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, read from offset so the entity can follow
        // other columns in a joined cursor; a NULL maps to a null key instead of whatever getLong
        // yields.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AddPayeeInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so id and cid stay null rather than taking what
        // getLong yields; arguments follow the constructor's column order.
        AddPayeeInfo entity = new AddPayeeInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bankacctname
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bankacctno
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bankname
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // branchname
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accounttype
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // province
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // provincename
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cityname
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // cid
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // token
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isdefault
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isDelete
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // addpayeeid
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isChecked
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // ower_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AddPayeeInfo entity, int offset) {
        // Fills an existing instance in place with the same offsets, so every field is
        // overwritten, including those the row holds as NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBankacctname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBankacctno(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBankname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBranchname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccounttype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProvince(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProvincename(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCityname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setToken(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsdefault(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsDelete(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A row whose ADDPAYEEID was filled from the id keeps that text here, so the getter
        // returns it even if id later changes.
        entity.setAddpayeeid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsChecked(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOwer_id(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AddPayeeInfo entity, long rowId) {
        // rowId is what SQLite's insert returned; it becomes the entity's id and the key greenDAO
        // tracks.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AddPayeeInfo entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Entities are mutable beans, so greenDAO may write into them, as updateKeyAfterInsert
        // does.
        return true;
    }

}
