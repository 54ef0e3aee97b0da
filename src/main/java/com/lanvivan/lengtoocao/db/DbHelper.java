/*
 * Opens or creates the tucao.db SQLite database at schema version 1. Its create and upgrade hooks
 * do nothing, so the file starts with no tables.
 */
package com.lanvivan.lengtoocao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库，表由MySQlite按需建立
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tucao.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which changes nothing here.
	 */
	private static final int DB_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
