/*
 * Saves and restores the subscription, access-path, timer, OAS and schema state between the static
 * fields of CierreVariables and CierreApp and one private SharedPreferences file,
 * "GR_Noticias_Cuenta". Each guardar or set method copies the current static values into that file
 * and commits them. Each recuperar method reads them back with fixed defaults, so a value only
 * survives a restart after its matching save has run. The comprobar methods build on this: they
 * reload from preferences when the values in memory are empty or zero, then compare tokens, ids or
 * elapsed milliseconds. The rest are standalone helpers: a mod-10 check digit, MD5 hex, string
 * splitting, reading "libre" flags from XML, foreground-task detection and an HTTP HEAD
 * connectivity probe.
 */
package com.tallevel.grdroid.cierre;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.notifications.NotificationsManager;
import com.tallevel.grdroid.utilerias.InfoGR;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CierreUtilities {

    /**
     * Log tag used by md5() and hasActiveInternetConnection() when they catch an exception.
     */
    private static String TAG = "CierreUtilities";
    
    /**
     * Guarda en SharedPreferences los datos de la suscripcion
     * @return true si se guardaron los datos
     */
    public static boolean setSubscription() {
    	    
        //TODO verificar esto.. primero, nombre del Archivo de configuracion y el Editor
		SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
		// The key names written here must match the ones recuperarDatosSuscripcion() reads, or the
		// values are lost on reload.
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("grcuenta_nombre", CierreVariables.getNombreCuenta());
        editor.putString("grcuenta_titular", CierreVariables.getTitularNombre());
        editor.putString("grcuenta_idSuscriptor", CierreVariables.getIdSuscriptor());
        // The keys are crossed: "grcuenta_token" holds the previous token and "grcuenta_tokenSus"
        // holds the current one, and the reader mirrors this.
        editor.putString("grcuenta_token", CierreVariables.getTokenAnterior());
        editor.putString("grcuenta_tokenSus", CierreVariables.getToken());
        
		// commit() writes synchronously, and its boolean becomes this method's result.
		return editor.commit();
    	
    }
    
    /**
     * Metodo para validar el digito verificador "mod10"
     */
    protected static boolean checkVerifMod10(String modulosCerrados) {
        
    	// Stays false for an empty string, because the whole check runs only when there is at
    	// least one character.
    	boolean result = false;
    	                
        int modlen = modulosCerrados.length();        
        String verifDig;
        String verifDigdata;        
        boolean flagMultiplier = false;
        int totalModData = 0;
        
        if (modlen>0) {
            // The last character is the expected check digit; the digits before it are walked
            // right to left.
            verifDig = modulosCerrados.substring(modlen-1,modlen);
            modlen--;
                       
            String verModDataStr;
            char[] separated;
            
            // Digits alternate between doubling and not, starting with the digit nearest the check
            // digit. A doubled result of two digits adds both digits, so 8 becomes 16, which adds
            // 1+6=7. Any character that is not a digit makes Integer.parseInt throw
            // NumberFormatException.
            for (int i=modlen; i>=1; i--){
                verifDigdata = modulosCerrados.substring(i-1,i);
                
                if (flagMultiplier == false) {
                    verModDataStr = String.valueOf(Integer.parseInt(verifDigdata)*2) ;
                    separated = verModDataStr.toCharArray();
                    for (int j=0; j<verModDataStr.length(); j++) {
                        totalModData = totalModData + Integer.parseInt(String.valueOf(separated[j]));
                    }
                    flagMultiplier = true;
                }
                else {
                    verModDataStr = String.valueOf(Integer.parseInt(verifDigdata)*1);
                	separated = verModDataStr.toCharArray();
                    for (int j=0; j<verModDataStr.length(); j++) {
                        totalModData = totalModData + Integer.parseInt(String.valueOf(separated[j]));
                    }
                    flagMultiplier = false;
                }
            }
            
            // Gives the amount needed to reach the next multiple of ten. For "182" the data "18"
            // sums to 7+1=8, so the digit is 10-8=2 and the check passes, while "184" fails.
            if (totalModData % 10 > 0) {
                totalModData = 10 - (totalModData % 10);                
            }
            else {
            	totalModData = 0;
            }

            // The computed digit is compared as a one-character string against the last character.
            if (verifDig.equals(totalModData + "")){
                result = true;
            }
        }
        return result;
    } 
    
    /**
     * Se convierte el tiempo (de minutos a milisegundos, porque se trabaja en minutos).
     * @param timer
     */
    protected static int conversionTimer(int timer){
		// Minutes become milliseconds, so 30 becomes 1,800,000. The result fits in an int only for
		// inputs up to 35791 minutes.
		return timer * 60 * 1000;
    }
    
	public static void getAndroidDeviceID(Context appCtx){
		// Stores the device identifier in Variables and copies the same value into the second
		// device-id field.
		TelephonyManager mTelephony = (TelephonyManager) appCtx.getSystemService(Context.TELEPHONY_SERVICE);

		// para tablets    
		if(mTelephony.getDeviceId() != null) {
			// The telephony device id is preferred when the system returns one.
			Variables.setAndroidDeviceId(mTelephony.getDeviceId());

		} else {
			// Otherwise falls back to Settings.Secure.ANDROID_ID from the application context's
			// content resolver.
			Variables.setAndroidDeviceId(Settings.Secure.getString(appCtx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		}

		Variables.setAndroidDeviceId2(Variables.getAndroidDeviceId());

	}
    
    /**
     * Splits into consecutive chunks of partitionSize characters, with the last chunk shorter.
     * "abcdefg" with size 3 gives "abc", "def", "g", and an empty string gives an empty list.
     * partitionSize must be positive for the loop to advance.
     */
    protected static List<String> getParts(String string, int partitionSize){
       List<String> parts = new ArrayList<String>();
       int len = string.length();
       for (int i=0; i<len; i+=partitionSize){
       parts.add(string.substring(i, Math.min(len, i + partitionSize)));
       }
       return parts;
    }
    
 
    /**
     * Mode 0 is the same as Context.MODE_PRIVATE, so this opens the same file as the other
     * methods.
     */
    public static void guardarEstado(Context AppCtx){
    	
    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// Saves only the state value; recuperarDatosSuscripcion() reads it back with a default of
		// 0.
		editor.putInt("grestado", CierreVariables.getEstado());
		editor.commit();
    	
    }
    
    public static void guardarDatosOAS(Context AppCtx){
    	
    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
    	SharedPreferences.Editor editor = settings.edit();
    	// Pairs with recuperarDatosOAS(), which reads back false and 8 as defaults when these keys
    	// are missing.
    	editor.putBoolean("newOAS", CierreVariables.isNewOAS());
    	editor.putInt("random", CierreVariables.getLengRandom());
		editor.commit();
    	
    }
    
    public static void guardarTiempos(Context AppCtx, int tiempoReinicio, int tiempoTrial, int tiempoPrecierre){
    	
    	// The arguments are in minutes; both the stored and the in-memory values are in
    	// milliseconds.
    	int t_reinicio = conversionTimer(tiempoReinicio);
    	int t_trial = conversionTimer(tiempoTrial);
    	int t_precierre = conversionTimer(tiempoPrecierre);

    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// The app start time is saved as it is now, alongside the intervals, because
		// comprobarTiempoReiniciar() measures from it.
		editor.putLong("grtiempo_iniciado", CierreVariables.getTiempoAppIniciada());
		editor.putLong("grtiempo_reinicio", t_reinicio);
        editor.putLong("grtiempo_trial", t_trial);
        editor.putLong("grtiempo_precierre", t_precierre);
        editor.commit();
		
        // The in-memory values are updated too, so checks in this process see the new intervals
        // without a reload.
        CierreVariables.setTiempoReinicioApp(t_reinicio);
        CierreVariables.setTiempoAlertaTrial(t_trial);
        CierreVariables.setTiempoAlertaPrecierre(t_precierre);
                
    }
    
    public static void guardarAlertaTrial(Context AppCtx){

    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// Records when the trial alert was last shown; recuperarTiempos() restores it.
		editor.putLong("gralerta_trial", CierreVariables.getAlertaTrialMostrada());
		editor.commit();
		
    }
    
    public static void guardarAlertaPrecierre(Context AppCtx){

    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// Called by comprobarTiempoAlertaPrecierre() right after it stamps the current time, so
		// the interval still counts across restarts.
		editor.putLong("gralerta_precierre", CierreVariables.getAlertaPrecierreMostrada());
		editor.commit();
		
    }
    
	/* Metodo MD5 */
	protected static final String md5(final String s) {
		// Returns 32 lowercase hex characters. It returns an empty string only if the MD5
		// algorithm is unavailable.
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() without an argument encodes with the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (int i=0; i<messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0–255. A value such as 10 prints as
				// "a" and is padded to "0a", so every byte takes exactly two characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
				  h = "0" + h;
				  hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "md5() NoSuchAlgorithmException: " + e.getMessage());
		}
		return "";
	}	

    
    public static void notificacionTrial(Context ctx){

    	// Posts a notification stamped with the current time, titled with the app name and showing
    	// the remaining trial days.
    	NotificationsManager.createNotification(System.currentTimeMillis(), Variables.getAppName(), "Te restan " + CierreVariables.getDiasTrial() +" dias de Trial", "", ctx);
    	
    }
    
    public static String obtenerAttrLibre(Element element){
    	
    	// In DOM, a missing attribute reads as an empty string, which is normalized here to "0".
    	String libre = element.getAttribute("libre");
    	
    	// Any value other than exactly "1" becomes "0", so callers only ever get "0" or "1".
    	if(libre == null || !libre.equals("1"))
    		libre = "0";
    	else
    		libre = "1";
    	
    	return libre;
    }
    
    public static boolean obtenerLibre(Element element){
        
    	boolean result = false;
    	// Boolean form of obtenerAttrLibre(): true only when the attribute is exactly "1".
    	String libre = element.getAttribute("libre");
    	
    	if(libre != null && libre.equals("1"))
    		result = true;
    	
    	return result;
    }
    
    public static boolean obtenerTagLibre(Element element){
        
    	boolean result = false;
    	// Reads the "libre" value through DOMParser.dameValorActual rather than from an attribute,
    	// and is true only for exactly "1".
    	String libre = DOMParser.dameValorActual(element, "libre");
    	
    	if(libre != null && libre.equals("1"))
    		result = true;
    	
    	return result;
    }
    
    public static String obtenerTagLibre(Node itemNode){
    	
    	// String form of the element overload, built the same way: "1" or "0".
    	String libre = DOMParser.dameValorActual(itemNode, "libre");
    	
    	if(libre == null || !libre.equals("1"))
    		libre = "0";
    	else
    		libre = "1";
    	
    	return libre;
    }
    
    
    protected static String obtenerValorVerificador(){
    	
    	Date fechaActual = new Date();
    	// Pattern of hour (kk, 1–24), minutes, seconds, milliseconds, then day, month and year, in
    	// the device's default time zone. Millisecond resolution makes two calls in a row rarely
    	// produce the same text.
    	SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss SSS ddMMyyyy");
    	return sdf.format(fechaActual);
    }

        
    public static void recuperarDatosAcceso(){

    	// Reads back what guardarPaths() wrote. Missing strings become empty, retries default to 5
    	// and the timeout to 100.
    	SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
    	    	    	
        CierreVariables.setPathAccesoOpciones(settings.getString("grpath_accesoOpciones", ""));
    	CierreVariables.setUrlWSAcceso(settings.getString("grpath_validarAcceso", ""));
    	CierreVariables.setUrlWSAccesoGPS(settings.getString("grpath_validarAccesoGPS", ""));
    	CierreVariables.setPathAcceso(settings.getString("grpath_acceso", ""));
    	CierreVariables.setPathXMLEscape(settings.getString("grpath_escape", ""));
    	CierreVariables.setPathServiciosSubscriptor(settings.getString("grpath_servicios", ""));
    	CierreVariables.setUrlCheckWSAcceso(settings.getString("grpath_conexion", ""));
    	CierreVariables.setHeaderConexion(settings.getString("grheader_conexion", ""));
    	CierreVariables.setReintentos(settings.getInt("gr_reintentos", 5));
    	// This timeout is passed to hasActiveInternetConnection() as the connection timeout in
    	// milliseconds.
    	CierreVariables.setTimeout(settings.getInt("gr_timeout", 100));
    	CierreVariables.setDisableAuth(settings.getBoolean("gr_disableAuth", false));
    	CierreVariables.setWsKey(settings.getString("ws_key", ""));
    	CierreVariables.setOpenWSHit(settings.getString("gr_open_ws_hit", ""));
    	CierreVariables.setHitDeslogueo(settings.getString("gr_hit_deslogueo", ""));
    	// los datos del OAS
    	recuperarDatosOAS();
    	
    }

    /**
     * Recupera del SharedPreferences el string de tipo de esquema
     */
    public static void recuperarEsquema(){
    	// Reads the schema saved by guardarEsquema(); when the key is missing, CierreApp receives
    	// an empty string.
    	CierreApp.setEsquema(Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE).getString("esquema", ""));
    }

    /**
     * Guarda en SharedPreferences el string de tipo de esquema
     * @param esquema Esquema a guardar
     */
    public static void guardarEsquema(String esquema){
    	// Writes under the key that recuperarEsquema() reads.
    	SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("esquema",esquema);
    	editor.commit();
    }
    
    /**
     * Recupera (de shared preferences) variables del OAS. 
     */
    public static void recuperarDatosOAS(){

    	SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
    	    	    	
    	// Default 8 for "random" is what callers see until guardarDatosOAS() has run.
    	CierreVariables.setNewOAS(settings.getBoolean("newOAS", false));
    	CierreVariables.setLengRandom(settings.getInt("random", 8));

    }
        
    public static void recuperarDatosSuscripcion(){
    	
    	SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
    	
    	// Restores everything setSubscription() writes, plus trial flags and state. This class
    	// itself never writes "grcuenta_trial" or "grcuenta_alertaTrial".
    	String nombre = settings.getString("grcuenta_nombre", "");
    	String titular = settings.getString("grcuenta_titular", "");
    	String idSuscriptor = settings.getString("grcuenta_idSuscriptor", "");
    	String token = settings.getString("grcuenta_tokenSus", "");
    	String token_anterior = settings.getString("grcuenta_token", "");
    	boolean trial = settings.getBoolean("grcuenta_trial", false);
    	boolean alertaTrial = settings.getBoolean("grcuenta_alertaTrial", false);
    	// State defaults to 0, which comprobarRealizarComentarios() treats as allowing the
    	// previous token.
    	int estado = settings.getInt("grestado", 0);
    	
    	CierreVariables.setNombreCuenta(nombre);
    	CierreVariables.setTitularNombre(titular);
    	CierreVariables.setIdSuscriptor(idSuscriptor);
    	CierreVariables.setToken(token);
    	CierreVariables.setTokenAnterior(token_anterior);
    	CierreVariables.setTrial(trial);
    	CierreVariables.setAlertaTrial(alertaTrial);
    	CierreVariables.setEstado(estado);
    	
    }
    
    public static void recuperarTiempos(Context ctx){
    	
    	// Every default is 0, which makes the comprobar time methods reload again on each call
    	// until real values are saved.
    	SharedPreferences settings = ctx.getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
    	
    	CierreVariables.setTiempoAppIniciada(settings.getLong("grtiempo_iniciado", 0));
    	CierreVariables.setTiempoReinicioApp(settings.getLong("grtiempo_reinicio", 0));
    	CierreVariables.setTiempoAlertaTrial(settings.getLong("grtiempo_trial", 0));
    	CierreVariables.setTiempoAlertaPrecierre(settings.getLong("grtiempo_precierre", 0));
    	CierreVariables.setAlertaTrialMostrada(settings.getLong("gralerta_trial", 0));
    	CierreVariables.setAlertaPrecierreMostrada(settings.getLong("gralerta_precierre", 0));
    	
    }        
    
    public static void guardarPaths(){
    	    	
    	// Each key here must match recuperarDatosAcceso(), which reads them back.
    	SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("grpath_accesoOpciones", CierreVariables.getPathAccesoOpciones());
		// The value comes from getUrlWSAccesoVar(), but recuperarDatosAcceso() restores it through
		// setUrlWSAcceso().
		editor.putString("grpath_validarAcceso", CierreVariables.getUrlWSAccesoVar());
		editor.putString("grpath_validarAccesoGPS", CierreVariables.getUrlWSAccesoGPS());
		editor.putString("grpath_acceso", CierreVariables.getPathAcceso());
		editor.putString("grpath_escape", CierreVariables.getPathXMLEscape());
    	editor.putString("grpath_servicios", CierreVariables.getPathServiciosSubscriptor());
    	editor.putString("grpath_conexion", CierreVariables.getUrlCheckWSAcceso());
    	editor.putString("grheader_conexion", CierreVariables.getHeaderConexion());
    	editor.putInt("gr_reintentos", CierreVariables.getReintentos());
    	editor.putInt("gr_timeout", CierreVariables.getTimeout());
    	editor.putBoolean("gr_disableAuth", CierreVariables.isDisableAuth());
    	editor.putString("ws_key", CierreVariables.getWsKey());
    	editor.putString("gr_hit_deslogueo", CierreVariables.getHitDeslogueo());
    	editor.putString("gr_open_ws_hit", CierreVariables.getOpenWSHit());
    	editor.commit();
    	
    }
    
	/**
	 * Returns true when the top task has changed since the last check, or when a package
	 * containing "tallevel" is first recorded as the foreground app. In either case
	 * subscription and access data are reloaded from preferences.
	 */
	public static boolean verificarAppForeground(Activity activity){
		
		boolean result = false;
		
		// Initializes the global context on first use so that code relying on GRDroid works.
		if(!GRDroid.hasContext()){
			GRDroid.setContext(activity.getApplicationContext());
			Log.e(TAG, "verificarAppForeground(): setting AppContext!");
		}
				
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the package name of the top activity in the most recent task.
		String app = am.getRunningTasks(1).get(0).topActivity.getPackageName();

		// The first call with an empty record claims the current package, if it contains
		// "tallevel", as the app in the foreground.
		if((CierreApp.appForeground == null || CierreApp.appForeground.equals(""))){
			if(app.contains("tallevel")){
				CierreApp.appForeground = app;	
				result = true;
			}
		}

		// Any later call from a different package also counts as a change; the stored package is
		// not updated here.
		if(! (CierreApp.appForeground.equals(app)))
			result = true;
		
		// A change reloads the subscriber and access data, because another app may have updated
		// the shared preferences.
		if(result){	
			// recupera datos del Suscriptor, del Shared Preferences
			CierreUtilities.recuperarDatosSuscripcion();
			// recupera datos para el Acceso de los WS, del Shared Preferences
			CierreUtilities.recuperarDatosAcceso();
		}
		
		return result;
		
	}
    
    protected static boolean verificarFecha(Context ctx){
    	
    	boolean result = false;

    	// Comparing only day, month and year makes this return true at most once per calendar day.
    	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        String currentDate = sdf.format(new Date());

        SharedPreferences settings = ctx.getSharedPreferences("GR_Noticias_Cuenta", Context.MODE_PRIVATE);
        String fecha = settings.getString("grfecha_alerta", "");
        
        // The first call, with nothing stored, also differs, so it stores the date and returns
        // true.
        if(!fecha.equals(currentDate)){
        	SharedPreferences.Editor editor = settings.edit();
    		editor.putString("grfecha_alerta", currentDate);
    		editor.commit();
        	result = true;
        }
        
        return result;
    }
    
    protected static boolean verificarValorEncriptado(String valorEncriptado){
    	
		// Hashes the current CierreApp.valorVerificador with md5() and compares the hex text
		// exactly, so case matters.
		String m = md5(CierreApp.valorVerificador);
		
		return m.equals(valorEncriptado);
    }
    
    public static boolean comprobarRealizarComentarios(){
    	
    	boolean result = true;
    	
    	// Reloads from preferences first, so the answer reflects the saved data rather than stale
    	// values in memory.
    	recuperarDatosSuscripcion(); 
		if (CierreVariables.getIdSuscriptor() == null || CierreVariables.getIdSuscriptor().equals(""))
			result = false;
		else{
			// Allowed when the subscriber id exists and either the state is 0 with a previous
			// token present, or a current token is present.
			if ((CierreVariables.getEstado() == 0 && CierreVariables.getTokenAnterior() != null && !CierreVariables.getTokenAnterior().equals(""))  || 
					(CierreVariables.getToken() != null && !CierreVariables.getToken().equals("")))
				result = true;
			else
				result = false;
		}    	
    	
    	return result;    	
    }
    
    public static boolean comprobarIdSuscriptor(){
    	
    	boolean result = true;
    	
    	// Also reloads the subscription data into CierreVariables as a side effect.
    	recuperarDatosSuscripcion();
		if (CierreVariables.getIdSuscriptor() == null || CierreVariables.getIdSuscriptor().equals(""))
			result = false;
		
		return result;
    	
    }
    
    public static boolean comprobarMostrarSuscriptor(){

    	boolean result = false;
    	
		// True only for a current token with no previous token. Unlike the other checks, this one
		// does not reload from preferences.
		if (CierreVariables.getToken() != null && !CierreVariables.getToken().equals("")){
			if ((CierreVariables.getTokenAnterior() == null || CierreVariables.getTokenAnterior().equals("")))
				result = true;			
		}
    	
    	return result;
    	
    }
    
	protected static void comprobarPaths(Context ctx){
		// Reloads the access data only when either required path is null or empty, avoiding a read
		// on every call.
		if ( Utilities.isNullorEmpty(CierreVariables.getPathAccesoOpciones()) || 
			 Utilities.isNullorEmpty(CierreVariables.getPathAcceso()) )
			recuperarDatosAcceso();		
	}
    
    public static void intentAndroidNoticias(Activity act){

		Intent notifyIntent = new Intent(act, Activity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a matching activity already in the stack and removes
        // the ones above it, instead of stacking a new copy.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
        		Intent.FLAG_ACTIVITY_CLEAR_TOP);

		act.startActivity(notifyIntent);
    	
    }
        
    public static boolean comprobarTiempoReiniciar(Context ctx){
    	
    	Date tiempoActual = new Date();

		/*
		 *	obtiene valores desde el SharedPreferences
		 */
    	if (CierreVariables.getTiempoAppIniciada() == 0 || CierreVariables.getTiempoReinicioApp() == 0)
    		recuperarTiempos(ctx);
    	
    	// True once more time has passed since the app started than the restart interval. For
    	// example, with a 30-minute interval (1,800,000 ms) it becomes true 1,800,001 ms after the
    	// start.
    	return tiempoActual.getTime() - CierreVariables.getTiempoAppIniciada() > CierreVariables.getTiempoReinicioApp(); 
    	
    }    
    
    public static boolean comprobarTiempoAlertaPrecierre(Context ctx){
    	
    	boolean result = false;
    	Date tiempoActual = new Date();
    	
    	// If either value is still 0, it loads both from preferences; a stamp of 0 after loading
    	// makes the elapsed time huge, so the first check passes.
    	if (CierreVariables.getTiempoAlertaPrecierre() == 0 || CierreVariables.getAlertaPrecierreMostrada() == 0)
    		recuperarTiempos(ctx);
    	
    	// When the interval has passed, it stamps and saves the current time, so the alert fires
    	// at most once per interval, even across restarts.
    	if(tiempoActual.getTime() - CierreVariables.getAlertaPrecierreMostrada() > CierreVariables.getTiempoAlertaPrecierre()){
    		
    		CierreVariables.setAlertaPrecierreMostrada(tiempoActual.getTime());    		
            guardarAlertaPrecierre(ctx);
        	result = true;
    	}
    	
    	return result;
        	
    }    
    
	public static boolean hasActiveInternetConnection(Context context, String url) {
	  
	  boolean result = false;
	  try {
	     
		// A HEAD request fetches only the status and headers. An invalid URL makes the constructor
		// throw IllegalArgumentException, which is not caught here.
		HttpUriRequest request = new HttpHead(url);
		request.addHeader("user-agent", InfoGR.getUserAgent());
	    HttpParams httpParameters = new BasicHttpParams();
	    // With a timeout of 0 or less, the client's default connection timeout is kept.
	    if ( CierreVariables.getTimeout() > 0 )
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, CierreVariables.getTimeout());
	    HttpClient httpClient = new DefaultHttpClient(httpParameters);
	    HttpResponse response = httpClient.execute(request);
	    int resCode = response.getStatusLine().getStatusCode();		
	    Header contentType = response.getFirstHeader("Content-Type");
	    
	    // Success needs status 200 and a Content-Type header whose text contains the configured
	    // connection header value.
	    if( resCode == 200 && contentType != null && contentType.toString().contains(CierreVariables.getHeaderConexion()) )
	    	result = true;
		    
	  }catch (IOException e) {
	     // Only IOException is caught, and it leaves the result false.
	     Log.e(TAG, "hasActiveInternetConnection() IOException: Error en conexion de tiff. " + e.getMessage());
	  }
	  
	  return result;
	  
	}
	
    /**
     * Guarda en las SharedPreferences la variable de clase CierreVariables reintentosRestantes.
     * @param AppCtx Contexto de la App
     */
    public static void guardarReintentoWS(Context AppCtx){
    	
    	// Saves the remaining retries under "reintentos_WS", a key no method in this class reads
    	// back.
    	SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("reintentos_WS", CierreVariables.getReintentosRestantes());
		editor.commit();
    	
    }	
	
}
