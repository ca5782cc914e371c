/*
 * Reads and writes one string setting in the private preferences file "GR_Noticias_Cuenta", keyed
 * by an integer id. Only `USUARIO_INFOSTATS` maps to a stored key; it needs
 * `Variables.getContext()` to be available.
 */
package com.tallevel.grdroid.cierre;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;

public class CierrePrefs {
    public static final int USUARIO_INFOSTATS = 5;    
    private static final String TAG = "CierrePrefs";
    
    
    /**
     * An unknown id writes nothing, yet still commits and returns the commit result.
     */
    public static boolean setCierre(int idPref, String value){
        SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        boolean result = false;        
        
        switch (idPref){        
       	case USUARIO_INFOSTATS:
            try{
                editor.putString("usuario_infostats", value);
            }catch(Exception ex){
    			Log.e(TAG, "setCierre(): " + ex.getMessage());    			
            }
            break;        
        }                                        
        
         // `commit()` writes synchronously and returns whether it succeeded.
         result = editor.commit();        
                
        return result;
    }
    
    /**
     * Returns "" for an unknown id, a missing value, or any exception.
     */
    public static String getCierre(int idPref){
        String grIdValue = "";        
        
        try{
	        SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);                
	        
	        switch (idPref){	        
	        case USUARIO_INFOSTATS:
	        	grIdValue =  settings.getString("usuario_infostats", "");
	        	break;
	        }
        }catch(Exception ex){
        	Log.e(TAG, "getCierre(): " + ex.getMessage());
			
			grIdValue =  "";
        }                        
        
        return grIdValue; 
    } 
}
