/*
 * Keeps five string values in one private shared-preferences file, each picked by an integer index
 * that is mapped to a fixed key. Numbers are stored as strings, and callers parse them. setGRID
 * writes a value, and getGRID reads it back with a default of "" or "0". deleteGRID writes that
 * same default instead of removing the key.
 */
package com.tallevel.grdroid.grid;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;

public class GRIDPreferences {
	private static final String TAG = GRIDPreferences.class.getSimpleName();
	
	private static final String SPREF = "GR_GRID_test"; // Si hubieran más shared preferences, cada una debe tener su propio SPREF
	public static final int GRID= 0, ERROR=1, FECHA=2, REINTENTOS=3, MAXREINTENTOS=4; // se deben pedir siempre las preferencias con estos indexes y se retorna un String, si se requiere transformar a entero se debe realizar el parse luego	
	
	private GRIDPreferences(){}
	
	/**
	 * Because String.valueOf of a null value gives "null", passing null stores the text "null". An
	 * unknown index commits with no change.
	 */
	public static boolean setGRID(int idPref, String value){ //Crea y actualiza preferencia
		boolean result = false;
		Context CTX = Variables.getContext();
		SharedPreferences settings = CTX.getSharedPreferences(SPREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		switch(idPref){
			case GRID:
				editor.putString("GRID", String.valueOf(value));
				break;
			case ERROR:
				editor.putString("Error", String.valueOf(value));
				break;
			case FECHA:
				editor.putString("Fecha", String.valueOf(value));
				break;
			case REINTENTOS:
				editor.putString("Reintentos", String.valueOf(value));
				break;
			case MAXREINTENTOS:
				editor.putString("MaxReintentos", String.valueOf(value));
				break;
			default:
				break;
		}	
		// commit writes synchronously and returns whether the write succeeded.
		result = editor.commit();
		return result;
	}
	
	/**
	 * Returns "" for an unknown index or when any exception occurs, for example when the context
	 * is unavailable.
	 */
	public static String getGRID(int idPref){
		String grIdValue = "";
		try {
			Context CTX = Variables.getContext();
			SharedPreferences settings = CTX.getSharedPreferences(SPREF, Context.MODE_PRIVATE);
			switch(idPref){
				case GRID:
					grIdValue = settings.getString("GRID","");
					break;
				case ERROR:
					grIdValue = settings.getString("Error","");
					break;
				case FECHA:
					grIdValue = settings.getString("Fecha","");
					break;
				case REINTENTOS:
					// Both counters default to "0" so that callers parsing them with
					// Integer.parseInt get a number.
					grIdValue = settings.getString("Reintentos","0");
					break;
				case MAXREINTENTOS:
					grIdValue = settings.getString("MaxReintentos","0");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, "getGRid() :: "+e.getMessage());
 		}
		return grIdValue;
	}
	
	/**
	 * Resets a key to the default getGRID returns, so a read after a delete matches a value that
	 * was never set.
	 */
	public static boolean deleteGRID (int idPref){ //Elimina el valor almacenado
		boolean result = false;
		Context CTX = Variables.getContext();
		SharedPreferences settings = CTX.getSharedPreferences(SPREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		switch(idPref){
			case GRID:
				editor.putString("GRID", "");
				break;
			case ERROR:
				editor.putString("Error", "");
				break;
			case FECHA:
				editor.putString("Fecha", "");
				break;
			case REINTENTOS:
				editor.putString("Reintentos", "0");
				break;
			case MAXREINTENTOS:
				editor.putString("MaxReintentos", "0");
				break;
			default:
				break;
		}
		result = editor.commit();
		return result;
	}
	
}
