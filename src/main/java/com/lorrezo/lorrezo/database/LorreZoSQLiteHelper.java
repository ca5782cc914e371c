/*
 * Opens the app's SQLite database lorrezo.db through SQLiteOpenHelper. Creating and upgrading its
 * schema is handed to SeccionesTabla.
 */
package com.lorrezo.lorrezo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrezo.lorrezo.dataaccess.SeccionesTabla;

/**
 * Crea y actualiza la base de datos de la app (tabla de secciones).
 */
public class LorreZoSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lorrezo.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, passing the
	 * stored version as oldVersion. Lowering it below the stored version makes opening fail.
	 */
	private static final int DATABASE_VERSION = 1;

	public LorreZoSQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SeccionesTabla.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SeccionesTabla.onUpgrade(db, oldVersion, newVersion);
	}
}
