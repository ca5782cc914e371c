/*
 * Parses the app config from the given URL in the background, posts an update notification when
 * the configured version is higher, then on the UI thread shows any server alert and reports code
 * 0 to the listener. Tipos 1 and 3 report success once the user accepts, tipo 2 closes the
 * activity without reporting, and tipo 3 shows only once per version-and-message pair, kept in the
 * customAlerts preferences. A null parse result cancels the task, so onCancelled reports failure
 * instead of showing alerts.
 */
package com.lorrezo.lorrezo.asynctasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.infoparser.ConfigSaxParser;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.objects.AlertaApp;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.notifications.NotificationsManager;

import java.util.Calendar;

public class ConfigTask extends AsyncTask<Object, Object, Object>{
	private Context mContext;
	private DownloadStatusListener downloadStatusListener;
	private String mUrl;
	private FragmentActivity actividad;
	
	public ConfigTask(Context ctx, FragmentActivity splashScreenActivity, String url){
		this.mContext	= ctx;
		this.mUrl		= url;
		actividad = splashScreenActivity;
	}
	 @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		ConfigSaxParser configParser = new ConfigSaxParser(mUrl, mContext);
		AlertaApp alertaApp = configParser.parse();
		if(alertaApp == null){
			cancel(false);
		}
		// Runs even after cancel(false), since cancelling does not stop doInBackground.
		showUpdateNotification(Prefs.getConfigItem(R.string.config_app_version, R.string.preferences_app_id, mContext), 
				Utils.getAppVersion(mContext));
		return alertaApp;
	}

	@Override
	protected void onPostExecute(Object result) {
		showCustomAlerts((AlertaApp) result);
		super.onPostExecute(result);				
	}
	
	@Override
	protected void onCancelled() {		
		downloadStatusListener.downloadSuccess(false,0);		
		super.onCancelled();
	}
	
	
	public void showCustomAlerts(AlertaApp alertaApp){
		
		// No alert type, or a tipo other than 1, 2 and 3, means success is reported at once.
		if(alertaApp.getTipo() == null){
			downloadStatusListener.downloadSuccess(true, 0);
		}
		else{
			// A tipo that is not an integer makes parseInt throw NumberFormatException here.
			int tipo = Integer.parseInt(alertaApp.getTipo());
			boolean playStoreHabilitado = alertaApp.getPlayStoreHabilitado();
			String urlPlayStore = alertaApp.getPlayStoreUrl();
			String msj = alertaApp.getMensaje();
			String version = alertaApp.getVersion();
			switch(tipo){
				case 1:
					despliegaAlerta(msj, tipo, playStoreHabilitado, urlPlayStore);
					break;
				case 2:
					despliegaAlerta(msj, tipo, playStoreHabilitado, urlPlayStore);
					break;
				case 3:
					SharedPreferences settings = mContext.getSharedPreferences("customAlerts",0);
					String msgSaved = settings.getString("alerta_unica", "");
					//Nos aseguramos que mostremos la alerta de uso solo una vez, hasta actualizar las vrersion de app o hasta tener un mensaje diferente
					if(!msgSaved.equalsIgnoreCase(version+msj)){
						despliegaAlerta(msj, tipo, playStoreHabilitado, urlPlayStore);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("alerta_unica", version+msj);
						editor.commit();						
					}
					else{
						downloadStatusListener.downloadSuccess(true, 0);
					}
					break;
				default:
					downloadStatusListener.downloadSuccess(true, 0);
					break;
			}
		}
	}	
	/**
	 * The listener is only told of the result from the button click, so the caller waits until the
	 * user accepts.
	 */
	public void despliegaAlerta(String mensaje, final int TIPO, final boolean playHabilitado, final String urlPlay){
		new AlertDialog.Builder(actividad)
		.setTitle(mContext.getResources().getString(R.string.app_name))
		.setMessage(mensaje)
		.setIcon(mContext.getResources().getDrawable(R.drawable.ic_launcher))
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (TIPO) {
				case 1:
					if(playHabilitado){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlay));
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						actividad.startActivity(browserIntent);
					}
					downloadStatusListener.downloadSuccess(true, 0);
					break;		
				case 2:
					if(playHabilitado){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlay));
						actividad.startActivity(browserIntent);
					}
					// Tipo 2 ends the activity and never calls downloadSuccess.
					actividad.finish();
					break;			
				case 3:
					if(playHabilitado){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlay));
						actividad.startActivity(browserIntent);
					}
					downloadStatusListener.downloadSuccess(true, 0);
					break;	
				}
			}
		
	})
	.show();
		
	}

	public void setDownloadStatusListener(DownloadStatusListener downloadStatusListener){
		this.downloadStatusListener	= downloadStatusListener;
	}

	/**
	 * Each version becomes a float from its first component, a dot, then the remaining components
	 * run together: config 2.0.1 gives 2.01 and app 2.0 gives 2.0, and since 2.01 is greater a
	 * notification opening the Play Store URL is created.
	 */
	public void showUpdateNotification(String configVersion, String appVersion) {
		try{
			if (!configVersion.equals(appVersion)) {
				String[] lista;
				
				String result = "";
				lista = configVersion.split( "\\." );
				if(lista.length>0) {
					for(int i=0; i< lista.length; i++) {
						if(i == 0) {
							result = lista[i]+".";
						}
						else {
							result += lista[i];
						}
					}
				}
				
				String result2 = "";  
				lista = appVersion.split( "\\." );
				if(lista.length>0) {
					for(int i=0; i< lista.length; i++) {
						if(i == 0) {
							result2 = lista[i]+".";
						}
						else {
							result2 += lista[i];
						}
					}
				}
				
				if(!"".equals(result)) {
					float confAppVersion = Float.parseFloat(result);
					float notifAppVersion = Float.parseFloat(result2);
					
					if(confAppVersion > notifAppVersion) {
						NotificationsManager.createNotification(Calendar.getInstance().getTimeInMillis(), 
							mContext.getResources().getString(R.string.app_name), "Instala la nueva versión!", 
							Prefs.getConfigItem(R.string.config_url_playstore, R.string.preferences_app_id, mContext), 
							mContext);
					}
				}
			}
		}catch(Exception e) {
			// Any exception, such as a null config version or a component Float cannot parse, is
			// logged and dropped so the background work goes on.
			Log.e("***showUpdateNotification() Exception", e.getMessage());
		}
	}
}
