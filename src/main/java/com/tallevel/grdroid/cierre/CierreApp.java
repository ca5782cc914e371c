package com.tallevel.grdroid.cierre;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.conexion.HttpGetResponse;
import com.tallevel.grdroid.gps.GPS;
import com.tallevel.grdroid.grid.GRID;
import com.tallevel.grdroid.interfaces.VerificarAccesoListener;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Connectivity;
import com.tallevel.grdroid.utilerias.InfoGR;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Esta clase proporciona m&eacute;todos para el manejo y validaci&oacute;n de los datos del usuario, puede llamar
 * a webviews de validaci&oacute;n de suscripci&oacute;n. 
 * Para realizar correctamente el cierre, hay que tener un <i>Context</i> de la aplicaci&oacute;n,
 * normalmente es desde una <i>Activity</i>, al mencionarse <i>App Context</i> se refiere a la aplicaci&oacute;n, 
 * esto es por que diferentes componentes en un mismo paquete necesitan leer y escribir datos en una ubicaci&oacute;n
 * com&uacute;n. Se puede conseguir mediante <b><i>getApplicationContext()</i></b> o similar.
 * <br>Valores que puedes establecer con esta clase:
 * <br><li>URL Estatus
 * <br><li>Esquema
 * <br><li>Fase de Prueba
 * <br><li>Mensajes
 * <br>
 */
public final class CierreApp {
	
	/**
	 * Codigo que se utiliza cuando coneccion HTTP es OK
	 * perteneciente a CierreApp.OK_CODE y  ErrorConexion
	 */ 
	public static final int OK_CODE = 200;
	
	/** Codigo para cuando se tiene suscripción y Navega. */
	public static final int RESULT_SUSCRIPTOR = 3;
	
	/** Codigo para cuando NO se tiene suscripci&oacute;n y Navega. */
	public static final int RESULT_NO_SUSCRIPTOR = 2;
	
	/** Codigo para cuando Coneccion HTTP totalmente correcto. */
	public static final int RESULT_OK = 1;
	
	/** Codigo para cuando Coneccion HTTP totalmente correcto y navega. */
	public static final int RESULT_TRIAL = 5;
	
	/** Codigo para cuando existe un error o no tiene autorizacion para leer. */
	public static final int RESULT_ERROR = 0;
	
	
	private static final String TAG = "CierreApp";
		
	private static final String URL_GRAFICOS = "http://www.graficos.example/libre/Graficos/IMGs"; 
	
	private static CierreDialog dialogWebViewCierre;
	
	
	/** Aplicacion sobre la que se ejecutara el dialogWebView.
	 */
	protected static String appForeground = "";
	
	/**
	 * Alamacena el UserAgent.
	 *
	 */
	private static String userAgent;
	
	
	private static Thread threadVerificarAcceso;
	private static VerificarAccesoListener verificaAccesoListener;
	private static boolean conexionActiva = false;
	private static String storedGRID;
	/**
	 * Almacena los mensajes enviados por el Webservice de acceso.
	 */
	private static String mensaje = "", estatus = "", urlEstatus = "", grcuenta = "", usuarioInfostats = "";
	private static String esquema = "false-false-false-false-false-false-false-false";
	
	/**
	 * Valor verificador (llaveScroll) 
	 */
	protected static String valorVerificador = "";
	
	/**
	 * Variable de resultado del cierre 
	 * */
	public static boolean resultCierre = false;
	
	private static final int DURACION_WVCIERRE = 4000;
	
	private CierreApp() {}
	
	
	/**
	 * Obtiene el esquema utilizado en la aplicaci&oacute;n .
	 */
	public static String getEsquema() {
		return esquema;
	}
	
	
	/**
	 * Establece los esquemas de la aplicacion.
	 * @param esquema <i>String</i> de esquemas.
	 */
	public static void setEsquema(String esquema) {
		CierreApp.esquema = esquema;
	}
	
	
	/**
	 * Metodo para inicializar el cierre. Debe invocarse antes de realizar cualquier acci&oacute;n.
	 */
	public static void iniciarCierre() {
		
		// Drops the reference without dismissing a dialog that may still be showing.
		dialogWebViewCierre = null;
		urlEstatus = "";
		conexionActiva = false;
		appForeground = "com.tallevel." + Variables.getAppPackageDesc();
		threadVerificarAcceso = null;
	}
	
	
	/**
	 * Cierra el di&aacute;logo de cierre
	 */
	public static void closeAlertDialog() {
		if (dialogWebViewCierre != null) {
			dialogWebViewCierre.dismiss();
			// Clearing the reference lets the mostrar methods, which only open a dialog when none
			// is held, open another one.
			dialogWebViewCierre = null;
		}
	}
	
	
	/**
	 * Metodo que destruye al cierre. Debe invocarse oportunamente despues de utilizar el SDK
	 */
	public static void destroyAlertDialog() {
		
		if (dialogWebViewCierre != null) {
			dialogWebViewCierre.dismiss();
			dialogWebViewCierre = null;
		}
		
	}
	
	
	
	/**
	 * Comprueba que la suscripci&oacute;n es v&aacute;lida.
	 * @param AppCtx Contexto de aplicaci&oacute;n .
	 * @return Retorna <i>true</i> si la suscripci&oacute;n es valida.
	 */
	public static boolean comprobarSubscripcion(Context AppCtx)	{
			
		// Reloads the stored subscription data before testing; the Context is not used.
		CierreUtilities.recuperarDatosSuscripcion();
	
		// Estado 0, a kept token, trial or an open app each count as a valid subscription.
		if(CierreVariables.getEstado() == 0 || (CierreVariables.getToken() != null && !CierreVariables.getToken().equals("")) || CierreVariables.isTrial() || CierreVariables.isAppAbierta())
			return true;
		
		return false;
	}
	
	/**
	 * Comprueba si debe mostrarse el WebView del suscriptor.
	 * @return Retorna <i>true</i> si se tiene token o periodo de prueba y la aplicaci&oacute;n no est&aacute; abierta.
	 */
	public static boolean comprobarMostrarWebViewSuscriptor() {
		
		// Tests the values in memory without reloading them.
		if(CierreVariables.getEstado() != 0 && ((CierreVariables.getToken() != null && !CierreVariables.getToken().equals("")) || CierreVariables.isTrial()) && !CierreVariables.isAppAbierta())
			return true;
		
		return false;
	}
	
	
	
