/*
 * Loads the sections feed and the first section's front-page articles in the background, saves the
 * sections in SQLite and the articles and current section in GlobalInfo, saves the article
 * templates, and reports code 2 to the listener. onPreExecute locks rotation and creates the
 * database manager that loadSeccAndroidSax then opens. A null or empty section list, or a null
 * article list, cancels the task, and onCancelled reports false.
 */
package com.lorrezo.lorrezo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.database.DataBaseManager;
import com.lorrezo.lorrezo.infoparser.portada.PortadaSaxParser;
import com.lorrezo.lorrezo.infoparser.seccion.SeccionSaxParser;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.storage.ExternalStorage;

import java.util.List;

/**
 * Tarea para cargar la información de la portada, y las de secciones. Genera un hit del portada
 */
public class DownloadAppContentTask extends AsyncTask<Void, Void, String[]>{
		
	private FragmentActivity 		actividad;
	private Context 				mContext;	
	private DownloadStatusListener	downloadStatusListener;
	private List<Seccion> 			secciones;
	private DataBaseManager 		dbm;
    /**
     * Sent as the element id in the stats hit for the first section.
     */
    private static final int GRC_IDELEMENTO_PORTADA = 19;
	
	public DownloadAppContentTask(FragmentActivity actividad){
		this.actividad=actividad;
		this.mContext = actividad.getApplicationContext();
	}
	 @Override
	protected void onPreExecute() {		 
		Utils.mLockScreenRotation(actividad);
		dbm = new DataBaseManager(actividad.getApplicationContext());
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		loadSeccAndroidSax();
		String pathHeader 	= Prefs.getConfigItem(R.string.config_pathHeader, R.string.preferences_app_id, mContext);
		String pathBody 	= Prefs.getConfigItem(R.string.config_pathBody, R.string.preferences_app_id, mContext);
		// Runs even when section loading has cancelled the task.
		ExternalStorage.saveArticleTemplate(pathHeader, pathBody);
		return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
		// Success is reported only if nothing cancelled the task.
		if(!isCancelled()){
			downloadStatusListener.downloadSuccess(true,2);
		}						
	}
	
	@Override
	protected void onCancelled() {		
		downloadStatusListener.downloadSuccess(false,2);
		super.onCancelled();
	}	
	

	public void loadSeccAndroidSax(){
    	
    	final String pathSecciones = Prefs.getConfigItem(R.string.config_pathSecciones,R.string.preferences_app_id,actividad);
		/* Cargar secciones */
		final SeccionSaxParser parser = new SeccionSaxParser(pathSecciones);
		
    	secciones = parser.parse();		
    	
    
	   if(secciones == null || secciones.isEmpty()){
    		cancel(false);
    	}else{
    		// The first section becomes the current one.
    		Seccion mSeccion = secciones.get(0);
    		
			/*Si no hubo error, continuar e inicializar la primera de las seccion cargadas*/
			
			List<Articulo> noticias;
			 // Only the first section's feed is parsed here.
			 PortadaSaxParser parserPortada = new PortadaSaxParser(secciones.get(0).getId(), 
	   				secciones.get(0).getFeedUrl());
	   			noticias = parserPortada.parse();
	   			
	   		/* Si existe la lista de noticias*/
	   		if(noticias != null){
	   			// Ad handling is applied before the list is stored in GlobalInfo.
	   			noticias = manageAds(noticias);
	   			GlobalInfo.setNombreSeccionActual(mSeccion.getNombre());
	    			/* Id de seccion seleccionada */
	    			GlobalInfo.setIdSeccionActual(mSeccion.getId());
	    			/* Guardar lista de secciones le sqlite */ 
	   				dbm.open(actividad.getApplicationContext());
			  		// Saving every section and deleting the non-visible ones are grouped in one
			  		// transaction, marked successful before it ends.
			  		dbm.beginTransaction();
			  		for(Seccion secc : secciones){	    
			  			secc.save2db(dbm);
			    	}
			  		dbm.borrarSeccionesNoVisibles();
			    	dbm.setTransactionSuccessful();
			    	dbm.endTransaction();
			    	dbm.closeDB();
			    	
	    			GlobalInfo.setArticulos(noticias);
	    			Utils.saveSeccionData(actividad.getApplicationContext(), mSeccion);    			
	    			/*Generar Hit - 19 es el codigo de portada en stats*/
	    			Utils.generaHitInfoStats(actividad.getApplicationContext(), ""+mSeccion.getgrcIdCliente(),
	    					""+mSeccion.getgrcIdSeccion(),""+mSeccion.getgrcIdTipoSeccion(),
	    					""+mSeccion.getgrcIdPlazaSeccion(), ""+GRC_IDELEMENTO_PORTADA, mSeccion.getNombre(), mSeccion.getFeedUrl());
	    		}else{	   				
	    			cancel(false);	   				
	    		}
				
    	}
	}

	
	public void setDownloadStatusListener(DownloadStatusListener downloadStatusListener){
		this.downloadStatusListener	= downloadStatusListener;
	}
	
	/**
	 * Revisa si se activa los anuncios en la lista de articulos
	 */
	private List<Articulo> manageAds(List<Articulo> noticias){
		
		boolean anuncioActivado = Prefs.getAdsConfigItem(R.string.config_ad_listview_portada,R.string.preferences_ads_app_id,actividad);
		
		List<Articulo> mNoticias;
		
		// The list-view ads flag picks which Utils transformation replaces the parsed list.
		if(anuncioActivado){
			mNoticias  =	Utils.removeAdArticle(noticias);
		}else{			
			mNoticias =	Utils.desactivaAnuncios(noticias);
		}
		
		return mNoticias;
	}
	

		
}
