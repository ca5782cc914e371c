/*
 * Opens the library's own SQLite database grdroid.db, kept apart from the app's database. Creating
 * and upgrading its schema is handed to ConfigTable.
 */
package com.tallevel.grdroid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base de datos de la librer&iacute;a; solo contiene la tabla de ConfigTable.
 */
public class GRDroidSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "grdroid.db";
	/**
	 * A higher value makes SQLiteOpenHelper run onUpgrade once on the next open, with the stored
	 * version passed as oldVersion.
	 */
	private static final int DATABASE_VERSION = 1;

	public GRDroidSQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ConfigTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ConfigTable.onUpgrade(db, oldVersion, newVersion);
	}
}
