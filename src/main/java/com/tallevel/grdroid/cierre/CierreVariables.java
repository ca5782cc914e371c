/*
 * Holds process-wide account, session, trial and web-service settings as static fields with static
 * getters and setters; no instance is ever needed. Most values live only in memory and start from
 * the initializers below, so they return to those defaults when the process restarts. Four values
 * (the keys path_ws_comentarios, path_registro_comentarios, reintentos_WS and max_reintentos_WS)
 * are instead read from and written to the PREFS_CUENTA SharedPreferences file on every call, so
 * they survive restarts. getUrlWSAcceso is the one getter that chooses between two stored fields
 * instead of returning a single one.
 */
package com.tallevel.grdroid.cierre;

import android.content.SharedPreferences;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.utilerias.Utilities;

public class CierreVariables {

	/**
	 * String fields start as empty strings rather than null, so their getters return "" until a
	 * setter runs. A setter can still store null, and only getToken and getTokenAnterior turn a
	 * stored null back into "".
	 */
	private static String nombreCuenta = "";
	private static String idSuscriptor = "";
	private static String titularNombre = "";
	private static String token = "";
	private static String tokenAnterior = "";
	private static String headerConexion = "";
	private static String hitDeslogueo = "";
	
	private static String nombreComentarios = "";
	private static String eMail = "";
	private static String localidad = ""; 
	
	/**
	 * trial has no initializer, so it starts as false through the language default, the same as
	 * appAbierta below.
	 */
	private static boolean trial;
	private static boolean disableAuth = false;
	private static boolean alertaTrial = false;
	private static String diasTrial = "";
	private static boolean newOAS = true;
	/**
	 * lengRandom and sleepTime default to 8 and 200 and can be replaced through their setters;
	 * nothing in this class reads them.
	 */
	private static int lengRandom = 8;
	private static int sleepTime = 200;
	
	private static String wsKey = "";
	private static String openWSHit = "";
	
	/**
	 * autenticacion is kept as a String starting at "0", not as a number or boolean.
	 */
	private static String autenticacion = "0";
	private static boolean appAbierta;
	private static int estado = 0;
	
	/**
	 * These long values all start at 0 and are only stored and returned; this class does no time
	 * arithmetic on them.
	 */
	private static long tiempoReinicioApp = 0;
	private static long tiempoAlertaTrial = 0;
	private static long tiempoAlertaPrecierre = 0;
	private static long alertaTrialMostrada = 0;
	private static long alertaPrecierreMostrada = 0;
	
	private static int conteo = 0;
	
	/**
	 * Defaults are 5 retries and a timeout of 20000 (1000 * 20). These in-memory values are
	 * separate from the reintentos_WS and max_reintentos_WS preference counters at the end of the
	 * class.
	 */
	private static int reintentos = 5;
	private static int timeout = 1000 * 20;
	
	private static long tiempoAppIniciada = 0;
	
	private static String pathAcceso = "";
	private static String pathPreCierre = "";
	private static String pathAccesoOpciones = "";
	private static String pathEsquema = "";
	private static String pathXMLEscape = "";
	private static String pathServiciosSubscriptor = "";
	
	/**
	 * Names of SharedPreferences files. Only PREFS_CUENTA is opened inside this class, by the
	 * preference-backed accessors at the end.
	 */
	public final static String PREFS_CUENTA = "GR_Noticias_Cuenta";
	public final static String PREFS_ARTICULO = "GR_Noticias_Articulo";
	public final static String PREFS_BUSQUEDA = "GR_Noticias_Busqueda";
	public final static String PREFS_ADS = "GR_Noticias_Ads";
	
	
	public static String getNombreCuenta() {
		return nombreCuenta;
	}

	public static void setNombreCuenta(String nombreCuenta) {
		CierreVariables.nombreCuenta = nombreCuenta;
	}

	public static String getIdSuscriptor() {
		return idSuscriptor;
	}

	public static void setIdSuscriptor(String idSuscriptor) {
		CierreVariables.idSuscriptor = idSuscriptor;
	}

	public static String getTitularNombre() {
		return titularNombre;
	}

	public static void setTitularNombre(String titularNombre) {
		CierreVariables.titularNombre = titularNombre;
	}

	/**
	 * Maps a stored null to "", so callers can use the result without a null check;
	 * getTokenAnterior does the same for the previous token.
	 */
	public static String getToken() {
		return token != null ? token : "";
	}
	
	public static void setToken(String token) {
		CierreVariables.token = token;
	}
	
	public static String getTokenAnterior() {
		return tokenAnterior != null ? tokenAnterior : "";
	}
	
	public static void setTokenAnterior(String tokenAnterior) {
		CierreVariables.tokenAnterior = tokenAnterior;
	}

	public static boolean isTrial() {
		return trial;
	}
	
	public static void setTrial(boolean trial) {
		CierreVariables.trial = trial;
	}
	
	public static boolean isAlertaTrial() {
		return alertaTrial;
	}
	
