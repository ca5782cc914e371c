package com.tallevel.grdroid;

import android.content.Context;
import android.provider.Settings;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.telephony.TelephonyManager;

import com.tallevel.grdroid.cierre.CierreApp;
import com.tallevel.grdroid.cierre.CierreParser;
import com.tallevel.grdroid.cierre.CierreUtilities;
import com.tallevel.grdroid.grid.GRID;
import com.tallevel.grdroid.grid.GRIDParser;
import com.tallevel.grdroid.imagenes.ImageParser;
import com.tallevel.grdroid.infostats.InfoStats;
import com.tallevel.grdroid.infostats.InfoStatsParser;
import com.tallevel.grdroid.infostats.InfoStatsVariables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.reinicioapp.ReiniciarAppParser;
import com.tallevel.grdroid.utilerias.Connectivity;
import com.tallevel.grdroid.utilerias.InfoGR;

/**
 * Static entry point of the library: stores configuration, registers module parsers on the config
 * XML and starts the enabled modules once it is parsed.
 */
public final class GRDroid {

	private static final byte COMPLETA = 1;
	private static final byte BASICA = 2;
	
	private static final String TAG = "GRDroid";	
	private static byte tipoLib;
	
	private static boolean gridActivado = false;
	private static boolean infostatsActivado = false;
	private static boolean cierreActivado = false;
	
	/**
	 * 
	 * @param contexto application context
	 */
	public static void setContext(Context contexto) {
		Variables.setContext(contexto);
	}
	
	public static boolean hasContext() {
		return (Variables.getContext() != null);
	}
	
	/**
	 * Contructor de la libreria en su version "Basica", donde solo se requiere definir el Contexto de la aplicaci&oacute;n.
	 * @param contexto Contexto de la aplicacion (Variable de clase Activity)
	 */
	public static void libreriaBasica(Context contexto){
		Variables.setContext(contexto);
		tipoLib = BASICA;
	}
	
	/**
	 * Contructor de la libreria en su versi&oacute;n "Completa", donde se requieren los siguientes datos para su ejecuci&oacute;n.
	 * @param mContext  Contexto de la aplicaci&oacute;n (Variable de clase Activity)
	 * @param idGrupo ID de grupo
	 * @param appVersion XX.XX.XX
	 * @param appName nombre de la app que no lleva espacios y debe estar en minúsculas. ej. tabascohoy
	 * @param plazaId  ID de la plaza
	 * @param plazaDesc  nombre de la plaza (explicativo y en mayusculas)
	 * @param grcIdCom ID asignado al SDK para Infostats
	 * @param grcIdElem ID asignado al SDK para Infostats
	 * @param storageDirectory Nombre del directorio donde se guardara informacion interna de la app (en caso de ser almacenado en el storage externo).
	 * @param installDirectory Nombre del directorio donde se guardara informacion interna de la app (en caso de ser almacenado en el storage interno).
	 */
	public static void libreriaCompleta(Context mContext,
			 					String idGrupo, 
			 					String appVersion, 
			 					String appName, 
			 					String plazaId, 
			 					String plazaDesc, 
			 					String grcIdCom, 
			 					String grcIdElem,
			 					String storageDirectory,
			 					String installDirectory) {	
		Variables.setContext(mContext);
		Variables.setIdGrupo(idGrupo);
		Variables.setAppVersion(appVersion);
		Variables.setAppName(appName);
		Variables.setPlazaId(plazaId);
		Variables.setAppPackageDesc(plazaDesc);		
		InfoStatsVariables.setGrcIdCom(grcIdCom);
		InfoStatsVariables.setGrcIdElem(grcIdElem);
		Variables.setStorageDirectory(storageDirectory);
		Variables.setInstallDirectory(installDirectory);
		tipoLib = COMPLETA;
	}
	
