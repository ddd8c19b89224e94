/*
 * Persists Orguserfav objects in the ORGUSERFAV SQLite table through greenDAO's AbstractDao, with
 * the Long _id as key. Its columns, binding order and cursor layout match OrguserDao column for
 * column. Only the table and index names differ, so the two tables can hold the same member
 * independently. Schema setup calls the static createTable or dropTable. AbstractDao then uses
 * bindValues for writes, readEntity for reads and updateKeyAfterInsert after an insert, all
 * relying on column ordinals 0 to 16.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORGUSERFAV": the starred members of the org, with the columns of ORGUSER.
 */
public class OrguserfavDao extends AbstractDao<Orguserfav, Long> {

    /**
     * Must match the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "ORGUSERFAV";

    /**
     * Properties of entity Orguserfav.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity and, plus one, the bind indexes in
         * bindValues. The constant names ServerId, Name, Enname and Pinyin do not match their
         * fields. The quoted field names, such as "fullname", tie each constant to Orguserfav, and
         * only Id is marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ServerId = new Property(1, String.class, "id", false, "ID");
        public final static Property Systs = new Property(2, Long.class, "systs", false, "SYSTS");
        public final static Property Ower_id = new Property(3, String.class, "ower_id", false, "OWER_ID");
        public final static Property Orgid = new Property(4, String.class, "orgid", false, "ORGID");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
        public final static Property Name = new Property(6, String.class, "fullname", false, "FULLNAME");
        public final static Property Enname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Pinyin = new Property(8, String.class, "namespell", false, "NAMESPELL");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
        public final static Property Areacode = new Property(10, String.class, "areacode", false, "AREACODE");
        public final static Property Email = new Property(11, String.class, "email", false, "EMAIL");
        public final static Property Department = new Property(12, String.class, "department", false, "DEPARTMENT");
        public final static Property Role = new Property(13, String.class, "role", false, "ROLE");
        public final static Property Status = new Property(14, String.class, "status", false, "STATUS");
        public final static Property Favtype = new Property(15, Integer.class, "favtype", false, "FAVTYPE");
        public final static Property Sort = new Property(16, String.class, "sort", false, "SORT");
    }

    public OrguserfavDao(DaoConfig config) {
        super(config);
    }

    public OrguserfavDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and its index. With ifNotExists true, a repeated call
        // leaves both existing objects as they are. With false, the table statement fails first on
        // an existing schema and the index is never reached.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _ID gets a fresh, never reused value from AUTOINCREMENT when inserted as NULL. The
        // unique index rejects a second row with equal USERID, ORGID and OWER_ID unless the insert
        // replaces. For example, storing the same member twice for one org and one OWER_ID fails
        // the second time. Rows with a NULL in any of those columns never collide, since SQLite
        // counts NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "'ORGUSERFAV' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'SYSTS' INTEGER," + // 2: systs
                "'OWER_ID' TEXT," + // 3: ower_id
                "'ORGID' TEXT," + // 4: orgid
                "'USERID' TEXT," + // 5: userid
                "'FULLNAME' TEXT," + // 6: fullname
                "'NICKNAME' TEXT," + // 7: nickname
                "'NAMESPELL' TEXT," + // 8: namespell
                "'MOBILE' TEXT," + // 9: mobile
                "'AREACODE' TEXT," + // 10: areacode
                "'EMAIL' TEXT," + // 11: email
                "'DEPARTMENT' TEXT," + // 12: department
                "'ROLE' TEXT," + // 13: role
                "'STATUS' TEXT," + // 14: status
                "'FAVTYPE' INTEGER," + // 15: favtype
                "'SORT' TEXT);"); // 16: sort
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORGUSERFAV_USERID_ORGID_OWER_ID ON ORGUSERFAV" +
                " (USERID,ORGID,OWER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists decides whether a missing table is ignored or makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORGUSERFAV'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Orguserfav entity) {
        // Clears the last entity's bindings first. Null fields are not bound below, and only this
        // clear leaves them as NULL in the statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Parameter 1 stays NULL for an entity without an _id, letting SQLite assign the key. Each
        // bind index is the column ordinal plus one.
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
 
        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(7, fullname);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String namespell = entity.getNamespell();
        if (namespell != null) {
            stmt.bindString(9, namespell);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(11, areacode);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(13, department);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(14, role);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }
 
        Integer favtype = entity.getFavtype();
        if (favtype != null) {
            // bindLong takes the Integer favtype widened to long.
            stmt.bindLong(16, favtype);
        }
 
        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(17, sort);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at this table's start offset, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Orguserfav readEntity(Cursor cursor, int offset) {
        // Builds the entity by position in constructor order. The isNull guards return null for
        // NULL columns, where getLong or getInt alone would give 0.
        Orguserfav entity = new Orguserfav( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // systs
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ower_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullname
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // namespell
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobile
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // areacode
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // email
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // department
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // role
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // status
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // favtype
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // sort
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Orguserfav entity, int offset) {
        // Overwrites every persisted field of an existing object from the cursor, so unsaved edits
        // to those fields are lost.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSysts(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOwer_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNamespell(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAreacode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDepartment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRole(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFavtype(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSort(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Orguserfav entity, long rowId) {
        // Copies the new row id into the entity and returns it as the key, so the entity can be
        // updated or deleted by key afterwards.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Orguserfav entity) {
        // Null in, null out. An entity whose _id was never set also yields null.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True allows AbstractDao to modify Orguserfav objects, which updateKeyAfterInsert needs
        // in order to store the row id.
        return true;
    }

}