	public static void setAlertaTrial(boolean alertaTrial) {
		CierreVariables.alertaTrial = alertaTrial;
	}

	public static String getDiasTrial() {
		return diasTrial;
	}

	public static void setDiasTrial(String diasTrial) {
		CierreVariables.diasTrial = diasTrial;
	}
	
	public static boolean isAppAbierta() {
		return appAbierta;
	}

	public static void setAppAbierta(boolean appAbierta) {
		CierreVariables.appAbierta = appAbierta;
	}

	public static String getAutenticacion() {
		return autenticacion;
	}

	public static void setAutenticacion(String autenticacion) {
		CierreVariables.autenticacion = autenticacion;
	}

	public static int getEstado() {
		return estado;
	}

	public static void setEstado(int estado) {
		CierreVariables.estado = estado;
	}

	public static long getTiempoReinicioApp() {
		return tiempoReinicioApp;
	}

	public static void setTiempoReinicioApp(long tiempoReinicioApp) {
		CierreVariables.tiempoReinicioApp = tiempoReinicioApp;
	}
	
	public static long getTiempoAlertaTrial() {
		return tiempoAlertaTrial;
	}

	public static void setTiempoAlertaTrial(long tiempoAlertaTrial) {
		CierreVariables.tiempoAlertaTrial = tiempoAlertaTrial;
	}
	
	public static long getTiempoAlertaPrecierre() {
		return tiempoAlertaPrecierre;
	}

	public static void setTiempoAlertaPrecierre(long tiempoAlertaPrecierre) {
		CierreVariables.tiempoAlertaPrecierre = tiempoAlertaPrecierre;
	}

	public static long getAlertaTrialMostrada() {
		return alertaTrialMostrada;
	}

	public static void setAlertaTrialMostrada(long alertaTrialMostrada) {
		CierreVariables.alertaTrialMostrada = alertaTrialMostrada;
	}
	
	public static long getAlertaPrecierreMostrada() {
		return alertaPrecierreMostrada;
	}

	public static void setAlertaPrecierreMostrada(long alertaPrecierreMostrada) {
		CierreVariables.alertaPrecierreMostrada = alertaPrecierreMostrada;
	}

	public static int getConteo() {
		return conteo;
	}
	
	public static void setConteo(int conteo) {
		CierreVariables.conteo = conteo;
	}

	public static long getTiempoAppIniciada() {
		return tiempoAppIniciada;
	}

	public static void setTiempoAppIniciada(long tiempoAppIniciada) {
		CierreVariables.tiempoAppIniciada = tiempoAppIniciada;
	}

	public static String getPathAcceso() {
		return pathAcceso;
	}

	public static void setPathAcceso(String pathAcceso) {
		CierreVariables.pathAcceso = pathAcceso;
	}

	public static String getPathPreCierre() {
		return pathPreCierre;
	}

	public static void setPathPreCierre(String pathPreCierre) {
		CierreVariables.pathPreCierre = pathPreCierre;
	}

	public static String getPathAccesoOpciones() {
		return pathAccesoOpciones;
	}

	public static void setPathAccesoOpciones(String pathAccesoOpciones) {
		CierreVariables.pathAccesoOpciones = pathAccesoOpciones;
	}

	public static String getPathEsquema() {
		return pathEsquema;
	}

	public static void setPathEsquema(String pathEsquema) {
		CierreVariables.pathEsquema = pathEsquema;
	}

	public static String getPathXMLEscape() {
		return pathXMLEscape;
	}

	public static void setPathXMLEscape(String pathXMLEscape) {
		CierreVariables.pathXMLEscape = pathXMLEscape;
	}

	public static String getPathServiciosSubscriptor() {
		return pathServiciosSubscriptor;
	}

	public static void setPathServiciosSubscriptor(String pathServiciosSubscriptor) {
		CierreVariables.pathServiciosSubscriptor = pathServiciosSubscriptor;
	}

	/**
	 * These four URL fields have no initializer, so unlike the other strings they are null until a
	 * setter runs.
	 */
	private static String urlWSAcceso;
	private static String urlWSElimina;
	private static String urlWSAccesoGPS;
	private static String urlCheckWSAcceso;
	
	/**
	 * Whenever Utilities.isNullorEmpty(urlWSAccesoGPS) returns false, the GPS URL replaces the
	 * plain one for every caller of this getter. Example: with urlWSAcceso "A" and urlWSAccesoGPS
	 * "B", and that check false, this returns "B" while getUrlWSAccesoVar still returns "A".
	 */
	public static String getUrlWSAcceso() {
		if (Utilities.isNullorEmpty(urlWSAccesoGPS)) {
			return urlWSAcceso;
		}
		else {
			return urlWSAccesoGPS;
		}
	}
	
	/**
	 * Returns urlWSAcceso directly, bypassing the GPS override applied by getUrlWSAcceso.
	 */
	public static String getUrlWSAccesoVar() {
		return urlWSAcceso;
	}
	
