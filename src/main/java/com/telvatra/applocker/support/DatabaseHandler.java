/*
 * Creates and opens the SQLite file holding one table with an integer id and a text column, which
 * MySQLiteHandler uses to store package names.
 */
package com.telvatra.applocker.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "SudoKu";

	// Table name
	private static final String TABLE_DETAILS = "starcount";

	// Table column names
	private static final String KEY_ID = "id";

	/**
	 * Holds one package name per row, written by MySQLiteHandler.AddApp.
	 */
	private static final String KEY_PACKAGE = "stars";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_DETAILS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PACKAGE + " TEXT" + ")";
		db.execSQL(CREATE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAILS);
		// Any version change drops the table, so all stored rows are lost on upgrade.
		onCreate(db);
	}

	public SQLiteDatabase getSqlLiteDatabase() {
		return this.getWritableDatabase();
	}
}
