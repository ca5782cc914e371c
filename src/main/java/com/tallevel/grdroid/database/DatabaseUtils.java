/*
 * Lazily creates one shared GRDatabaseManager; contexts passed after the first call are ignored.
 */
package com.tallevel.grdroid.database;

import android.content.Context;

public class DatabaseUtils {
	
	private static GRDatabaseManager dbManager;
	
	public static GRDatabaseManager getDataManager(Context ctx) {
		dbManager = (dbManager == null) ? new GRDatabaseManager(ctx) : dbManager; 
		return dbManager;
	}
}
