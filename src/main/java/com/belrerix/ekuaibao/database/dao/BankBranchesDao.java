/*
 * Maps BankBranches objects to a three-column BANK_BRANCHES table holding branch code, branch name
 * and organization, all as nullable TEXT. The key type is Void and the table declares no primary
 * key or index, so every key hook returns null and entities carry no key; lookups have to filter
 * on columns through Properties. bindValues and both readEntity overloads follow the same column
 * order as the Properties ordinals.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BankBranchesDao extends AbstractDao<BankBranches, Void> {

    public static final String TABLENAME = "BANK_BRANCHES";

    public BankBranchesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity BankBranches.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give the cursor offsets, and each ordinal plus one gives the bind index.
         */
        public static final Property BranchCode = new Property(0, String.class, "branchCode", false, "BRANCH_CODE");
        public static final Property BranchName = new Property(1, String.class, "branchName", false, "BRANCH_NAME");
        public static final Property Organization = new Property(2, String.class, "organization", false,
                "ORGANIZATION");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no UNIQUE or key column, so inserting the same branch twice stores two
        // identical rows.
        db.execSQL("CREATE TABLE " + constraint + "'BANK_BRANCHES' (" +
                "'BRANCH_CODE' TEXT," + // 0: branchCode
                "'BRANCH_NAME' TEXT," + // 1: branchName
                "'ORGANIZATION' TEXT);"); // 2: organization
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BANK_BRANCHES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BankBranches entity) {
        // After the bindings are cleared, null fields stay unbound and are written as NULL.
        stmt.clearBindings();
 
        String branchCode = entity.getBranchCode();
        if (branchCode != null) {
            stmt.bindString(1, branchCode);
        }
 
        String branchName = entity.getBranchName();
        if (branchName != null) {
            stmt.bindString(2, branchName);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(3, organization);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BankBranches readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+2. For example, offset 0 reads columns 0, 1 and 2.
        BankBranches entity = new BankBranches(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // branchCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // branchName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // organization
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BankBranches entity, int offset) {
        entity.setBranchCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBranchName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrganization(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BankBranches entity) {
        // Every entity reports a null key whatever its contents.
        return null;
    }

    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BankBranches entity, long rowId) {
        // The SQLite rowId from the insert is dropped, and the entity gets no key back.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
  
}
