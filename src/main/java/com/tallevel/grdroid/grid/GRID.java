/*
 * Obtains a device identifier from a web service and keeps it, with its date, in both the app
 * database and shared preferences, guarded by a retry counter. inicializar fills static fields
 * with device details and loads the stored identifier, date and counter. authGetGRID then runs a
 * background task that posts those fields through execHttpGetGRID, parses the ObjectGRID reply,
 * and stores a non-blank GRID. An error reply decrements the counter; once it falls below zero,
 * every stored copy is emptied. All state is static and shared across calls, so inicializar must
 * run first, or its fields are sent as empty values.
 */
package com.tallevel.grdroid.grid;

import android.os.AsyncTask;

import com.tallevel.grdroid.R;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.database.DatabaseUtils;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.App;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;
import com.tallevel.grdroid.utilerias.InfoGR;
import com.tallevel.grdroid.utilerias.Screen;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GRID {
	private static final String TAG = "GRID";
	private static String myGRIDResult = null;
	private static String myErrorResult = null;
	private static String parametersXML = null;
	private static String idApp = null;
	private static String uID1 = null;
	private static String myFechaResult = null;
	private static String mcAddress = null;
	private static String fName = null;
	private static String aUserAgent = null;
	private static String aVersionApp = null;
	private static String sID = null;
	private static String resolucion = null;
	private static String direccionIP = null;
	/**
	 * Retry budget loaded from REINTENTOS and reset from MAXREINTENTOS after each parsed reply.
	 * The task decrements it on each error reply, and authGetGRID returns true while it is zero or
	 * above.
	 */
	private static int intentosRestantes;
	
	/**
	 * Keys under which the identifier and its date are saved in the database config table.
	 */
	public static final String VAL_GRID = "grid";
	public static final String VAL_GRID_FECHA = "grid_fecha";
	
	private GRID(){
		
	}
	

	public static void inicializar (){

		idApp = Variables.getIdGrupo();

		try {
			// UTF-8 is always supported in Java, so the fallback that keeps the raw id is not
			// expected to run.
			uID1 = URLEncoder.encode(InfoGR.CreateDeviceID(),"UTF-8");
		} catch (UnsupportedEncodingException uee) {
			Log.e(TAG, "UnsupportedEncodingException, Message: " + uee.getMessage());
			uID1 = InfoGR.CreateDeviceID();
		}

		mcAddress = App.getMacAddress();

		try {
			fName = URLEncoder.encode(InfoGR.getModel(),"UTF-8");
		} catch (UnsupportedEncodingException uee) {
			Log.e(TAG, "UnsupportedEncodingException, Message: " + uee.getMessage());
			fName = InfoGR.getModel();
		}
		
		aUserAgent = InfoGR.getUserAgent();

		aVersionApp = InfoGR.getVersionName();

		sID = GRIDInstallation.id();

		resolucion = Screen.getResolucion();

		direccionIP = App.getIP();
		
		
		//Trato de recuperar lo que tenga almacenado y usarlo en la peticion web para el GRID
		myGRIDResult = getStoredGRID();
		myFechaResult = getStoredDateGRID();
		// REINTENTOS reads as "0" when never stored, so on a fresh install one error reply takes
		// the counter to -1 and clears the stored values.
		intentosRestantes = Integer.parseInt(GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
		
	}
	
	/**
	 * MAXREINTENTOS is written by GRIDParser from the reintentos_grid element and is persisted
	 * here as the new current count.
	 */
	private static void resetIntentosRestantes(){
		intentosRestantes = Integer.parseInt(GRIDPreferences.getGRID(GRIDPreferences.MAXREINTENTOS));
		GRIDPreferences.setGRID(GRIDPreferences.REINTENTOS, String.valueOf(intentosRestantes));
	}
	
	/**
	 * Blocks the caller on get() until the background request finishes, then reports whether any
	 * retries remain.
	 */
	public static boolean authGetGRID() {
		AsyncTask<Object, Object, Object> gridAsync = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				try {

			        // Empty when idApp is missing or the request failed, which leads to the "Sin
			        // conexion" branch.
			        myGRIDResult = execHttpGetGRID();
			        if (Utilities.isNullorEmpty(myGRIDResult) == false){
			        	GRIDDomParser parser = new GRIDDomParser();
						// Only the first ObjectGRID element of the reply is read.
						NodeList nodes = parser.getDomElement(myGRIDResult).getElementsByTagName("ObjectGRID");
						Element element2 = (Element) nodes.item(0);
						myGRIDResult = parser.getValue(element2, "GRID");
						myErrorResult = parser.getValue(element2, "Error");
						// A blank Error text is the success signal that onPostExecute checks.
						myErrorResult = myErrorResult.trim();
						myFechaResult = parser.getValue(element2, "Fecha");
						Log.i(TAG, "authGetGRID: " + myGRIDResult);		
						// Only a non-blank GRID replaces the stored copies, so a reply with an
						// empty GRID keeps the previous identifier.
						if(myGRIDResult.trim().length()>0){
							GRIDPreferences.setGRID(GRIDPreferences.GRID, myGRIDResult);
							GRIDPreferences.setGRID(GRIDPreferences.ERROR, myErrorResult);
							GRIDPreferences.setGRID(GRIDPreferences.FECHA, myFechaResult);

							//salvo en bd
							DatabaseUtils.getDataManager(Variables.getContext()).saveConfig(VAL_GRID, myGRIDResult, true);
							DatabaseUtils.getDataManager(Variables.getContext()).saveConfig(VAL_GRID_FECHA, myFechaResult, true);					
							Log.i(TAG, "authGetGRID: salva en Preferencias y DB:" + myGRIDResult + " y FECHA_GRID:" + myFechaResult);
						}
						// Runs after any parsed reply, even one carrying an error, so
						// onPostExecute decrements from the maximum. With a maximum of 3, for
						// example, an error reply leaves the counter at 2.
						resetIntentosRestantes();
			        }else{
			        	// An empty response counts as a failed attempt in onPostExecute.
			        	myErrorResult ="Sin conexion";		   
			        }
				}catch (NullPointerException npe) {
					Log.e(TAG, "authGetGRID() NullPointerException: " + npe.getMessage());
					myErrorResult ="NullPointerException";
				}
				Log.i(TAG, "Resultado final GetGRID: " + myGRIDResult + "\n" + myErrorResult + "\n" + myFechaResult);
				// onPostExecute reads the static fields rather than this returned value.
				return myErrorResult;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (Utilities.isNullorEmpty(myGRIDResult) == false){				
					Log.i(TAG, "GRID: " + myGRIDResult + ", date: " + myFechaResult);
				}

				if (myErrorResult != null) {
					// A blank error means success, and the counter is left as it is.
					if (myErrorResult.trim().length() == 0) {
				    Log.i(TAG, "myGRIDResult: " + myGRIDResult);
				} else {
					Log.e(TAG, "myErrorResult: " + myErrorResult);
					intentosRestantes = intentosRestantes-1;
					Log.i(TAG,"intentos Restantes: " + intentosRestantes);
					// While retries remain, the last stored identifier is reloaded so the next
					// request sends it again.
					if(intentosRestantes >=0){
						myGRIDResult = getStoredGRID();					
						GRIDPreferences.setGRID(GRIDPreferences.REINTENTOS, String.valueOf(intentosRestantes));
					}else{
						GRIDPreferences.setGRID(GRIDPreferences.REINTENTOS, String.valueOf(intentosRestantes));
						GRIDPreferences.deleteGRID(GRIDPreferences.GRID);
						GRIDPreferences.deleteGRID(GRIDPreferences.ERROR);
						GRIDPreferences.deleteGRID(GRIDPreferences.FECHA);
						//borro para que no lo tome de la db tambien
						DatabaseUtils.getDataManager(Variables.getContext()).saveConfig(VAL_GRID, "", true);
						DatabaseUtils.getDataManager(Variables.getContext()).saveConfig(VAL_GRID_FECHA, "", true);
					}

				}
				}
				super.onPostExecute(result);
			}

		};
		AsyncTaskGR.runParallelAsyncTask(gridAsync);
        try {
        	// Waits for doInBackground's result; InterruptedException and ExecutionException are
        	// only printed.
        	gridAsync.get();
        } catch (InterruptedException e) {
	        e.printStackTrace();
        } catch (ExecutionException e) {
	        e.printStackTrace();
        }
        
        return intentosRestantes >= 0 ? true:false;
	}

	/**
	 * Returns the raw response body, with each line followed by the platform line separator. It
	 * returns "" when idApp is empty or any exception occurs. idApp is read again on every call.
	 */
	private static String execHttpGetGRID() {
		String result = "";
		BufferedReader in = null;
		String urlWsgrid = Variables.getContext().getResources().getString(R.string.url_wsgrid); 
		idApp = Variables.getIdGrupo();

		if (Utilities.isNullorEmpty(idApp)){
			Log.i(TAG, "execHttpGetGRID() idApp" + " : ES NULL OR EMPTY!");
		}else{
			// The date is refreshed from storage, but the GRID sent is the one held in memory.
			myFechaResult = getStoredDateGRID();
		
			try
			{
				// URL donde esta alojado el WS
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urlWsgrid);

				StringBuilder builder = new StringBuilder();
				String finalLinea = "</valor></Parametro>";
				builder.append("<ParametrosWS>");
				// Values are inserted as they are. uID1 and fName were URL-encoded in inicializar,
				// and unset fields appear as "null" until the replace below.
				builder.append("<Parametro><nombre>IdApp</nombre><valor>" + idApp + finalLinea);
				builder.append("<Parametro><nombre>UID1</nombre><valor>" + uID1 + finalLinea);
				builder.append("<Parametro><nombre>GRID</nombre><valor>" + myGRIDResult + finalLinea);										
				builder.append("<Parametro><nombre>McAddress</nombre><valor>" + mcAddress + finalLinea);										
				builder.append("<Parametro><nombre>FName</nombre><valor>" + fName + finalLinea);
				builder.append("<Parametro><nombre>Resolucion</nombre><valor>" + resolucion + finalLinea);
				builder.append("<Parametro><nombre>IP</nombre><valor>" + direccionIP + finalLinea);
				builder.append("<Parametro><nombre>VersionApp</nombre><valor>" + aVersionApp + finalLinea);
				builder.append("<Parametro><nombre>Agente</nombre><valor>" + aUserAgent + finalLinea);
				builder.append("<Parametro><nombre>UniqueID</nombre><valor>"  + sID + finalLinea);
				builder.append("<Parametro><nombre>Fecha</nombre><valor>"  + myFechaResult + finalLinea);
				builder.append("</ParametrosWS>");

				parametersXML = builder.toString();
				// Empties every value that is the literal "null" left by an unset field; real values
				// keep any "null" they contain.
				parametersXML = parametersXML.replace("<valor>null</valor>", "<valor></valor>");

				Log.i(TAG,"GetGRID Url WebService:" + urlWsgrid +"?parametros="+parametersXML);

			  //add headers   
			  httppost.addHeader("Accept", "text/xml");  
			  httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");  

			  //add values into array   
			  final int SINGLE_VALUE = 1;
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(SINGLE_VALUE);
			  // The whole XML travels as the single form field "parametros", which
			  // UrlEncodedFormEntity form-encodes.
			  nameValuePairs.add(new BasicNameValuePair("parametros", parametersXML));

			  //post array into HttpPost
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 

				HttpResponse httpResponse = httpclient.execute(httppost); 

				// The status is only logged; the body is returned whatever the status code.
				StatusLine statusLine = httpResponse.getStatusLine();
				Log.d(TAG,"GRID Status :: " + String.valueOf(httpResponse.getStatusLine()));
				in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line;
				StringBuilder bufferResponse = new StringBuilder("");
				String newline = System.getProperty("line.separator");

				String linea;
				while ((line = in.readLine()) != null) {
					Log.v(TAG, "GRID Message::" + line);
					linea = line + newline;
					bufferResponse.append(linea);	// bufferResponse = msg devueltos por web service
				}
				in.close();
				result = bufferResponse.toString();
				Log.i(TAG, "GRID execHttpPost (): " + statusLine + " * \n" + result);

			} catch (Exception e) {
				Log.e(TAG, "execHttpGetGRID() Exception, Message::" + e.getMessage() + "\nCause::"+e.getCause());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e(TAG,"IOException, Message::" + e.getMessage() + "\nCause::"+e.getCause());
					}
				}
			}
		}

		return result;
	}

	/**
	 * The database takes precedence; preferences are only a fallback when the database value is
	 * null or empty, or the database could not be opened.
	 */
	public static String getStoredGRID(){
		String[] guardado = DatabaseUtils.getDataManager(Variables.getContext()).getConfig(VAL_GRID);
		// getConfig may return null; the first element holds the stored value.
		String grid = (guardado == null) ? null : guardado[0];
		Log.i(TAG,"getStoredGRID: obtiene de DB GRID:" + grid);
		if (Utilities.isNullorEmpty(grid)){								
			grid = GRIDPreferences.getGRID(GRIDPreferences.GRID);	
			Log.i(TAG,"getStoredGRID: obtiene de Preferencias GRID:" + grid);
														
		}
		return grid;
	}

	/**
	 * Same precedence as getStoredGRID: the database first, then preferences when that value is
	 * null or empty.
	 */
	public static String getStoredDateGRID(){
		String[] guardado = DatabaseUtils.getDataManager(Variables.getContext()).getConfig(VAL_GRID_FECHA);
		String dategrid = (guardado == null) ? null : guardado[0];
		Log.i(TAG,"getStoredDateGRID: obtiene de DB FECHA_GRID:" + dategrid);
		if (Utilities.isNullorEmpty(dategrid)){		
			dategrid = GRIDPreferences.getGRID(GRIDPreferences.FECHA);
			Log.i(TAG,"getStoredDateGRID: obtiene de Preferencias FECHA_GRID:" + dategrid);
		}
		return dategrid;
	}


}
