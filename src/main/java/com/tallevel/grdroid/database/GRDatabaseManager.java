/*
 * Opens the writable database through GRDroidSQLiteHelper and hands that single handle to a
 * ConfigDAO, whose three configuration calls it forwards. The save methods drop the DAO's boolean
 * result, so callers cannot tell whether a save succeeded.
 */
package com.tallevel.grdroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallevel.grdroid.log.Log;

import java.util.List;

public class GRDatabaseManager {
	
	private static final String TAG = "GRDatabaseManager";
	private SQLiteDatabase db;
	private ConfigDAO confsDAO;
	
	public GRDatabaseManager(Context context) {
		SQLiteOpenHelper helper = new GRDroidSQLiteHelper(context, null);
		try {
			// If opening fails, db stays null and is not closed, and ConfigDAO receives null, so
			// every DAO call becomes a no-op returning false or null.
			db = helper.getWritableDatabase();
		}catch(Exception e) {
			Log.e(TAG, "Error de concurrencia... Se tratara de reusar una BD la ya instanciada... " + e.getMessage());
			try {
				if(db != null) db.close();
			}catch(Exception dbEx) {
				Log.e(TAG, "Error al utilizar la instancia de BD actual... " + dbEx.getMessage());
				db.close();
			}catch(StackOverflowError soError) {
				Log.e(TAG, "StackOverflowError Error al utilizar la instancia de BD actual... " + soError.getMessage());
				db.close();
			}
		}

		confsDAO = new ConfigDAO(db);
	}
	public void saveConfigs(List<ContentValues> configsContainer) {
		confsDAO.saveConfigs(configsContainer);
	}        
    
    /**
     * Returns null when the database failed to open, and {""} when no name matches.
     */
    public String[] getConfig(String configName) {
    	return confsDAO.getConfig(configName);
    }
    
    public void saveConfig(String configName, String value, boolean shouldPersist) {
    	confsDAO.saveConfig(configName, value, shouldPersist);
    }    
}
