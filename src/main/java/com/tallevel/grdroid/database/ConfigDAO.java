/*
 * Stores name/value configuration rows in the Configs table through a SQLiteDatabase given by the
 * caller. Each row carries a persist flag: saveConfigs bulk-replaces only the non-persisted rows,
 * while saveConfig upserts one row by exact name and gives new rows a group number of at least
 * 1000. getConfig reads values by name prefix. With a null handle every method does nothing and
 * returns false or null.
 */
package com.tallevel.grdroid.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tallevel.grdroid.utilerias.Utilities;

import java.util.List;

public class ConfigDAO {

	private static final String TAG = "ConfigDAO";
	private SQLiteDatabase db;
	
	public ConfigDAO(SQLiteDatabase db) {
		this.db = db;
	}
	
	public boolean saveConfigs(List<ContentValues> container) {
		boolean result = false;
		if(db != null && container != null) {
			try {
				
				db.beginTransaction();
				// Only rows with persist 0 are removed, so rows saved with persist true survive a
				// bulk reload; the table has no unique key, so a container entry named like a kept
				// row adds a second row.
				db.delete(ConfigTable.TABLE_NAME, ConfigTable.COL_PERSIST + " = ?", new String[] {"0"});
				int size = container.size();
				for(int x = 0; x < size; x++) {
					db.insert(ConfigTable.TABLE_NAME, null, container.get(x));
				}
				db.setTransactionSuccessful();
				result = true;
				
			}catch(Exception e) {
				Log.e(TAG, "Exception saving startup configs " + e.getMessage());
			}finally {
				// Ending without setTransactionSuccessful rolls back the delete and every insert
				// made so far.
				db.endTransaction();
			}
		}
		return result;
	}
	
	public String[] getConfig(String parameter) {
		String confs[] = null;
		if(db != null && !Utilities.isNullorEmpty(parameter)) {
			try {
				
				// A trailing % makes LIKE a prefix match, e.g. "url" matches "url" and "url2";
				// ordering by name then group fixes the array order.
				Cursor rs = db.query(ConfigTable.TABLE_NAME, new String[] {ConfigTable.COL_VALUE}, ConfigTable.COL_CONFIGNAME + " Like ?", 
										new String[]{parameter + "%"}, 
										null, null, ConfigTable.COL_CONFIGNAME + ", " + ConfigTable.COL_GROUP);
				// No match yields a one-element array holding "" rather than an empty array; null
				// comes back only when db is null or parameter is empty.
				if(rs.getCount() > 0) {
					confs = new String[rs.getCount()];
				}else {
					confs = new String[] { "" };
				}
				int x = 0;
				while(rs.moveToNext()) {
					confs[x] = rs.getString(0);
					x++;
				}
				rs.close();
				
			}catch(Exception e) {
				Log.e(TAG, "Exception retrieving config " + e.getMessage());
				confs = new String[] {""};
			}
		}
		return confs;
	}
	
	public boolean saveConfig(String name, String value, boolean persist) {
		boolean result = false;
		if(db != null && !Utilities.isNullorEmpty(name)) {
			try {
				
				Cursor rs = db.query(ConfigTable.TABLE_NAME, new String[] {ConfigTable.COL_GROUP}, ConfigTable.COL_CONFIGNAME + " = ?",
										 new String[]{name}, 
										 null, null, null);
				db.beginTransaction();
				if(rs.getCount() > 0) {
					// Passing group -1 makes getConfigCV omit the group column, so the row keeps
					// its existing group.
					db.update(ConfigTable.TABLE_NAME, getConfigCV(name, value, -1, persist), ConfigTable.COL_CONFIGNAME + " = ?", new String[] {name});
				}else { 
					rs.close();
					rs = db.rawQuery("SELECT MAX("+ ConfigTable.COL_GROUP +") as total FROM "+ ConfigTable.TABLE_NAME, null);//Siguiente grupo
					rs.moveToNext();
					// Example: a maximum group of 5 gives 6, raised to 1006; a maximum of 1006
					// gives 1007; a maximum of 998 gives 999, raised to 1999.
					int position = rs.getInt(0) + 1;					
					if(position < 1000) position += 1000;	//Los grupos nuevos empiezan en 1000
					db.insert(ConfigTable.TABLE_NAME, null, getConfigCV(name, value, position, persist));
				}
				db.setTransactionSuccessful();
				rs.close();
				result = true;
				
			}catch(Exception e) {
				Log.e(TAG, "Exception saving config " + e.getMessage());
			}finally {
				db.endTransaction();
			}
		}
		return result;
	}
	
	private ContentValues getConfigCV(String name, String value, int group, boolean persist) {
		ContentValues content = new ContentValues();
		content.put(ConfigTable.COL_CONFIGNAME, name);
		content.put(ConfigTable.COL_VALUE, value);
		if(group >= 0) {
			content.put(ConfigTable.COL_GROUP, group);
		}
		content.put(ConfigTable.COL_PERSIST, persist ? 1 : 0);
		return content;
	}
}
