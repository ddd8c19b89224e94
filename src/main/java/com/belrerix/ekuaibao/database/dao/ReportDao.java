/*
 * Maps Report entities to and from the REPORT SQLite table for the greenDAO base class, which
 * drives inserts, updates and cursor reads through these overrides. Every one of the 24 columns is
 * nullable, so each value passes a null check when bound and an isNull check when read. The
 * Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and the cursor offsets
 * have to stay aligned, with each bind index one more than its ordinal. The AUTOINCREMENT _ID is
 * the greenDAO key; CID and ID are ordinary text columns.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REPORT": statistics rows of the report screens.
 */
public class ReportDao extends AbstractDao<Report, Long> {

    /**
     * Public so query code can name the table without repeating the literal.
     */
    public static final String TABLENAME = "REPORT";

    /**
     * Properties of entity Report.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The row key is exposed as Key, leaving Id for the separate ID text column; Cid and Id at
         * ordinals 1 and 2 are plain text, not keys.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Systs = new Property(3, Long.class, "systs", false, "SYSTS");
        public final static Property Ower_id = new Property(4, String.class, "ower_id", false, "OWER_ID");
        public final static Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property Userid = new Property(6, String.class, "userid", false, "USERID");
        public final static Property Stattype = new Property(7, String.class, "stattype", false, "STATTYPE");
        public final static Property Rpttype = new Property(8, String.class, "rpttype", false, "RPTTYPE");
        /**
         * Iyear, Iperiod and Cperiod are TEXT columns, so period values are matched and sorted as
         * strings in SQL queries.
         */
        public final static Property Iyear = new Property(9, String.class, "iyear", false, "IYEAR");
        public final static Property Iperiod = new Property(10, String.class, "iperiod", false, "IPERIOD");
        public final static Property Cperiod = new Property(11, String.class, "cperiod", false, "CPERIOD");
        /**
         * Istatperiodunit and Istatdim are plain TEXT as well; nothing in this DAO limits which
         * values they hold.
         */
        public final static Property Istatperiodunit = new Property(12, String.class, "istatperiodunit", false, "ISTATPERIODUNIT");
        public final static Property Istatdim = new Property(13, String.class, "istatdim", false, "ISTATDIM");
        public final static Property Deptname = new Property(14, String.class, "deptname", false, "DEPTNAME");
        public final static Property Feetype = new Property(15, String.class, "feetype", false, "FEETYPE");
        public final static Property Feetypename = new Property(16, String.class, "feetypename", false, "FEETYPENAME");
        public final static Property Username = new Property(17, String.class, "username", false, "USERNAME");
        /**
         * The four amount columns are the only floating point ones: Double properties stored as
         * REAL, bound with bindDouble and read with getDouble. Iamt1 at ordinal 18 maps to bind
         * index 19 and cursor position offset + 18.
         */
        public final static Property Iamt1 = new Property(18, Double.class, "iamt1", false, "IAMT1");
        public final static Property Iamt2 = new Property(19, Double.class, "iamt2", false, "IAMT2");
        public final static Property Iamt3 = new Property(20, Double.class, "iamt3", false, "IAMT3");
        public final static Property Iamt4 = new Property(21, Double.class, "iamt4", false, "IAMT4");
        /**
         * Sdate and Edate are stored as TEXT, so any comparison on them in SQL is by string order,
         * not by date value.
         */
        public final static Property Sdate = new Property(22, String.class, "sdate", false, "SDATE");
        public final static Property Edate = new Property(23, String.class, "edate", false, "EDATE");
    }

    /**
     * Builds the DAO from its table configuration only; the second constructor also passes a
     * DaoSession to the base class.
     */
    public ReportDao(DaoConfig config) {
        super(config);
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating the table a
        // second time fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the ordinals used by every other method, as the inline numbers
        // record; AUTOINCREMENT keeps SQLite from reusing the key of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'REPORT' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'CID' TEXT," + // 1: cid
                "'ID' TEXT," + // 2: id
                "'SYSTS' INTEGER," + // 3: systs
                "'OWER_ID' TEXT," + // 4: ower_id
                "'ORGID' TEXT," + // 5: orgid
                "'USERID' TEXT," + // 6: userid
                "'STATTYPE' TEXT," + // 7: stattype
                "'RPTTYPE' TEXT," + // 8: rpttype
                "'IYEAR' TEXT," + // 9: iyear
                "'IPERIOD' TEXT," + // 10: iperiod
                "'CPERIOD' TEXT," + // 11: cperiod
                "'ISTATPERIODUNIT' TEXT," + // 12: istatperiodunit
                "'ISTATDIM' TEXT," + // 13: istatdim
                "'DEPTNAME' TEXT," + // 14: deptname
                "'FEETYPE' TEXT," + // 15: feetype
                "'FEETYPENAME' TEXT," + // 16: feetypename
                "'USERNAME' TEXT," + // 17: username
                "'IAMT1' REAL," + // 18: iamt1
                "'IAMT2' REAL," + // 19: iamt2
                "'IAMT3' REAL," + // 20: iamt3
                "'IAMT4' REAL," + // 21: iamt4
                "'SDATE' TEXT," + // 22: sdate
                "'EDATE' TEXT);"); // 23: edate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the whole table and its data; with ifExists false a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Report entity) {
        // Resets every parameter to NULL first, so columns whose value is null below are written
        // as NULL even when the base class binds several entities with the same statement.
        stmt.clearBindings();
 
        // Leaving index 1 unbound when _id is null lets SQLite pick the key on insert; a non-null
        // _id is written as given.
        Long _id = entity.get_id();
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
 
        // systs is a Long bound with bindLong at index 4, one past its ordinal 3.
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
 
        String stattype = entity.getStattype();
        if (stattype != null) {
            stmt.bindString(8, stattype);
        }
 
        String rpttype = entity.getRpttype();
        if (rpttype != null) {
            stmt.bindString(9, rpttype);
        }
 
        String iyear = entity.getIyear();
        if (iyear != null) {
            stmt.bindString(10, iyear);
        }
 
        String iperiod = entity.getIperiod();
        if (iperiod != null) {
            stmt.bindString(11, iperiod);
        }
 
        String cperiod = entity.getCperiod();
        if (cperiod != null) {
            stmt.bindString(12, cperiod);
        }
 
        String istatperiodunit = entity.getIstatperiodunit();
        if (istatperiodunit != null) {
            stmt.bindString(13, istatperiodunit);
        }
 
        String istatdim = entity.getIstatdim();
        if (istatdim != null) {
            stmt.bindString(14, istatdim);
        }
 
        String deptname = entity.getDeptname();
        if (deptname != null) {
            stmt.bindString(15, deptname);
        }
 
        String feetype = entity.getFeetype();
        if (feetype != null) {
            stmt.bindString(16, feetype);
        }
 
        String feetypename = entity.getFeetypename();
        if (feetypename != null) {
            stmt.bindString(17, feetypename);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(18, username);
        }
 
        // Amounts go through bindDouble at indexes 19 to 22; a null amount stays NULL, which is
        // distinct from 0.0 in the table.
        Double iamt1 = entity.getIamt1();
        if (iamt1 != null) {
            stmt.bindDouble(19, iamt1);
        }
 
        Double iamt2 = entity.getIamt2();
        if (iamt2 != null) {
            stmt.bindDouble(20, iamt2);
        }
 
        Double iamt3 = entity.getIamt3();
        if (iamt3 != null) {
            stmt.bindDouble(21, iamt3);
        }
 
        Double iamt4 = entity.getIamt4();
        if (iamt4 != null) {
            stmt.bindDouble(22, iamt4);
        }
 
        String sdate = entity.getSdate();
        if (sdate != null) {
            stmt.bindString(23, sdate);
        }
 
        String edate = entity.getEdate();
        if (edate != null) {
            stmt.bindString(24, edate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _ID column at offset, or null if it is NULL; offset is where this entity's
        // columns begin in the cursor row, 0 unless other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Report readEntity(Cursor cursor, int offset) {
        // Reads positions offset through offset + 23 in ordinal order into the constructor; every
        // column gets an isNull check, so a NULL amount becomes a null Double rather than a
        // number.
        Report entity = new Report( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // systs
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ower_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stattype
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rpttype
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // iyear
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // iperiod
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cperiod
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // istatperiodunit
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // istatdim
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // deptname
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // feetype
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // feetypename
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // username
                cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // iamt1
                cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // iamt2
                cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // iamt3
                cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // iamt4
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sdate
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // edate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Report entity, int offset) {
        // In-place variant for an existing instance; it sets all 24 fields, so any field the row
        // holds as NULL is overwritten with null rather than kept.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSysts(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwer_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStattype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRpttype(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIyear(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIperiod(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCperiod(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIstatperiodunit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIstatdim(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeptname(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFeetype(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFeetypename(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUsername(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIamt1(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setIamt2(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setIamt3(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setIamt4(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setSdate(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Last setter, edate at offset + 23; a new column must also be added to the constructor
        // call in the other readEntity.
        entity.setEdate(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Report entity, long rowId) {
        // Stores the rowid SQLite returned from the insert as the entity's _id and hands it back
        // as the key, so the same object can then be updated or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Report entity) {
        // A null entity gives a null key; so does an entity whose _id is still null.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write into Report instances, for example the key assigned on
        // insert.
        return true;
    }

}
