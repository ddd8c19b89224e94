/*
 * Stores TextRecord objects in the ENUM_DEFAULT_VALUE table through greenDAO's AbstractDao, keyed
 * by a Long row id. The column names do not match the entity's accessors: title goes to USERID,
 * code to ORGID, remark to TYPE, type to DEFAULT_VALUE and status to ENUM_CODE. bindValues and the
 * in-place readEntity both follow this mapping by position, so a change to it must be made there,
 * in the schema and in the constructor-based readEntity together.
 */
package com.belrerix.ekuaibao.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 表"ENUM_DEFAULT_VALUE"的DAO */
public class EnumDefaultValueDao extends AbstractDao<TextRecord, Long> {

	public static final String TABLENAME = "ENUM_DEFAULT_VALUE";

	/** 各个字段的属性 */
	public static class Properties {
		/**
		 * The Java name id matches getId/setId on TextRecord; the column is _id.
		 */
		public final static Property key = new Property(0, Long.class, "id", true, "_id");
		public final static Property userid = new Property(1, String.class, "userid", false, "USERID");
		public final static Property orgid = new Property(2, String.class, "orgid", false, "ORGID");
		/**
		 * These Property names describe the columns, not the TextRecord members that fill them;
		 * bindValues shows the real mapping.
		 */
		public final static Property type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property defaultValue = new Property(4, String.class, "defaultValue", false, "DEFAULT_VALUE");
		public final static Property enumCode = new Property(5, String.class, "enumCode", false, "ENUM_CODE");
	}

	public EnumDefaultValueDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/** 创建数据表的sql */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert that leaves
		// it unbound gets a fresh one.
		db.execSQL("CREATE TABLE " + constraint + "'ENUM_DEFAULT_VALUE' (" +
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USERID' TEXT," + // 1: userid
				"'ORGID' TEXT," + // 2: orgid
				"'TYPE' TEXT," + // 3: type
				"'DEFAULT_VALUE' TEXT," + // 4: defaultValue
				"'ENUM_CODE' TEXT);"); // 5: enumCode
	}

	/** 删除数据表的sql */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENUM_DEFAULT_VALUE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, TextRecord entity) {
		// Cleared first so that a null field on this entity is written as NULL rather than a value
		// left over from the previous bind.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// The local names follow the columns: this value is the entity's title, stored in USERID
		// at parameter 2.
		String userid = entity.getTitle();
		if (userid != null) {
			stmt.bindString(2, userid);
		}

		String orgid = entity.getCode();
		if (orgid != null) {
			stmt.bindString(3, orgid);
		}

		// Example of the shift: getRemark() goes to TYPE at parameter 4, and getType() on the next
		// step goes to DEFAULT_VALUE at parameter 5.
		String type = entity.getRemark();
		if (type != null) {
			stmt.bindString(4, type);
		}

		String defaultValue = entity.getType();
		if (defaultValue != null) {
			stmt.bindString(5, defaultValue);
		}


		String enumCode = entity.getStatus();
		if (enumCode != null) {
			stmt.bindString(6, enumCode);
		}

	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ?
				null :
				cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public TextRecord readEntity(Cursor cursor, int offset) {
		// Passes the six columns from offset to the TextRecord constructor in ordinal order,
		// keeping NULL as null.
		TextRecord entity = new TextRecord( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgid
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // defaultValue
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // enumCode

		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, TextRecord entity, int offset) {
		// Refreshes an existing instance with the same column-to-setter mapping as bindValues; for
		// example, ENUM_CODE at offset + 5 goes to setStatus.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// remark (offset + 3) has no setter, so only the constructor above fills it
		entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(TextRecord entity, long rowId) {
		// Writes the rowid SQLite assigned into the entity's id and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(TextRecord entity) {
		return entity != null ?
				entity.getId() :
				null;
	}
}
