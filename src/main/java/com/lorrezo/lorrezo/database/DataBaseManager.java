/*
 * Holds one SQLite helper and one writable database handle, and sends every Seccion read and write
 * to a SeccionDAO built on that handle. The handle is set only by open, so open must run before
 * any data or transaction method; until then db is null. closeDB closes the handle and then the
 * helper. The transaction methods pass through to the handle, and ending or marking success does
 * nothing outside a transaction.
 */
package com.lorrezo.lorrezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrezo.lorrezo.dataaccess.SeccionDAO;
import com.lorrezo.lorrezo.objects.Seccion;

import java.util.List;

public class DataBaseManager {
	
	private SQLiteDatabase db;
	private SQLiteOpenHelper dbHelper;
	private SeccionDAO seccionDao;
	
	public DataBaseManager(Context context) {
		// Only builds the helper around a DataBaseContext wrapper; no database is opened until
		// open is called.
		dbHelper = new LorreZoSQLiteHelper(new DataBaseContext(context), null);
	}

	public boolean agregarSeccion(ContentValues seccion) {
		// A new DAO is made on each call so it always uses the handle from the latest open, even
		// after closeDB and a second open.
		seccionDao = new SeccionDAO(db);
		return seccionDao.save(seccion);
	}
	
	public boolean borrarSeccionesNoVisibles() {
		seccionDao = new SeccionDAO(db);
		return seccionDao.borrarSeccionesNoVisibles();		
	}
	
	public List<Seccion> obtenerListaSecciones() {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerListaSecciones();
	}

	public Seccion obtenerSeccionIdGrupo(int idGrupo) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerSeccionIdGrupo(idGrupo);
	}	
	
	public Seccion obtenerSeccionIdGrupoIndex(int idGrupo, int index) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerSeccionIdGrupoIndex(idGrupo, index);
	}
	
	public List<Seccion> obtenerListaSeccionesGrupo(int idGrupo) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerListaSeccionesGrupo(idGrupo);
	}
	
	public String obtenerUrlSeccion(int idSeccion) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerUrlSeccion(idSeccion);
	}
	
	public Seccion obtenerNombreUrlSeccion(int idSeccion) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerNombreUrlSeccion(idSeccion);
	}
	
	public Seccion obtenerSeccion(int idSeccion) {
		seccionDao = new SeccionDAO(db);
		return seccionDao.obtenerSeccion(idSeccion);
	}
	
	//Data Base Manager
	public void open(Context mContext) {
		// Reuses the helper built in the constructor, so open and closeDB can alternate on one
		// manager.
		db = this.dbHelper.getWritableDatabase();		
	}
	
	public void closeDB() {
		db.close();
		dbHelper.close();
	}
	
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		// Guarded so that a call with no active transaction, or a second call, does not throw from
		// SQLiteDatabase.
		if (db.inTransaction()) {
			db.endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
		}
	}
	
}
