package com.lorrezo.lorrezo.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrezo.gr_tabascohoy.R;
import com.tallevel.grdroid.log.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class Prefs {

    //la clase Prefs es final y su constructor privado, no se necesita instanciar, los métodos son accedidos de forma static.

    private static final String TAG = "Prefs";

    // private constructor because this class doesn't need to be instanciated
    private Prefs() {
    }

    /*
     * setHtmlTemplateTokens - Guarda en preferences los tokens del template html
     * @param mContext
     * @param tokens
     * */
    public static void setHtmlTemplateTokens(Context mContext, String tokens) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(
                    "Html", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("Tokens", tokens);
            // commit writes synchronously on the calling thread; failures are only logged, never
            // reported to the caller.
            editor.commit();
        } catch (Exception ex) { Log.e(TAG, "setHtmlTemplateTokens()  ::" + ex.getMessage()); }
    }

    //getHtmlTemplateTokens - Obtiene los tokens del template html guardados en preferences
    public static String getHtmlTemplateTokens(Context mContext) {
        String resultado = "";
        try {
             SharedPreferences settings = mContext.getSharedPreferences(
                    "Html", Context.MODE_PRIVATE);
            // Gives an empty string when no tokens were saved or when reading fails.
            resultado = settings.getString("Tokens", "");
        } catch (Exception ex) { Log.e(TAG, "getHtmlTemplateTokens()  ::" + ex.getMessage()); }
        return resultado;
    }

    /*
     * Recupera una entrada de los preferences.
     * @param	id_registroConfig
     * @param	id_nombrePreferencia
     * @return	String	con el valor del registro.
     */
    public static String getConfigItem(int id_registroConfig, int id_nombrePreferencia, Context mContext) {
        //Se utiliza el ID del recurso como referencia.
        String nombrePreferencia = mContext.getResources().getString(id_nombrePreferencia);
        String registroConfig = mContext.getResources().getString(id_registroConfig);
        SharedPreferences settings = mContext.getSharedPreferences(nombrePreferencia, 0);
        // Gives an empty string when the key is absent; any resource id that doesn't exist throws
        // before this line, because nothing here catches it.
        String resultado = settings.getString(registroConfig, "");
        return resultado;
    }

    /*
     * Recupera una entrada de los preferences.
     * @param	id_registroConfig
     * @param	id_nombrePreferencia
     * @return	boolean	con el valor del registro.
     */
    public static boolean getAdsConfigItem(int id_registroConfig, int id_nombrePreferencia, Context mContext) {
        //Se utiliza el ID del recurso como referencia.
        String nombrePreferencia = mContext.getResources().getString(id_nombrePreferencia);
        String registroConfig = mContext.getResources().getString(id_registroConfig);
        SharedPreferences settings = mContext.getSharedPreferences(nombrePreferencia, 0);
        int resultado = settings.getInt(registroConfig, 0);

        // Only a stored 1 counts as true; 0, a missing key or any other number gives false.
        return resultado == 1 ? true : false;
    }

    /*
     * Recupera los items de seccion de los preferences.
     * @param	id_nombrePreferencia
     * @return	String[]	con los valores indexados por su llave.
     */
    public static String[] getSeccionItems(int id_nombrePreferencia, Context mContext) {
        //Se utiliza el ID del recurso como referencia.
        String nombrePreferencia = mContext.getResources().getString(id_nombrePreferencia);
        SharedPreferences settings = mContext.getSharedPreferences(nombrePreferencia, 0);
        // The fixed size of 5 caps the number of section slots this method can return.
        String[] resultado = new String[5];
        Map<String, ?> items = settings.getAll();
        Iterator<? extends Entry<String, ?>> itr = items.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, ?> entry = itr.next();
            // Every key in this file must be a decimal index from 0 to 4. Any other key makes
            // parseInt throw, and an index of 5 or more overflows the five-slot array. Missing
            // indexes stay null in the result.
            int x = Integer.parseInt(entry.getKey());
            // The cast assumes every value is stored as a String; a value of another type throws
            // ClassCastException here.
            resultado[x] = (String) entry.getValue();
        }
        return resultado;
    }

    /*
     * Obtiene el indice seleccionado por el usuario
     */
    public static int getIndiceSeleccionado(int id_registroConfig, int id_nombrePreferencia, Context mContext) {
        String nombrePreferencia = mContext.getResources().getString(id_nombrePreferencia);
        String registroConfig = mContext.getResources().getString(id_registroConfig);
        SharedPreferences settings = mContext.getSharedPreferences(nombrePreferencia, 0);
        // Defaults to 0 when nothing was stored, so index 0 is indistinguishable from "never set".
        int resultado = settings.getInt(registroConfig, 0);
        return resultado;
    }

    /*
     * Guardar los ajustes de usuario
     * */
    public static void setMenuItemSelected(Context context, int seccionSel){
        SharedPreferences settings = context.getSharedPreferences(
                context.getResources().getString(R.string.preferences_app_id), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(context.getResources().getString(R.string.seccion_seleccionada), seccionSel);
        editor.commit();
    }

    /*
     * Obtener los ajustes de usuario
     * */
    public static int getMenuItemSelected(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.preferences_app_id), 0);
        // Shares the preferences file of setMenuItemSelected; returns 0 if nothing has been saved
        // yet.
        int seccionSelected = settings.getInt(context.getResources().getString(R.string.seccion_seleccionada), 0);

        return seccionSelected;
    }

    /*
     * Guardar los ajustes de usuario
     * */
    public static void setMenuGroupSelected(Context context, int grupoSel){
        SharedPreferences settings = context.getSharedPreferences(
                context.getResources().getString(R.string.preferences_app_id), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(context.getResources().getString(R.string.grupo_seleccionado), grupoSel);
        editor.commit();
    }

    /*
         * Obtener los ajustes de usuario
         * */
    public static int getMenuGroupSelected(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.preferences_app_id), 0);
        // Reads the group key written by setMenuGroupSelected; 0 when unset.
        int seccionSelected = settings.getInt(context.getResources().getString(R.string.grupo_seleccionado), 0);

        return seccionSelected;
    }

    public static boolean setDefaultFontSize(Context context, final int defaultFontSize) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getResources().getString(R.string.preferences_app_id),
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = settings.edit();
        // The size is stored as a String, not an int, so getDefaultFontSize has to read it with
        // getString and parse it.
        editor.putString("fontSize", String.valueOf(defaultFontSize));
        // Returns the result of the synchronous commit, so the caller can tell whether the write
        // reached storage.
        return editor.commit();
    }

    public static int getDefaultFontSize(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    context.getResources().getString(R.string.preferences_app_id),
                    Context.MODE_PRIVATE);
            String temp = settings.getString("fontSize", "");
            // An empty or missing value falls through to return 0. Text that isn't a number makes
            // parseInt throw, which the catch below logs before also returning 0.
            if (temp.length() > 0) return Integer.parseInt(temp);
        } catch (Exception exp) { Log.e(TAG, "getDefaultFontSize()  ::" + exp.getMessage()); }
        return 0;
    }

}