	public static void setUrlWSAcceso(String urlWSAcceso) {
		CierreVariables.urlWSAcceso = urlWSAcceso;
	}
	
	public static void setUrlWSAccesoGPS(String urlWSAcceso) {
		CierreVariables.urlWSAccesoGPS = urlWSAcceso;
	}
	
	public static String getUrlWSAccesoGPS() {
		return urlWSAccesoGPS;
	}
	
	public static String getUrlWSElimina() {
		return urlWSElimina;
	}

	public static void setUrlWSElimina(String urlWSElimina) {
		CierreVariables.urlWSElimina = urlWSElimina;
	}
	
	public static String getUrlCheckWSAcceso() {
		return urlCheckWSAcceso;
	}

	public static void setUrlCheckWSAcceso(String urlCheckWSAcceso) {
		CierreVariables.urlCheckWSAcceso = urlCheckWSAcceso;
	}
	
	public static int getReintentos() {
		return reintentos;
	}
	
	public static void setReintentos(int reintentos) {
		CierreVariables.reintentos = reintentos;
	}
	
	public static int getTimeout() {
		return timeout;
	}
	
	public static void setTimeout(int timeout) {
		CierreVariables.timeout = timeout;
	}
	
	public static String getNombreComentarios() {
		return nombreComentarios;
	}

	public static void setNombreComentarios(String nombreComentarios) {
		CierreVariables.nombreComentarios = nombreComentarios;
	}

	public static String geteMail() {
		return eMail;
	}

	public static void seteMail(String eMail) {
		CierreVariables.eMail = eMail;
	}
	
	public static String getLocalidad() {
		return localidad;
	}
	
	public static void setLocalidad(String localidad) {
		CierreVariables.localidad = localidad;
	}
	
	public static boolean isDisableAuth() {
		return disableAuth;
	}

	public static void setDisableAuth(boolean disableAuth) {
		CierreVariables.disableAuth = disableAuth;
	}

	public static String getHeaderConexion() {
		return headerConexion;
	}
	public static void setHeaderConexion(String headerConexion) {
		CierreVariables.headerConexion = headerConexion;
	}

	public static String getHitDeslogueo() {
		return hitDeslogueo;
	}

	public static void setHitDeslogueo(String hitDeslogueo) {
		CierreVariables.hitDeslogueo = hitDeslogueo;
	}

	public static boolean isNewOAS() {
		return newOAS;
	}
	
	public static void setNewOAS(boolean newOAS) {
		CierreVariables.newOAS = newOAS;
	}
	
	public static int getLengRandom() {
		return lengRandom;
	}
	
	public static void setLengRandom(int lengRandom) {
		CierreVariables.lengRandom = lengRandom;
	}

	public static String getWsKey() {
		return wsKey;
	}
	
	public static void setWsKey(String wsKey) {
		CierreVariables.wsKey = wsKey;
	}

	public static String getOpenWSHit() {
		return openWSHit;
	}
	
	public static void setOpenWSHit(String openWSHit) {
		CierreVariables.openWSHit = openWSHit;
	}

	public static int getSleepTime() {
		return sleepTime;
	}
	
	public static void setSleepTime(int sleepTime) {
		CierreVariables.sleepTime = sleepTime;
	}
	
	/**
	 * Reads the value fresh from PREFS_CUENTA (mode 0, private) on each call and returns "" if the
	 * key was never written. Every preference-backed accessor needs Variables.getContext() to
	 * return a Context at the moment it is called.
	 */
	public static String getPathWSComentarios() {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		return settings.getString("path_ws_comentarios", "");
	}
	
	/**
	 * commit() writes the change synchronously on the calling thread before returning, so the
	 * value is persisted by the time this method ends.
	 */
	public static void setPathWSComentarios(String pathWSComentarios) {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("path_ws_comentarios", pathWSComentarios);
		editor.commit();
	}
	
	public static String getPathWSRegistroComentarios() {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		return settings.getString("path_registro_comentarios", "");
	}
	
	public static void setPathWSRegistroComentarios(String pathWSRegistroComentarios) {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("path_registro_comentarios", pathWSRegistroComentarios);
		editor.commit();
	}
	
	/**
	 * Returns 0 when reintentos_WS has never been stored.
	 */
	public static int getReintentosRestantes() {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		return settings.getInt("reintentos_WS", 0);
	}
	
	public static void setReintentosRestantes(int reintentosRestantes) {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("reintentos_WS", reintentosRestantes);
		editor.commit();
	}
	
	/**
	 * Same pattern with key max_reintentos_WS and default 0. The two counters are stored
	 * independently, and nothing here keeps the remaining count at or below the maximum.
	 */
	public static int getMaxReintentosRestantes() {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		return settings.getInt("max_reintentos_WS", 0);
	}
	
	public static void setMaxReintentosRestantes(int maxReintentosRestantes) {
		SharedPreferences settings = Variables.getContext().getSharedPreferences(CierreVariables.PREFS_CUENTA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("max_reintentos_WS", maxReintentosRestantes);
		editor.commit();
	}
}
