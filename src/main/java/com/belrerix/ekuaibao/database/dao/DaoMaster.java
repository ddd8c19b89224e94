/*
 * Builds the greenDAO schema for all entity tables, at schema version 1. createAllTables and
 * dropAllTables run each DAO's static createTable or dropTable from one fixed list. The open
 * helpers call these when SQLiteOpenHelper creates or upgrades the database file. The constructor
 * registers every DAO class so that newSession can hand their configs to a DaoSession. Adding an
 * entity means adding it to all three lists; otherwise its table is never created, never dropped,
 * or has no DAO.
 */
package com.belrerix.ekuaibao.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): creates the tables of every DAO of DaoSession and registers
 * their configs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes SQLiteOpenHelper
     * call onUpgrade on devices that hold an older file, and in DevOpenHelper that wipes every
     * table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call is a separate execSQL; if one throws, such as when ifNotExists is false and
        // the table already exists, the tables later in the list are not created.
        ThirdAsConsumeTypeDao.createTable(db, ifNotExists);
        ThirdPartDao.createTable(db, ifNotExists);
        EnumTypeDao.createTable(db, ifNotExists);
        AppConfigDao.createTable(db, ifNotExists);
        ConsumeDao.createTable(db, ifNotExists);
        ApproveDao.createTable(db, ifNotExists);
        FeeTypeDao.createTable(db, ifNotExists);
        ExprptDao.createTable(db, ifNotExists);
        OrginfoDao.createTable(db, ifNotExists);
        OrguserDao.createTable(db, ifNotExists);
        QuickContactDao.createTable(db, ifNotExists);
        OrguserfavDao.createTable(db, ifNotExists);
        LoanDao.createTable(db, ifNotExists);
        UsersDao.createTable(db, ifNotExists);
        ReportDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        EnumDao.createTable(db, ifNotExists);
        HomePageInfoDao.createTable(db, ifNotExists);
        AddPayeeInfoDao.createTable(db, ifNotExists);
        ThirdImportDao.createTable(db, ifNotExists);
        EnumDefaultValueDao.createTable(db, ifNotExists);
        BusinessTripDao.createTable(db, ifNotExists);
        BusinessTripApproveDao.createTable(db, ifNotExists);
        BankCitysDao.createTable(db, ifNotExists);
        BankBranchesDao.createTable(db, ifNotExists);
        BankInfoDao.createTable(db, ifNotExists);
        PayMethodDao.createTable(db, ifNotExists);
        ChinaCityDao.createTable(db, ifNotExists);
        ApplyDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables missing from an older or partly built file are skipped
        // instead of raising an exception.
        ThirdAsConsumeTypeDao.dropTable(db, ifExists);
        ThirdPartDao.dropTable(db, ifExists);
        EnumTypeDao.dropTable(db, ifExists);
        AppConfigDao.dropTable(db, ifExists);
        ConsumeDao.dropTable(db, ifExists);
        ApproveDao.dropTable(db, ifExists);
        FeeTypeDao.dropTable(db, ifExists);
        ExprptDao.dropTable(db, ifExists);
        OrginfoDao.dropTable(db, ifExists);
        OrguserDao.dropTable(db, ifExists);
        QuickContactDao.dropTable(db, ifExists);
        OrguserfavDao.dropTable(db, ifExists);
        LoanDao.dropTable(db, ifExists);
        UsersDao.dropTable(db, ifExists);
        ReportDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
        EnumDao.dropTable(db, ifExists);
        HomePageInfoDao.dropTable(db, ifExists);
        AddPayeeInfoDao.dropTable(db, ifExists);
        ThirdImportDao.dropTable(db, ifExists);
        EnumDefaultValueDao.dropTable(db, ifExists);
        BusinessTripDao.dropTable(db, ifExists);
        BusinessTripApproveDao.dropTable(db, ifExists);
        BankCitysDao.dropTable(db, ifExists);
        BankBranchesDao.dropTable(db, ifExists);
        BankInfoDao.dropTable(db, ifExists);
        PayMethodDao.dropTable(db, ifExists);
        ChinaCityDao.dropTable(db, ifExists);
        ApplyDao.dropTable(db, ifExists);
    }

    /**
     * Fixes the schema version and the creation step, and leaves onUpgrade, which SQLiteOpenHelper
     * requires, to subclasses.
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the file to choose
            // between onCreate, onUpgrade or neither.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because SQLiteOpenHelper calls onCreate only for a database
            // file that has no schema yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every local row in every table is lost; dropping with ifExists true lets this
            // succeed even if some tables were never created.
            dropAllTables(db, true);
            // Rebuilds the current schema through the same path as a fresh install, so the
            // upgraded file matches a new one.
            onCreate(db);
        }
    }

    /**
     * Registration fills daoConfigMap, which both newSession methods read, so every DAO must be
     * registered here before a session is made. The db passed in is shared by every session
     * created from this master.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ThirdAsConsumeTypeDao.class);
        registerDaoClass(ThirdPartDao.class);
        registerDaoClass(EnumTypeDao.class);
        registerDaoClass(AppConfigDao.class);
        registerDaoClass(ConsumeDao.class);
        registerDaoClass(ApproveDao.class);
        registerDaoClass(FeeTypeDao.class);
        registerDaoClass(ExprptDao.class);
        registerDaoClass(OrginfoDao.class);
        registerDaoClass(OrguserDao.class);
        registerDaoClass(QuickContactDao.class);
        registerDaoClass(OrguserfavDao.class);
        registerDaoClass(LoanDao.class);
        registerDaoClass(UsersDao.class);
        registerDaoClass(ReportDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(EnumDao.class);
        registerDaoClass(HomePageInfoDao.class);
        registerDaoClass(AddPayeeInfoDao.class);
        registerDaoClass(ThirdImportDao.class);
        registerDaoClass(EnumDefaultValueDao.class);
        registerDaoClass(BusinessTripDao.class);
        registerDaoClass(BusinessTripApproveDao.class);
        registerDaoClass(BankCitysDao.class);
        registerDaoClass(BankBranchesDao.class);
        registerDaoClass(BankInfoDao.class);
        registerDaoClass(PayMethodDao.class);
        registerDaoClass(ChinaCityDao.class);
        registerDaoClass(ApplyDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope makes repeated loads of the same key within one session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; for example, IdentityScopeType.None makes each load
        // build a new object.
        return new DaoSession(db, type, daoConfigMap);
    }

}
