/*
 * Defines the Configs table's name and columns used by ConfigDAO, and creates it with four NOT
 * NULL columns and no primary key. onUpgrade drops and recreates the table whatever the versions,
 * so every row, persisted ones included, is lost.
 */
package com.tallevel.grdroid.database;

import android.database.sqlite.SQLiteDatabase;

public final class ConfigTable {

	public static final String TABLE_NAME		= "Configs";
	public static final String COL_CONFIGNAME	= "name";
	public static final String COL_VALUE		= "value";
	public static final String COL_GROUP		= "nodegroup";
	public static final String COL_PERSIST		= "persist";	
	
	private ConfigTable() {}
	
	public static void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + TABLE_NAME + " (");
		sb.append(COL_CONFIGNAME + " TEXT NOT NULL, ");
		sb.append(COL_VALUE + " TEXT NOT NULL, ");
		sb.append(COL_GROUP + " INTEGER NOT NULL, ");
		sb.append(COL_PERSIST + " INTEGER NOT NULL ");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
