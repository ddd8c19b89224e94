/*
 * Stores Users objects in the SQLite table USERS through greenDAO's AbstractDao, keyed by the Long
 * _id rather than the server id string. The Properties ordinals, the CREATE TABLE column list, the
 * 1-based bind indexes and the cursor offsets all follow the same seventeen-column order, 0 to 16.
 * Any new or moved field must be changed in each of those places at once. createTable also builds
 * a unique index on ID, and dropTable removes it along with the table. After an insert,
 * updateKeyAfterInsert copies the SQLite row id back into the object, so the same instance can
 * later be updated or deleted.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USERS": the signed-in user. ID is unique, so saving the same user again replaces its row.
 */
public class UsersDao extends AbstractDao<Users, Long> {

    public static final String TABLENAME = "USERS";

    /**
     * Properties of entity Users.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key is the local row key on column _ID. Id is a separate, non-key property on column ID
         * holding the server string, so a lookup by server id must filter on Id, not Key.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Orgid = new Property(3, String.class, "orgid", false, "ORGID");
        public final static Property Orgname = new Property(4, String.class, "orgname", false, "ORGNAME");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Areacode = new Property(6, String.class, "areacode", false, "AREACODE");
        public final static Property Bid = new Property(7, String.class, "bid", false, "BID");
        public final static Property Fullname = new Property(8, String.class, "fullname", false, "FULLNAME");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
        public final static Property Namespell = new Property(10, String.class, "namespell", false, "NAMESPELL");
        public final static Property Department = new Property(11, String.class, "department", false, "DEPARTMENT");
        public final static Property Departmentid = new Property(12, String.class, "departmentid", false, "DEPARTMENTID");
        public final static Property Departmentcode = new Property(13, String.class, "departmentcode", false, "DEPARTMENTCODE");
        public final static Property Email = new Property(14, String.class, "email", false, "EMAIL");
        public final static Property Role = new Property(15, String.class, "role", false, "ROLE");
        /**
         * 16 is the last ordinal, so readEntity reads seventeen columns, from offset to offset+16.
         * A query whose rows are shorter than that cannot be turned into Users.
         */
        public final static Property Ower_id = new Property(16, String.class, "ower_id", false, "OWER_ID");
    }

    public UsersDao(DaoConfig config) {
        super(config);
    }

    public UsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is placed before both the table name and the index name.
        // Calling this on a database that already has them is then a no-op rather than an error on
        // either statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index built after this statement makes a plain insert fail with a constraint
        // error when its ID matches a stored row. insertOrReplace instead deletes the conflicting
        // row and writes the new one, which gets a fresh _id if the object's _id is null. Rows
        // whose ID is NULL never conflict, since SQLite treats NULLs in a unique index as
        // distinct.
        db.execSQL("CREATE TABLE " + constraint + "'USERS' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'USERID' TEXT," + // 2: userid
                "'ORGID' TEXT," + // 3: orgid
                "'ORGNAME' TEXT," + // 4: orgname
                "'MOBILE' TEXT," + // 5: mobile
                "'AREACODE' TEXT," + // 6: areacode
                "'BID' TEXT," + // 7: bid
                "'FULLNAME' TEXT," + // 8: fullname
                "'NICKNAME' TEXT," + // 9: nickname
                "'NAMESPELL' TEXT," + // 10: namespell
                "'DEPARTMENT' TEXT," + // 11: department
                "'DEPARTMENTID' TEXT," + // 12: departmentid
                "'DEPARTMENTCODE' TEXT," + // 13: departmentcode
                "'EMAIL' TEXT," + // 14: email
                "'ROLE' TEXT," + // 15: role
                "'OWER_ID' TEXT);"); // 16: ower_id
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USERS_ID ON USERS" +
                " (ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops IDX_USERS_ID together with the table, so no separate DROP INDEX is needed.
        // A later createTable recreates both.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Users entity) {
        // The statement is reused between entities. Clearing resets all seventeen parameters to
        // NULL, so fields skipped below because they are null do not inherit the previous user's
        // values.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // The bind index is the ordinal plus one: _id binds at 1, id at 2, email (ordinal 14)
            // at 15, and ower_id (ordinal 16) at 17.
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            // When id is null, parameter 2 stays NULL. The row is then stored with a NULL ID,
            // which the unique index does not compare against other rows.
            stmt.bindString(2, id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(4, orgid);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.bindString(5, orgname);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(7, areacode);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(8, bid);
        }
 
        String fullname = entity.getFullname();
        if (fullname != null) {
            stmt.bindString(9, fullname);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
 
        String namespell = entity.getNamespell();
        if (namespell != null) {
            stmt.bindString(11, namespell);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(12, department);
        }
 
        String departmentid = entity.getDepartmentid();
        if (departmentid != null) {
            stmt.bindString(13, departmentid);
        }
 
        String departmentcode = entity.getDepartmentcode();
        if (departmentcode != null) {
            stmt.bindString(14, departmentcode);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(15, email);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(16, role);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(17, ower_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL _id is returned as
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Users readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+16 in Property order. With offset 0, for example, email
        // comes from column 14 and role from 15; with offset 5 the same values come from 19 and
        // 20. Values reach the constructor by position, and each NULL column becomes null.
        Users entity = new Users( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orgid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // areacode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fullname
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickname
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // namespell
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // department
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // departmentid
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // departmentcode
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // email
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // role
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // ower_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Users entity, int offset) {
        // Refreshes an existing object in place, overwriting all seventeen fields including _id. A
        // NULL column clears the corresponding field to null instead of leaving its old value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAreacode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFullname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNamespell(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDepartment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDepartmentid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDepartmentcode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEmail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRole(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOwer_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Users entity, long rowId) {
        // Puts the SQLite row id into the object. Later update and delete calls on the same
        // instance then address the row just written, rather than working with a null key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Users entity) {
        // Returns null when the entity itself is null, rather than throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao to pass the new row id to updateKeyAfterInsert after
        // each insert.
        return true;
    }

}