	/**
	 * Registra los parsers de los m&oacute;dulos activados sobre el XML de configuraci&oacute;n. Requiere Activar los m&oacute;dulos respectivos con los metodos est&aacute;ticos <b>activarXXX()</b> de esta librería.
	 * @param element Elemento Raíz del XML procesado.
	 * */
	public static void setConfigElement(RootElement element) {
		// Cierre and Infostats both depend on GRID, so turning on either one also registers the
		// GRID parser.
		if(cierreActivado){
			cargarCierre(element);
			gridActivado = true;
		}
		
		if(infostatsActivado){
			cargarInfostats(element);
			gridActivado = true;
		}
		
		if(gridActivado)
			cargarGrid(element);
		
		cargarImagen(element);
		cargarReiniciarApp(element);
		
		// Modules start only after the whole root element is parsed, so their parsers have already
		// filled in their settings.
		element.setEndElementListener(new EndElementListener() {
		    @Override
		    public void end() {
		    	GRDroid.inicializar();
		    }
		});
	}
	
	public static void inicializar() {
		// Only Cierre and Infostats need device identifiers; the telephony ID is used when
		// available, otherwise ANDROID_ID.
		if(cierreActivado || infostatsActivado){
			Context contexto = Variables.getContext(); 
			TelephonyManager mTelephony = (TelephonyManager)contexto.getSystemService(Context.TELEPHONY_SERVICE);
			if(mTelephony.getDeviceId() != null){
				Variables.setAndroidDeviceId(mTelephony.getDeviceId());
			}else{
				Variables.setAndroidDeviceId(Settings.Secure.getString(
						contexto.getApplicationContext().getContentResolver(),
				        Settings.Secure.ANDROID_ID));
			}				
			Variables.setUid1(InfoGR.CreateDeviceID());
			Variables.setUid2(InfoGR.CreateDeviceID2());
		}
		
		if(cierreActivado || infostatsActivado || gridActivado)
			GRID.inicializar();
		
		if(cierreActivado){
			// The schema is downloaded only when online; the recover calls below still run offline
			// and read whatever was saved earlier.
			if(Connectivity.getInstance().isOnline()){
				CierreApp.DownloadXMLEsquema(Variables.getEsquemaId(Variables.getPlazaId()));			
				CierreUtilities.guardarPaths();
			}			
			CierreUtilities.recuperarEsquema();
			CierreUtilities.recuperarDatosAcceso();
			CierreApp.validarAccesoInicioApp();
			CierreApp.iniciarCierre();
			
		}
	}

	
	private static void cargarCierre(RootElement element){
		@SuppressWarnings("unused")
		CierreParser parser = new CierreParser(element);
	}
	private static void cargarInfostats(RootElement element){
		@SuppressWarnings("unused")
		InfoStatsParser parser = new InfoStatsParser(element);
	}
	private static void cargarGrid(RootElement element){
		@SuppressWarnings("unused")
		GRIDParser parser = new GRIDParser(element);
	}
	private static void cargarImagen(RootElement element){
		@SuppressWarnings("unused")
		ImageParser parser = new ImageParser(element);
	}
	private static void cargarReiniciarApp(RootElement element){
		@SuppressWarnings("unused")
		ReiniciarAppParser parser = new ReiniciarAppParser(element);
	}
	
	/**
	 * Activa el servicio de Cierre de Edición.
	 * */
	public static void activarCierre(){
		cierreActivado = true;
		validaContructorCorrecto();
	}
	
	public static void activarGRID(){
		gridActivado = true;
		validaContructorCorrecto();
	}
	
	/**
	 * Activa el servicio de Infostats.
	 * */
	public static void activarInfostats(){
		infostatsActivado = true;		
		validaContructorCorrecto();
	}
	
	private static void validaContructorCorrecto() {
		// Cierre or Infostats require libreriaCompleta; the mismatch is only logged, and the
		// activation still happens.
		boolean invalido = (cierreActivado || infostatsActivado) ?
				tipoLib == COMPLETA ? false : true 
				:
					false;
		if(invalido)
			Log.e(TAG,"GRDRoid Library has been defined with incorrect  parameters.");
	}

	
	public static void hitInfostats(String descripcion, String categoria, String subCategoria, String url){
		// Offline hits are dropped and not queued.
		if(Connectivity.getInstance().isOnline()){
			InfoStats info = new InfoStats(Variables.getAndroidDeviceId(),
											InfoStatsVariables.getGrcIdCom(), 
											Variables.getIdGrupo(),
											InfoStatsVariables.getGrcIdElem(), 
											categoria, 
											subCategoria, 
											url, 
											descripcion);
			info.execHttpGet();
		}
	}
}