	/**
	 * Conexi&oacute;n para acceso al sistema de suscripci&oacute;n.
	 * @param httppost <i>HttpPost</i> con el post a realizar.
	 * @return <i>Document</i> del XML leido de la respuesta de la conexi&oacute;n.
	 * @throws ErrorConexion
	 */
	private static Document conexion(HttpPost httppost) throws ErrorConexion {

		HttpResponse response;
		DocumentBuilderFactory dbf;
		Document doc = null;

		// A new client is created on every call, so attempts share no connection state.
		HttpClient httpclient = new DefaultHttpClient();

		httppost.setHeader("user-agent", userAgent);
		
		try {
			response = httpclient.execute(httppost);
						
			// Any status other than 200, or a missing status line, is a connection error and the
			// body is not read.
			if (response == null || response.getStatusLine() == null || response.getStatusLine().getStatusCode() != OK_CODE)
				throw  new ErrorConexion(new Throwable());
		
			dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			// Obtenemos un objeto Documento a partir del contenido de la respuesta
			doc = db.parse(response.getEntity().getContent());
				
			if(doc==null || doc.getDocumentElement() == null)
				throw new ErrorConexion();
			
			doc.getDocumentElement().normalize();
			
			

		} catch (ParserConfigurationException e) {
			throw new ErrorConexion(e);
		} catch (SAXException e) {
			throw new ErrorConexion(e);
		} catch (ClientProtocolException e) {
			throw new ErrorConexion(e);
		} catch (IOException e) {
			throw new ErrorConexion(e);
		} 
		
		
		return doc;
	}

	/**
	 * Conexi&oacute;n al acceso de suscripci&oacute;n.
	 * @param usuario Usuario de la cuenta
	 * @param password Password de la cuenta
	 * @param AppCtx Contexto de aplicaci&oacute;n .
	 * @return Resultado del acceso de la cuenta.
	 * @throws ErrorConexion
	 */
	private static boolean conexionValidaAcceso(String usuario, String password, Context AppCtx) throws ErrorConexion {
		
		SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta",Context.MODE_PRIVATE);
		String Longitud=settings.getString("grcuenta_longitude", "");
		String Latitud=settings.getString("grcuenta_latitude", "");
		Log.i(TAG,"conexionValidaAcceso: grcuenta_longitude :: "+Longitud+",grcuenta_latitude :: "+Latitud);
		String encriptado="";
		if(Longitud.length()>0 && Latitud.length()>0){
			encriptado=GPS.EncriptALfaNum(Latitud)+"_"+GPS.EncriptALfaNum(Longitud);
		}
		Log.i(TAG,"conexionValidaAcceso: encriptado :: "+encriptado);
		HttpPost httppost = new HttpPost(CierreVariables.getUrlWSAcceso());
		Document doc = null;
		NodeList listaNodo;
		
		boolean result = false;
		
		valorVerificador = CierreUtilities.obtenerValorVerificador();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(12);
		
		nameValuePairs.add(new BasicNameValuePair("cuenta", usuario));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("VersionAPP", Variables.getAppVersion()));
		
		nameValuePairs.add(new BasicNameValuePair("TokenAPP", CierreVariables.getToken()));
		
		nameValuePairs.add(new BasicNameValuePair("IdAPP", Variables.getIdGrupo()));
		nameValuePairs.add(new BasicNameValuePair("IdDispositivo", InfoGR.CreateDeviceID()));
		nameValuePairs.add(new BasicNameValuePair("IdDispositivo2", InfoGR.CreateDeviceID2()));
		nameValuePairs.add(new BasicNameValuePair("fiendlyName", InfoGR.getModel()));
		
		nameValuePairs.add(new BasicNameValuePair("horaAcceso", valorVerificador));
		
		storedGRID = GRID.getStoredGRID();
		nameValuePairs.add(new BasicNameValuePair("grid", storedGRID));
		// The encoded coordinates are sent only when a GPS access URL is configured; otherwise the
		// stored coordinates are cleared.
		if(!Utilities.isNullorEmpty(CierreVariables.getUrlWSAccesoGPS())){
			nameValuePairs.add(new BasicNameValuePair("eli", encriptado));
		}else{
			SharedPreferences.Editor editor = settings.edit();
    		editor.putString("grcuenta_longitude", "");
    		editor.putString("grcuenta_latitude", "");
    		editor.commit();
		}
		
		// Se registran los parametros sin password ni token
		List<NameValuePair> parametrosLog = new ArrayList<NameValuePair>(nameValuePairs.size());
		for (NameValuePair par : nameValuePairs) {
			if (!par.getName().equals("password") && !par.getName().equals("TokenAPP"))
				parametrosLog.add(par);
		}
		Log.d(TAG, "conexionValidaAcceso:: " + parametrosLog);
		
