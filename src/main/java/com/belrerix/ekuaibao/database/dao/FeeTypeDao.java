/*
 * Maps EkbFeeType objects to rows of the SQLite table FEE_TYPE through greenDAO's AbstractDao,
 * keyed by the auto-increment _ID column. The base class drives every step. It writes an entity by
 * calling bindValues on a prepared statement and reads rows back through readKey and readEntity at
 * a column offset. After an insert it stores the new row id through updateKeyAfterInsert.
 * Properties, the CREATE TABLE text, the bind indexes and the cursor indexes all follow one order
 * of 27 columns, so a column added or moved must change all four together. consrdfields is the
 * only converted field: it is written as fastjson JSON text and parsed back into ConsumeFields
 * objects.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.model.ConsumeFields;
import com.belrerix.ekuaibao.model.EkbFeeType;

/**
 * DAO for table "FEE_TYPE": fee types (EkbFeeType); consrdfields is stored as a JSON array text, Pid is
 * the parent id and Sort the sindex.
 */
public class FeeTypeDao extends AbstractDao<EkbFeeType, Long> {

    /**
     * The same name is used by the SQL below, so it must stay equal to the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "FEE_TYPE";

    /**
     * Properties of entity EkbFeeType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, so cursor reads use offset + ordinal
         * and statement binds use ordinal + 1; ordinal 0 is the primary key.
         */
        public final static Property Key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Imagename = new Property(5, String.class, "imagename", false, "IMAGENAME");
        public final static Property Imageurl = new Property(6, String.class, "imageurl", false, "IMAGEURL");
        public final static Property Isuserdef = new Property(7, String.class, "isuserdef", false, "ISUSERDEF");
        public final static Property Orgid = new Property(8, String.class, "orgid", false, "ORGID");
        public final static Property Created = new Property(9, String.class, "created", false, "CREATED");
        public final static Property Updated = new Property(10, String.class, "updated", false, "UPDATED");
        public final static Property Isdelete = new Property(11, String.class, "isdelete", false, "ISDELETE");
        public final static Property Disabled = new Property(12, String.class, "disabled", false, "DISABLED");
        public final static Property Bgcolor = new Property(13, String.class, "bgcolor", false, "BGCOLOR");
        public final static Property Alpha = new Property(14, String.class, "alpha", false, "ALPHA");
        public final static Property Remark = new Property(15, String.class, "remark", false, "REMARK");
        /**
         * The property name differs from the field here: Sort reads and writes the "sindex" field
         * in column SINDEX, ordinal 16, which is bound at index 17 and read at offset + 16.
         */
        public final static Property Sort = new Property(16, Long.class, "sindex", false, "SINDEX");
        public final static Property Isdaterange = new Property(17, String.class, "isdaterange", false, "ISDATERANGE");
        public final static Property Templateid = new Property(18, String.class, "templateid", false, "TEMPLATEID");
        public final static Property Systs = new Property(19, Long.class, "systs", false, "SYSTS");
        public final static Property Ower_id = new Property(20, String.class, "ower_id", false, "OWER_ID");
        public final static Property Inputtype = new Property(21, String.class, "inputtype", false, "INPUTTYPE");
        /**
         * Pid likewise maps to the "parentid" field and the PARENTID column, ordinal 22.
         */
        public final static Property Pid = new Property(22, String.class, "parentid", false, "PARENTID");
        public final static Property HaveChild = new Property(23, Integer.class, "haveChild", false, "HAVE_CHILD");
        /**
         * This column holds JSON array text rather than a plain string field; see bindValues and
         * readEntity.
         */
        public final static Property Consrdfields = new Property(24, String.class, "consrdfields", false, "CONSRDFIELDS");
        public final static Property Remarkoptional = new Property(25, Integer.class, "remarkoptional", false, "REMARKOPTIONAL");
        public final static Property Parentfeetypecode = new Property(26, String.class, "parentfeetypecode", false, "PARENTFEETYPECODE");
    }

    public FeeTypeDao(DaoConfig config) {
        super(config);
    }

    public FeeTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SINDEX, HAVE_CHILD and REMARKOPTIONAL are NOT NULL, which matches the three values that
        // bindValues binds without a null check and readEntity reads without isNull. An _ID left
        // NULL on insert gets a new row id from SQLite, and AUTOINCREMENT keeps the ids of deleted
        // rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'FEE_TYPE' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' TEXT," + // 1: id
                "'CODE' TEXT," + // 2: code
                "'VERSION' TEXT," + // 3: version
                "'NAME' TEXT," + // 4: name
                "'IMAGENAME' TEXT," + // 5: imagename
                "'IMAGEURL' TEXT," + // 6: imageurl
                "'ISUSERDEF' TEXT," + // 7: isuserdef
                "'ORGID' TEXT," + // 8: orgid
                "'CREATED' TEXT," + // 9: created
                "'UPDATED' TEXT," + // 10: updated
                "'ISDELETE' TEXT," + // 11: isdelete
                "'DISABLED' TEXT," + // 12: disabled
                "'BGCOLOR' TEXT," + // 13: bgcolor
                "'ALPHA' TEXT," + // 14: alpha
                "'REMARK' TEXT," + // 15: remark
                "'SINDEX' INTEGER NOT NULL ," + // 16: sindex
                "'ISDATERANGE' TEXT," + // 17: isdaterange
                "'TEMPLATEID' TEXT," + // 18: templateid
                "'SYSTS' INTEGER," + // 19: systs
                "'OWER_ID' TEXT," + // 20: ower_id
                "'INPUTTYPE' TEXT," + // 21: inputtype
                "'PARENTID' TEXT," + // 22: parentid
                "'HAVE_CHILD' INTEGER NOT NULL ," + // 23: haveChild
                "'CONSRDFIELDS' TEXT," + // 24: consrdfields
                "'REMARKOPTIONAL' INTEGER NOT NULL ," + // 25: remarkoptional
                "'PARENTFEETYPECODE' TEXT);"); // 26: parentfeetypecode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEE_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EkbFeeType entity) {
        // The base class reuses the statement, so clearing first makes every column skipped below
        // (a null field) go in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null _id leaves index 1 unbound, so an insert lets SQLite pick the key; a set _id
        // writes that exact key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String imagename = entity.getImagename();
        if (imagename != null) {
            stmt.bindString(6, imagename);
        }
 
        String imageurl = entity.getImageurl();
        if (imageurl != null) {
            stmt.bindString(7, imageurl);
        }
 
        String isuserdef = entity.getIsuserdef();
        if (isuserdef != null) {
            stmt.bindString(8, isuserdef);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(9, orgid);
        }
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(10, created);
        }
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(11, updated);
        }
 
        String isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindString(12, isdelete);
        }
 
        String disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindString(13, disabled);
        }
 
        String bgcolor = entity.getBgcolor();
        if (bgcolor != null) {
            stmt.bindString(14, bgcolor);
        }
 
        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(15, alpha);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
 
        // This value is bound unconditionally because the column is NOT NULL; it goes to index 17,
        // which is ordinal 16 plus one.
        stmt.bindLong(17, entity.getSindex());
 
        String isdaterange = entity.getIsdaterange();
        if (isdaterange != null) {
            stmt.bindString(18, isdaterange);
        }
 
        String templateid = entity.getTemplateid();
        if (templateid != null) {
            stmt.bindString(19, templateid);
        }
 
        Long systs = entity.getSysts();
        if (systs != null) {
            stmt.bindLong(20, systs);
        }
 
        String ower_id = entity.getOwer_id();
        if (ower_id != null) {
            stmt.bindString(21, ower_id);
        }
 
        String inputtype = entity.getInputtype();
        if (inputtype != null) {
            stmt.bindString(22, inputtype);
        }
 
        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(23, parentid);
        }
 
        stmt.bindLong(24, entity.getHaveChild());
 
        // fastjson serializes the whole ConsumeFields list into one JSON text, so every write
        // replaces the list as a whole.
        String consrdfields = JSON.toJSONString(entity.getConsrdfields());
        if (consrdfields != null) {
            stmt.bindString(25, consrdfields);
        }
 
        stmt.bindLong(26, entity.getRemarkoptional());
 
        String parentfeetypecode = entity.getParentfeetypecode();
        if (parentfeetypecode != null) {
            stmt.bindString(27, parentfeetypecode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at the start of this entity's columns is read; the offset lets the
        // same code read an entity whose columns start later in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EkbFeeType readEntity(Cursor cursor, int offset) {
        // The entity is built empty and filled through the three-argument readEntity, so both read
        // paths share one column mapping.
        EkbFeeType entity = new EkbFeeType();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EkbFeeType entity, int offset) {
        // getLong returns a primitive and cannot give null, so each nullable column is checked
        // with isNull first to keep a missing value as null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagename(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsuserdef(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrgid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreated(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdated(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsdelete(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDisabled(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBgcolor(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAlpha(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRemark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // There is no isNull check here because SINDEX is NOT NULL, so a stored value always backs
        // this primitive read.
        entity.setSindex(cursor.getLong(offset + 16));
        entity.setIsdaterange(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTemplateid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSysts(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setOwer_id(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInputtype(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setParentid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHaveChild(cursor.getInt(offset + 23));
        // The JSON text written by bindValues is parsed back into a list of ConsumeFields; a NULL
        // column passes null text to parseArray.
        entity.setConsrdfields(JSON.parseArray(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), ConsumeFields.class));
        entity.setRemarkoptional(cursor.getInt(offset + 25));
        entity.setParentfeetypecode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EkbFeeType entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the entity carries its key
        // and later update or delete calls on it address the same row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EkbFeeType entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // This returns true because entities are changed in place, as updateKeyAfterInsert does
        // when it sets _id.
        return true;
    }

}