		try {

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// userAgent must be set before the loop, because conexion() copies the static field
			// into the request header.
			userAgent = "Android" + "/" + Variables.getIdGrupo() + "/" + Variables.getAppVersion();
			boolean conexion = false;
			if (Connectivity.getInstance().isOnline()){
			
				// If getReintentos() is zero or the device is offline, no request is made. In that
				// case doc stays null and the method returns false without throwing. The pause
				// also runs after the last failed attempt.
				for (int k = 0; k < CierreVariables.getReintentos() ; k++) {
					try {
						Log.d(TAG, "conexionValidaAcceso: Intento # " + (k+1));
						doc = conexion(httppost);
						conexion = true;
					}catch(ErrorConexion CE){}
	        		
					if (conexion) break;
					
					try {
						Thread.sleep(CierreVariables.getTimeout());
					} catch (InterruptedException e) {
						Log.e(TAG, "conexionValidaAcceso: " + e.getMessage());
					}
				}
			
			}
			
			if (doc != null) {
				listaNodo = DOMParser.dameListadeNodos(doc, "returnObjectAcceso");
				if((listaNodo!=null)&&(listaNodo.getLength() >0))
					result = verificarXMLAcceso(listaNodo.item(0), usuario, AppCtx);
			}
			
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "conexionValidaAcceso() UnsupportedEncodingException: " + e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, "conexionValidaAcceso() IllegalStateException: " + e.getMessage());
		}
		
		return result;
		
	}
	
	
	private static boolean conexionXmlEscape(Context appCtx) throws ErrorConexion {
		
		HttpPost httppost = new HttpPost(CierreVariables.getPathXMLEscape());
		Document doc = null;
		NodeList listaNodo;
		Element nodo;
		boolean result = false;
		String idDispositivo;
		String idDispositivo2;
		// This local estatus shadows the static field, so this path never changes what getStatus()
		// returns.
		String estatus = "", valorEncriptado ="";
		
		
		valorVerificador = CierreUtilities.obtenerValorVerificador();
		idDispositivo = InfoGR.CreateDeviceID();
		idDispositivo2 = InfoGR.CreateDeviceID2();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("horaAcceso", valorVerificador));
		nameValuePairs.add(new BasicNameValuePair("IdDispositivo", idDispositivo));
		nameValuePairs.add(new BasicNameValuePair("IdDispositivo2", idDispositivo2));
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			userAgent = "Android" + "/" + Variables.getIdGrupo() + "/" + Variables.getAppVersion();
			httppost.setHeader("user-agent", userAgent);
			// An ErrorConexion here is not caught and reaches validarXmlEscape.
			doc = conexion(httppost);
			
			listaNodo = DOMParser.dameListadeNodos(doc, "returnObjectAcceso");
			
			if((listaNodo!=null)&&(listaNodo.getLength() >0)) {
				nodo = (Element) listaNodo.item(0);
				
				estatus = DOMParser.dameValorActual(nodo, "estatus");
				valorEncriptado = DOMParser.dameValorActual(nodo, "valorEncriptado");
			}
			
			if(estatus != null && !estatus.equals("") && estatus.equals("1") && CierreUtilities.verificarValorEncriptado(valorEncriptado)) {
				CierreVariables.setEstado(0);
				CierreVariables.setAppAbierta(true);
				CierreVariables.setTrial(false);
			} else {
				CierreVariables.setEstado(2);
				CierreVariables.setAppAbierta(false);
				CierreVariables.setTrial(false);
			}
			
			// True means only that a parseable reply arrived. A reply without estatus "1" and a
			// valid valorEncriptado still returns true after setting estado 2.
			result = true;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		return result;
		    
	}
	
	
	
	/**
	 * Borra todos los datos de autorizacion con el SDK de la suscripci&oacute;n.
	 * @param AppCtx Contexto de la aplicaci&oacute;n sobre los datos a borrar.
	 */
	
	public static void deleteSubscripcion(Context AppCtx)	{
		SharedPreferences.Editor editor;
		SharedPreferences settings = AppCtx.getSharedPreferences("GR_Noticias_Cuenta",Context.MODE_PRIVATE);
				
		editor = settings.edit();
		// grestado and grcuenta_alertaTrial are left as they were.
		editor.putString("grcuenta_nombre", "");
		editor.putString("grcuenta_titular", "");
		editor.putString("grcuenta_idSuscriptor", "");
		editor.putString("grcuenta_tokenSus", "");
		editor.putString("grcuenta_token", "");
		editor.putBoolean("grcuenta_trial", false);
		editor.commit();
		
		CierreVariables.seteMail("");
		CierreVariables.setNombreComentarios("");
		CierreVariables.setLocalidad("");
		
		CierreVariables.setNombreCuenta("");
		CierreVariables.setTitularNombre("");
		CierreVariables.setToken("");
		CierreVariables.setTokenAnterior("");
		CierreVariables.setIdSuscriptor("");
		CierreVariables.setTrial(false);
		
	}

	/**
	 * Obtiene y coloca el XML esquema, obtenido de la URL.
	 * @param idSqueme Id del esquema a traer.
	 * @return Esquema como <i>String</i>.
	 */
	public static String DownloadXMLEsquema(String idSqueme)
	{    	
		Document doc = null;
		Node mainRoot = null;
		NodeList listaNodo;
		
		HttpGetResponse respuestaHttp = null;
				
		//Acessa Del Servidor
		try {
			Log.i(TAG, "DownloadXMLEsquema: " + idSqueme + " " + CierreVariables.getPathEsquema());
			respuestaHttp = new HttpGetResponse(CierreVariables.getPathEsquema());
			InputStream in = null ;
			
			
			in = respuestaHttp.executeSimpleHttpGetInputStream(CierreVariables.getPathEsquema(), false);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			try {
				if(in != null) {
					DocumentBuilder db = dbf.newDocumentBuilder();
					
					doc = db.parse(in);
					if(doc!=null)
					{
						doc.getDocumentElement().normalize();
						
						//Busca el tag unico scheme
						listaNodo = doc.getElementsByTagName("scheme");
						if((listaNodo!=null)&&(listaNodo.getLength() >0))
						{
							mainRoot = listaNodo.item(0);
							if(mainRoot != null)
							{
								// If the scheme tag is present but no app matches the id, esquema
								// becomes "".
								esquema = getModulos(mainRoot, idSqueme);
							}
						}
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "DownloadXMLEsquema: " + "Message::" + e.getMessage());
			} catch (SAXException e) {
				Log.e(TAG, "DownloadXMLEsquema: " + "Message::" + e.getMessage());
			}
		} catch (IOException e1) {
			Log.e(TAG, "DownloadXMLEsquema: " + "HTTPDOWNLOAD EXCEPTION " + e1.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, "DownloadXMLEsquema: " + " ILLEGALSTATEEXCEPTION " + "Message::" + e.getMessage());
		}catch (AssertionError e) {
			Log.e(TAG, "DownloadXMLEsquema: " + "ASSERTIONERROR " + "Message::" + e.getMessage());
		}

		Log.i(TAG, "DownloadXMLEsquema: " + "Esquema Completado." + esquema);
		// Any download or parse failure leaves the previous esquema, which is still saved and
		// returned.
		CierreUtilities.guardarEsquema(esquema);
		return esquema;
	}
	
	/**
	 * Obtiene el mensaje del Webservice de Acceso.
	 * @return <i>String</i> con el mensaje.
	 */
	public static String getMessage() { return mensaje; }
	
	
	
	/**
	 * Busca la definicion de los modulos en las url correspondiente al esquema actual, regresa los modulos correspondientes al esquema,
	 * (Implementa un modulo de verificacion dentro de donde se leean los 1 y 0).
	 * @param Nodo Nodo <i>scheme</i> del XML.
	 * @param idEsquema Id del esquema a buscar.
	 * @return <i>String</i> con todos los modulos del esquema.
	 */
	private static String getModulos(Node Nodo, String idEsquema) 
    {
		String modulos = "";
				
		if(Nodo != null)
		{			
			String sbloqueado = "";
			NodeList listaNoticiaAes = ((Element) Nodo).getElementsByTagName("app");
			if((listaNoticiaAes!=null)&&(listaNoticiaAes.getLength() >0))
			{
				for (int i = 0; i < listaNoticiaAes.getLength(); i++)
				{
					Node master = listaNoticiaAes.item(i);
					if(DOMParser.dameValorAtributo(master, "id").equals(idEsquema))
					{
						sbloqueado = DOMParser.dameValorAtributo(master, "cfg");
						break;
					}
				}
			}

			if (!sbloqueado.equals("")) 
			{
				// The check runs on the whole cfg string, while the last character is left out of
				// the parts that are joined. If the check fails, or no app has the requested id,
				// the result is "".
				boolean res = CierreUtilities.checkVerifMod10(sbloqueado);
				List<String> ctxt = CierreUtilities.getParts(sbloqueado.substring(0,sbloqueado.length() - 1), 2);
				if (res)
					for(String moduloActivo: ctxt)
						modulos += moduloActivo+"-";
			}
			// Removes the separator left after the last part, so "a-b-" becomes "a-b".
			if(modulos.endsWith("-")){
				int tamanioModulos = modulos.length();
				modulos = modulos.substring(0,tamanioModulos-1);
			}
		}
		return modulos;
    }
	

	
	/**
	 * Obtiene el estado del dialogoWeb de acceso.
	 * @return 1 Si existe conexion/ sin conexion.
	 */
	public static String getStatus() { return estatus; }
	
	/**
	 * Guarda el estatus de la conexion de acceso.
	 * @param ctx Contexto de aplicacion.
	 * @param estatus WebV. Estatus.
	 * @param token Token de la cuenta
	 * @param cuenta Id de cuenta.
	 * @param idSuscriptor Id de suscriptor.
	 * @param titularCuenta Nombre de cuenta.
	 */
	public static void guardarEstatus(Context ctx, int estatus[], String token, String cuenta, String idSuscriptor, String titularCuenta){
		
		CierreVariables.setNombreCuenta(cuenta);
		CierreVariables.setToken(token);
		CierreVariables.setIdSuscriptor(idSuscriptor);
		CierreVariables.setTitularNombre(titularCuenta);
		
		// estatus must hold at least one element. Trial is only ever switched on here, never off.
		if (estatus[0] == 1 && token.equals("")) 
			CierreVariables.setTrial(true);
		
		saveToken(ctx);
	}
	
	
	/**
	 * Obtiene si la comunicaci&oacute;n esta activa.
	 * @return <i>true</i> si la comunicaci&oacute;n esta activa.
	 */
	public static boolean isConexionActiva() { return conexionActiva; }
	
	
	/**
	 * Obtiene una cadena de par&aacute;metros para la URL del WebView.
	 * @param ctx Contexto de la aplicaci&oacute;n.
	 * @param agregarToken <i>true</i> para agregar el <i>token</i> al resultado.
	 * @return <i>String</i> con el resultado de par&acute;metros para el WebView.
	 */
	public static String obtenerParametrosWebView(Context ctx, boolean agregarToken)	{
		
		String idDispositivo, idDispositivo2, versionApp, deviceName, idApp, url; 
		
		CierreUtilities.comprobarPaths(ctx.getApplicationContext());
		
		CierreUtilities.getAndroidDeviceID(ctx.getApplicationContext());		
		idDispositivo = InfoGR.CreateDeviceID(Variables.getAndroidDeviceId(), Build.MODEL);
    	idDispositivo2 = InfoGR.CreateDeviceID2();
    	
		storedGRID = GRID.getStoredGRID();
		
		versionApp = String.valueOf(Variables.getAppVersion());
		deviceName = Build.MODEL;
		idApp = String.valueOf(Variables.getIdGrupo());
		
		// Values are appended without URL encoding.
		url = "?idDisp=" + idDispositivo +
				"&idDisp2=" + idDispositivo2 +"&grid=" + storedGRID +
			   "&idApp=" + idApp + "&version=" +  versionApp +
			   "&fname=" + deviceName + "&width=" + Variables.getScreenWidth() + "&height=" + Variables.getScreenHeight();
			   
		if(agregarToken) url += "&token=" + CierreVariables.getToken() ;
		
		return url;
	}
	
	
	/**
	 * Muestra el WebView de Acceso.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 */
	public static void mostrarWebViewAcceso(Activity activity, boolean closeParent) {
		
		CierreUtilities.recuperarDatosAcceso();
		
		if(dialogWebViewCierre == null){
			webViewCierre(activity, closeParent, CierreVariables.getPathAcceso(), true);	
		}
		
	}
	
	
	/**
	 * Muestra el WebView de Acceso.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 * @param cerrarApp <i>true</i> para cerrar la aplicaci&oacute;n.
	 */
	public static void mostrarWebViewCierre(Activity activity, boolean closeParent, boolean cerrarApp) {
		// cerrarApp is honoured only when estado is 2; otherwise false is passed.
		mostrarWebViewCierre(activity, closeParent, 0, (CierreVariables.getEstado() == 2 ? cerrarApp : false));
	}
	
	
	/**
	 * Muestra el WebView de Acceso.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 * @param duracion Duracion de la vista del dialogoWeb (no se utiliza).
	 */
	public static void mostrarWebViewCierre(Activity activity, boolean closeParent, int duracion) {
		mostrarWebViewCierre(activity, closeParent,0, false);
	}
	
	/**
	 * Muestra el WebView de Acceso.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 */
	public static void mostrarWebViewCierre(Activity activity, boolean closeParent) {
		mostrarWebViewCierre(activity, closeParent,0, false);
	}

	
	/**
	 * Muestra el WebView de Acceso.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 * @param duracion Duracion de la vista del dialogoWeb (se ignora, el retraso es 0).
	 * @param cerrarApp <i>true</i> para cerrar la aplicaci&oacute;n.
	 */
	public static void mostrarWebViewCierre(final Activity activity, final boolean closeParent, int duracion, boolean cerrarApp) {

		if (dialogWebViewCierre == null) {
			
			// The cierre is considered when estado is not 1, a token is kept, or the pre-cierre
			// alert time check passes. It is then shown only when comprobarSubscripcion fails.
			if(CierreVariables.getEstado() != 1 || !CierreVariables.getToken().equals("") || CierreUtilities.comprobarTiempoAlertaPrecierre(activity.getApplicationContext()))				
				if(!comprobarSubscripcion(activity.getApplicationContext()))
				{
					CierreUtilities.comprobarPaths(activity.getApplicationContext());
				
					duracion = 0;
					
					final boolean cerrarApp2 = cerrarApp;
					// new Handler() binds to the calling thread's Looper, so this must run on a
					// thread that has one. With a delay of 0, the dialog opens on that thread's
					// next loop pass.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							webViewCierre(activity, closeParent, CierreVariables.getPathAccesoOpciones(), false, cerrarApp2);
						}
					},duracion);
				}
		}
		
	}	
	
	/**
	 * Muestra el WebView de Acceso. 
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 */
	public static void mostrarWebViewOpcionesTrial(Activity activity, boolean closeParent) {
		
		if(dialogWebViewCierre == null){
			CierreUtilities.comprobarPaths(activity.getApplicationContext());
			webViewCierre(activity, closeParent, CierreVariables.getPathAccesoOpciones(), false);
		}
	}
	
	
	/**
	 * Muestra el WebView del suscriptor.
	 * @param activity Actividad sobre la cual se va a mostrar el WebView.
	 * @param closeParent <i>true</i> cerrar la actividad padre.
	 */
	public static void mostrarWebViewSuscriptor(Activity activity, boolean closeParent) {
		
		if (dialogWebViewCierre == null) {
			CierreUtilities.comprobarPaths(activity.getApplicationContext());
			webViewCierre(activity, closeParent, CierreVariables.getPathServiciosSubscriptor(), true);
		}
	}
	
	
	/**
	 * Muestra el Alerta de la urlEstatus,es el dialogo de Warining de vencimiento.
	 * @param activity <i>Activity</i> padre.
	 */
	public static void mostrarWebViewUrlEstatus(final Activity activity)
	{
		if(dialogWebViewCierre == null)
		{	
				// The dialog is created later on the UI thread, so dialogWebViewCierre may still
				// be null right after this method returns.
				activity.runOnUiThread(new Runnable() {
				
					public void run() {
						
						final String url = urlEstatus;
						
						Log.i(TAG, " mostrarWebViewUrlEstatus: " + url);
						
						dialogWebViewCierre = new CierreDialog(activity, url, false);
						
				    	WindowManager.LayoutParams lp = dialogWebViewCierre.getWindow().getAttributes();
				    	lp.dimAmount = 0.5f;
				    	dialogWebViewCierre.getWindow().setAttributes(lp);
				    	dialogWebViewCierre.show();
				    	
				    	
		    		}
				});
		    
		}
	}
	
	
	/**
	 * Muestra el Warining de vencimiento los Alertas del Cierre que pueden ser WEVE's WARNING, Cierre, SS.
	 * @param activity <i>Activity</i> padre
	 * @param fromBackground <i>true</i> indica que pueden mostarse al estar la aplicaci&oacute;n en el background.
	 */
	public static void mostrarAlertas(Activity activity, boolean fromBackground) {
		
		boolean looper = false;
		try {
			
			CierreUtilities.recuperarDatosSuscripcion();
		
			if(urlEstatus != null && !urlEstatus.equals("")) {
				
				Log.i(TAG, "mostrarAlertas() urlEstatus : " + urlEstatus);
				
				if (CierreVariables.isTrial() && CierreVariables.isAlertaTrial()) {
					
					CierreUtilities.notificacionTrial(activity.getApplicationContext());
						
					if (fromBackground && dialogWebViewCierre == null) {
						// Looper.prepare() throws if the thread already has a Looper, which ends
						// in the catch below. Looper.loop() blocks this thread until its Looper
						// quits, so urlEstatus is cleared only after that.
						Looper.prepare();
						looper = true;
					}
					
					mostrarWebViewUrlEstatus(activity);
					
					if (fromBackground && looper)
						Looper.loop();
						
				} else if(!urlEstatus.equals("")) {
					
					if (fromBackground && dialogWebViewCierre == null) {
						Looper.prepare();
						looper = true;
					}
							
					mostrarWebViewUrlEstatus(activity);
							
					if (fromBackground && looper)
						Looper.loop();
					
					
				}
					
				// borrar urlEstatus para que solo salga una vez.
				urlEstatus = "";
			}
		} catch (Exception ISE) {
			Log.e(TAG, "mostrarAlertas: " + ISE.getMessage());
			
			// closeAlertDialog() clears the reference, so the second dismiss only runs when
			// urlEstatus was empty.
			if(!urlEstatus.equals(""))
				closeAlertDialog();
			
			if (dialogWebViewCierre != null)
				dialogWebViewCierre.dismiss();
		}	
		
	}
	

	/**
	 * Prepara una nueva verificaci&oacute;n: limpia el estatus, marca la conexi&oacute;n como activa
	 * y recupera los datos de acceso.
	 * @param ctx Contexto de la aplicaci&oacute;n.
	 */
	private static void nuevaVerificacion(Context ctx) {
		
		estatus = "";
		
		conexionActiva = true;
		
		CierreUtilities.recuperarDatosAcceso();
	}
	
	
	/**
	 * Traduce el mensaje con el numero exacto que regresa el WebService.
	 * @param status Numero del estatus.
	 */
	private static String obtenerMensaje (int status){
		String msg = "Ocurrio un Error al tratar de realizar la conexion.";
		
		// Codes outside 0 to 10 keep the generic error message.
		switch (status) {
			case 0: msg = "Cuenta/Password invalida (no navega)"; break;
			case 1: msg = "Navega"; break;
			case 2: msg = "M\u00e1ximos Dispositivos (no navega)"; break;
			case 3: msg = "Caducada la App Trial (no navega)"; break;
			case 4: msg = "App invalida a la comprada. (no navega)"; break;
			case 5: msg = "versi\u00f3n de app Trial no es la autorizada (no navega)"; break;
			case 6: msg = "Suscripci\u00f3n suspendida"; break;
			case 7: msg = "Deslogueo Correcto"; break;
			case 8: msg = "Deslogueo Incorrecto";break;
			case 9: msg = "Requiere Friendly Name";break;
			case 10: msg = "Sesi\u00f3n inv\u00e1lida, favor de firmarse de nuevo";break;
		}
		
		return msg;
	}
	
	
	/**
	 * Metodo para guardar el token de la cuenta.
	 * @param ctx Contexto para crear las etiquetas de SharedPreferences .
	 */
	private static void saveToken(Context ctx){
		
		SharedPreferences.Editor editor;
		SharedPreferences settings = ctx.getSharedPreferences("GR_Noticias_Cuenta",Context.MODE_PRIVATE);
    	
		editor = settings.edit();
		// grcuenta_tokenSus keeps the current token and grcuenta_token the previous one.
		editor.putString("grcuenta_nombre", CierreVariables.getNombreCuenta());
		editor.putString("grcuenta_idSuscriptor", CierreVariables.getIdSuscriptor());
		editor.putString("grcuenta_titular", CierreVariables.getTitularNombre());
		editor.putString("grcuenta_tokenSus", CierreVariables.getToken());
		editor.putString("grcuenta_token", CierreVariables.getTokenAnterior());
		editor.putBoolean("grcuenta_trial", CierreVariables.isTrial());
		editor.putBoolean("grcuenta_alertaTrial", CierreVariables.isAlertaTrial());
		editor.putInt("grestado", CierreVariables.getEstado());
		editor.commit();
	}
	
	
	
	/**
	 * Metodo para guardar estado de la cuenta.
	 * @param ctx Contexto para crear las etiquetas de SharedPreferences .
	 */
	private static void saveEstado(Context ctx){
	
	
		SharedPreferences.Editor editor;
		SharedPreferences settings = ctx.getSharedPreferences("GR_Noticias_Cuenta",Context.MODE_PRIVATE);		
		
		editor = settings.edit();
		editor.putBoolean("grcuenta_trial", CierreVariables.isTrial());
		editor.putBoolean("grcuenta_alertaTrial", CierreVariables.isAlertaTrial());
		editor.putInt("grestado", CierreVariables.getEstado());
		editor.commit();
	
	}
	
	
	
	/**
	 * Verifica si esta activa la verification.
	 * @param act <i>Activity</i> padre.
	 * @param fromBackground <i>true</i> para mostrar las alertas en el cierre.
	 */
	public static void threadVerificar(final Activity act, final boolean fromBackground) {
		
		nuevaVerificacion(act.getApplicationContext());
		
		// With authentication disabled, no thread is started and the fixed state is applied
		// directly.
		if (CierreVariables.isDisableAuth()) {
			verificacionDesactivada(act);
			conexionActiva = false;
		} else {
		
			threadVerificarAcceso = new Thread(new Runnable() {
				
		    	public void run() {
		    		if(validarAcceso("", "", act.getApplicationContext())) {
		    			// A successful check whose status is not "1" clears the stored
		    			// subscription.
		    			if (!getStatus().equals("1"))
		    				deleteSubscripcion(act.getApplicationContext());
		    			
		    			if (fromBackground) mostrarAlertas(act, fromBackground);
							
		    		} else {
		    			// Same cast rule: act must implement VerificarAccesoListener, and the
		    			// first one stored is reused.
		    			if (verificaAccesoListener == null) {
		    				verificaAccesoListener = (VerificarAccesoListener) act;
		    			}
		    			verificaAccesoListener.verificaAcceso();
		    		}
		    		conexionActiva = false;
		    	}
		    });
			
			threadVerificarAcceso.start();
			conexionActiva = true;
		}
	}	
	/**
	 * Realiza una validación la cual regresa un true o false dependiendo del usuario y la clave
	 * @param usuario Usuario de la cuenta
	 * @param password Password de la cuenta
	 * @param appCtx Contexto de la Aplicación
	 * @return boolean con el estado de la cuenta
	 */
	public static boolean validarAcceso(String usuario, String password, Context appCtx) {	
		
		estatus = "";
		
		CierreVariables.setAppAbierta(false);
		
		boolean result = false;	
		
		String storedGRID = GRID.getStoredGRID();
		
		Log.i(TAG, "validarAcceso: storedGRID:"+storedGRID);
		
		//GRID se manda solo cuando exista en el almacén permanente
		try {
			if (!Utilities.isNullorEmpty(storedGRID)) {
			result = conexionValidaAcceso(usuario, password, appCtx);
			}
		} catch (ErrorConexion e) {
			mensaje = "Ocurrio un error al tratar de realizar la conexión.";
			Log.e(TAG, "ErrorConexion: " + e.getMessage());
		}

		// The count is reset to the maximum whenever the primary check succeeds or the device is
		// offline. An offline call therefore resets and then spends one retry below, so only
		// consecutive online failures can drive the count negative.
		if (!result && Connectivity.getInstance().isOnline()) {
			result = validarXmlEscape(appCtx);
		}else {
			CierreVariables.setReintentosRestantes(CierreVariables.getMaxReintentosRestantes());
		}
		
		// Once the primary and fallback checks have both failed and a token is kept, each call
		// spends one retry while the count is zero or more, and reports success once it is
		// negative. With a maximum of 2, failed calls leave 1, 0 and -1 and return false; the
		// fourth returns true until the count is reset.
		if(!result && CierreVariables.getToken() != null && !CierreVariables.getToken().equals("")) {
			int restantes = CierreVariables.getReintentosRestantes();
			Log.i(TAG, "Cierre, Reintentos WebService: " + restantes);
			if(restantes >= 0){
				restantes--;
				CierreVariables.setReintentosRestantes(restantes);
			}else{
				result = true;
			}
		}
		return result;
	}	
	/**
	 * Método para saber el estado de la aplicación al momento de realizar la inicialización de la app.
	 * @return boolean estado del cierre de la app
	 */
	public static boolean validarAccesoInicioApp() {
		CierreUtilities.recuperarDatosSuscripcion();
		
		boolean result = false;
		
		// With authentication disabled, the fixed state is applied and true is returned without
		// any network call.
		if (CierreVariables.isDisableAuth()) {
			verificacionDesactivada(Variables.getContext());
			return true;
		}
		
		if(!validarAcceso("", "", Variables.getContext())) {
			result = false;
    	} else {
    		if (!getStatus().equals("1"))
    			deleteSubscripcion(Variables.getContext());
    		result = true;
    	}
		
		// The state is persisted on both outcomes.
		CierreUtilities.guardarEstado(Variables.getContext());
		
		return result;
	}

	/**
	 * Realiza una validación cuando no exista conexion con el servidor principal.
	 * @param appCtx Contexto de la Aplicación
	 * @return boolean con el estado de la cuenta
	 */
	public static boolean validarXmlEscape(Context appCtx) {
		
		estatus = "";
		
		CierreVariables.setAppAbierta(false);
		
		boolean result = false;
		
		try {
			result = conexionXmlEscape(appCtx);
		} catch (ErrorConexion e) {
			mensaje = "Ocurrio un error al tratar de realizar la conexión.";
			Log.e(TAG, "validarXmlEscape() , ErrorConexion : " + e.getMessage());
		}
		
		// Any failure forces estado 2 without trial. The state is saved whether the check
		// succeeded or not.
		if (!result) {
			CierreVariables.setEstado(2);
			CierreVariables.setTrial(false);
		}
		
		saveEstado(appCtx);
		
		return result;
					
	}
	
	/**
	 * Verificar el XML proveniente del servicio de acceso.
	 * @param nodo Node con la informacion 
	 * @param usuario Usuario de la cuenta
	 * @param ctx Contexto de la aplicaci&oacute;n.
	 * @return boolean true Si todo sale correcto
	 */
	private static boolean verificarXMLAcceso(Node nodo, String usuario, Context ctx) throws ErrorConexion {
		
		try {
		
			String est = DOMParser.dameValorActual(nodo, "appEstatus");

			// A missing appEstatus counts as estado 2 and a missing estatus as status 0. A
			// non-numeric value throws NumberFormatException, which is rethrown as ErrorConexion.
			int estado  = 2 , status = 0;
			if(est != null && !est.equals(""))
				estado = Integer.parseInt(est);

			CierreVariables.setEstado(estado);
			
			estatus = DOMParser.dameValorActual(nodo, "estatus");


			if(estatus != null && !estatus.equals(""))
				status = Integer.parseInt(estatus);


			else
				estatus = "0";
			
			mensaje = obtenerMensaje(status);
			
			grcuenta = DOMParser.dameValorActual(nodo, "userName");
			
			urlEstatus = DOMParser.dameValorActual(nodo, "urlEstatus");
			
			usuarioInfostats = DOMParser.dameValorActual(nodo, "usuarioInfostats");
			// Guardamos el usuario infostats
			CierrePrefs.setCierre(5, usuarioInfostats);
			
			String idSuscriptor = DOMParser.dameValorActual(nodo, "noSuscriptor");
			
			String titularCuenta = DOMParser.dameValorActual(nodo, "nombreSuscriptor");
			
			String valorEncriptado  = DOMParser.dameValorActual(nodo, "valorEncriptado");
			
			String token, dias, alertaTrial;
			
			// Usamos  el valor encriptado para verificar si el acceso es valido
			if(!CierreUtilities.verificarValorEncriptado(valorEncriptado)){
				deleteSubscripcion(ctx);
				return true;
			} else {
			
				if(status == 1){

					token = DOMParser.dameValorActual(nodo, "token");

					// Trial is set only when the reply has an empty token and estado 2. An empty
					// or "-1" diasPorNavegarTrial leaves the previous trial days.
					if(token.equals("") && CierreVariables.getEstado() == 2){
						CierreVariables.setTrial(true);

						dias = DOMParser.dameValorActual(nodo, "diasPorNavegarTrial");
						if(dias!= null && !dias.equals("") && !dias.equalsIgnoreCase("-1"))
							CierreVariables.setDiasTrial(dias);

						alertaTrial = DOMParser.dameValorActual(nodo, "alertaTrial");
						CierreVariables.setAlertaTrial(alertaTrial != null && alertaTrial.equals("1") ? true : false);

					}
					else
						CierreVariables.setTrial(false);

					// With estado 0 and a previous token kept, the values already in memory are
					// saved and the account data in the reply is not applied.
					if(estado == 0 && CierreVariables.getTokenAnterior() != null && !CierreVariables.getTokenAnterior().equals(""))
					{
						saveToken(ctx);
					}
					else
					{
						CierreVariables.setNombreCuenta(grcuenta);
						CierreVariables.setToken(token);
						CierreVariables.setTokenAnterior("");
						CierreVariables.setIdSuscriptor(idSuscriptor);
						CierreVariables.setTitularNombre(titularCuenta);
						saveToken(ctx);
					}
				}
				else {
					CierreVariables.setTrial(false);
					CierreVariables.setAlertaTrial(false);
					saveEstado(ctx);
				}
				Log.i(TAG, "verificarXMLAcceso: estatus (1 login correcto) : " + estatus);
				Log.i(TAG, "verificarXMLAcceso: mensaje : " + mensaje);
				Log.i(TAG, "verificarXMLAcceso: grcuenta : " + grcuenta);
				Log.i(TAG, "verificarXMLAcceso: urlEstatus : " + urlEstatus);
				Log.i(TAG, "verificarXMLAcceso: usuarioInfostats : " + usuarioInfostats);
				Log.i(TAG, "verificarXMLAcceso: idSuscriptor : " + idSuscriptor);
				Log.i(TAG, "verificarXMLAcceso: titularCuenta : " + titularCuenta);

				return true;
			}
			
			
		} catch (NullPointerException e) {
			// Every failure, including a null returned by DOMParser, becomes ErrorConexion. It
			// leaves conexionValidaAcceso, so validarAcceso treats a malformed reply like a failed
			// connection and sets its error message.
			throw new ErrorConexion(e);			
		} catch (Exception e) {
			throw new ErrorConexion(e);			
		}
	}
	

	
	/**
	 * Verifica que se tenga una suscripcion valida.
	 * @return < boolean < si se tiene o no subscripcion, Navegavilidad,
	 * no se considera Warnings, como Fecha de Vencimiento.
	 */
	public static boolean verificaSuscripcion() {
		
		// This reloads nothing and returns false only for estado 2 with no token, trial or open
		// app. With estado 1 and none of those, it returns true where comprobarSubscripcion
		// returns false.
		if(CierreVariables.getEstado() == 2 && ((CierreVariables.getToken() == null || CierreVariables.getToken().equals("")) && !CierreVariables.isTrial() && !CierreVariables.isAppAbierta()))
			return false;
		
		return true;
		
	}
	
	
	/**
	 * Método Universal para mostrar los diferentes webviews manejados por el cierre ya definidos.
	 * @param activity  <i>Activity</i> de donde se llama el webview, por lo general el principal
	 * @param closeParent <i>true</i> para cerrar la actividad padre.
	 * @param url  <i>String</i> con la url base para obtener el webview especifico.
	 * @param agregarToken <i>true</i> obtiene los datos de la suscripci&oacute;n, para jerarquizar accesos en el servidor.
	 * @param cerrarApp <i>true</i> para cerrar la aplicaci&oacute;n.
	 */
	private static void webViewCierre(Activity activity, boolean closeParent, String url, boolean agregarToken, boolean cerrarApp) {
			
		String s = url + obtenerParametrosWebView(activity.getApplicationContext(), agregarToken);
		
		// When offline, the local asset page replaces both the URL and its parameters.
		if(!Connectivity.getInstance().isOnline())
		{
			s = "file:///android_asset/html/offlinepage.html";
		}
		
		Log.i(TAG, "webViewCierre: url: " + s);
		
		dialogWebViewCierre = new CierreDialog(activity, s, cerrarApp);
		
		
		WindowManager.LayoutParams lp = dialogWebViewCierre.getWindow().getAttributes();
    	lp.dimAmount = 0.5f;
    	dialogWebViewCierre.getWindow().setAttributes(lp);
    	dialogWebViewCierre.getWindow().getAttributes().dimAmount = 0.8f;
		dialogWebViewCierre.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				
		dialogWebViewCierre.show();
		
		// The activity must implement VerificarAccesoListener or the cast throws
		// ClassCastException. The first activity is kept in a static field and reused by later
		// calls.
		if (verificaAccesoListener == null) {
			verificaAccesoListener = (VerificarAccesoListener) activity;
		}
		verificaAccesoListener.setDialogoCierre(dialogWebViewCierre);
	}
	
	
	/**
	 * Método Universal para mostrar los diferentes webviews manejados por el cierre ya definidos.
	 * @param activity  <i>Activity</i> de donde se llama el webview, por lo general el principal
	 * @param closeParent <i>true</i> para cerrar la actividad padre.
	 * @param url  <i>String</i> con la url base para obtener el webview especifico.
	 * @param agregarToken <i>true</i> obtiene los datos de la suscripci&oacute;n, para jerarquizar accesos en el servidor.
	 */
	private static void webViewCierre(Activity activity, boolean closeParent, String url, boolean agregarToken) {
		webViewCierre(activity, closeParent, url, agregarToken, false);
	}

	/**
	 * Hace hit al actualizar suscriptor del estado.
	 * @param cuenta Usuario de la cuenta .
	 */
	public static void hitDeslogueo(final String cuenta){
		// Runs on its own thread. The reply body is not read, and failures are only logged.
		Thread threadHitDeslogueo = new Thread(new Runnable() {
    		
			public void run() {
				HttpPost httppost = new HttpPost(CierreVariables.getHitDeslogueo());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				
				nameValuePairs.add(new BasicNameValuePair("cuenta", cuenta));

				try {
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httppost);
								
					if (response == null || response.getStatusLine() == null || response.getStatusLine().getStatusCode() != OK_CODE)
						throw  new ErrorConexion(new Throwable());
									
					
				} 
				catch (UnsupportedEncodingException e1) {
					Log.e(TAG, "UnsupportedEncodingException, Message: " + e1.getMessage());
				}
				catch (ErrorConexion e) {
					Log.e(TAG, "ErrorConexion, Message: " + e.getMessage());
				} 
				catch (ClientProtocolException e) {
					Log.e(TAG, "ClientProtocolException , Message: " + e.getMessage());			
				} 
				catch (IOException e) {
					Log.e(TAG, "IOException, Message: " + e.getMessage());
				} 						
			}
			
		});
		threadHitDeslogueo.start();
		
	}

	/**
	 * Hace hit al actualizar suscriptor del estado.
	 * @param cuenta Usuario de la cuenta .
	 */
	public static void hitAutenticacionDesactivada(String cuenta) {
		hitDeslogueo(cuenta);
	}
	
	/**
	 * Establece el estado de autenticacion fijo cuando está desactivada la verificacion.
	 */
	public static void verificacionDesactivada(Context ctx) {
		CierreVariables.setEstado(0);
		CierreVariables.setTrial(false);
		CierreVariables.setAlertaTrial(false);
		// Setting estatus to "1" makes getStatus() report a valid login, so callers that test it
		// do not clear the subscription.
		estatus = "1";
    	saveToken(ctx);
	}
	
	/**
	 * Codifica la clave para despues mezclar los datos.
	 * @param idDisp Id del dispositivo a traducir (se usan sus primeros 4 caracteres).
	 * @param idApp  Id de la aplicaci&oacute;n del cual se necesita la llave encriptada.
	 * @param llave  Llave base; si mide m&aacute;s de 42 caracteres se agrega su resto.
	 * @return <i>String</i> con la llave codificada.
	 */
	public static String EncriptCodeKey(char []idDisp, int idApp, String llave) {

		// Builds a key from the application id and the first four characters of idDisp. idDisp
		// must hold at least four characters and llave must not be null. For idApp 45, idDisp
		// "a1Z-" and a llave of 10 characters, the result is "540z8A-". A llave longer than 42
		// characters puts URL_GRAFICOS in front and appends its characters from index 42 on.
		char codIdDisp[]; 
		char llaveApp[] ;
		codIdDisp= new char[4];
		llaveApp= new char[3];
		String finalkey;
		int tmpIdApp = idApp;
		
		int posllave = 0;
		
		// Clamping keeps the id within three digits, so llaveApp never overflows.
		if (tmpIdApp < 0)
			tmpIdApp = 0;
		if (tmpIdApp > 999)
			tmpIdApp = 999;
		
		// Digits are written least significant first and padded with '0', so 45 gives "540", 7
		// gives "700" and 0 gives "000".
		while (tmpIdApp > 0) {
			llaveApp[posllave++] = (char)('0' + tmpIdApp % 10);
			tmpIdApp /= 10;
		}
		
		while (posllave < 3) {
			llaveApp[posllave++] = '0';
		}

		// Each digit or ASCII letter is mirrored within its own range: '0' with '9', 'A' with 'Z',
		// 'a' with 'z'. Any other character is copied as it is.
		for (int cnt = 0; cnt < 4; ++cnt) {
			if (idDisp[cnt] >= '0' && idDisp[cnt] <= '9')
				codIdDisp[cnt] = ((char) ('9' - (idDisp[cnt]) +'0'));
			else if (idDisp[cnt] >= 'A' && idDisp[cnt] <= 'Z')
				codIdDisp[cnt] = ((char) ('Z' - (idDisp[cnt]) +'A'));
			else if (idDisp[cnt] >= 'a' && idDisp[cnt] <= 'z')
				codIdDisp[cnt] = ((char) ('z' - (idDisp[cnt]) +'a'));
			else	
				codIdDisp[cnt] = idDisp[cnt];
		}
		
		finalkey = "";
		
		if (llave.length() > 42)
			finalkey  = URL_GRAFICOS;
		
		finalkey += new String (llaveApp);
		finalkey += new String (codIdDisp);

		if (llave.length() > 42)
			finalkey += llave.substring(42);
		
		return finalkey;
	}
	
	
	
	/**
	 * Valida que un módulo este encendido.
	 * @param moduloBuscar Id del modulo a buscar
	 * @param act Actividad en la cual va a realizar el cierre.
	 */
	public static void validaModulo(String moduloBuscar, Activity act)
	{
		// The dialog is dismissed first because mostrarWebViewCierre only opens one when none is
		// held.
		destroyAlertDialog();
		
		//Si el modulo no esta en el esquema se muestra el cierre
		if(!esquema.contains(moduloBuscar))
			mostrarWebViewCierre(act, true, DURACION_WVCIERRE);
		
	}
	
	
	/**
	 * Valida que tenga una suscripci&oacute;n v&aacute;lida.
	 * @param contenidoLibre <i>true</i> cuando se quiere presentar contenido libre.
	 * @param act Actividad en la cual va a realizar el cierre.
	 */
	public static void validaSubscripcion(boolean contenidoLibre, Activity act)
	{		
		// Dismissed first for the same reason. The duration passed below is ignored by the
		// three-argument overload.
		destroyAlertDialog();		
		
		//If nativo indicador de contenido libre o de acceso a nota aprobada por el cierre para ser mostrada si existe sesion.
		//Si nota es abierta mostrar el contenido					
		if( (contenidoLibre) || (comprobarSubscripcion(act)) );
		else
		{
			mostrarWebViewCierre(act, true, DURACION_WVCIERRE);
		}
		
		if(CierreVariables.getEstado() == 2 && !comprobarSubscripcion(act))
			Log.e(TAG, "validaSubscripcion(), Estado de la aplicación es 2 : CIERRE");
					
	}
	
}
