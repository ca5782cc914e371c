package com.lorrezo.lorrezo.anuncios;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.asynctasks.ImageLoaderTask;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.log.Log;

public class CargaAnuncios {
	
	private static ImageLoaderTask imageLoaderTask = new ImageLoaderTask();
	
	public CargaAnuncios(int tipoAnuncio){
		
	}
	
	/**
	 * Carga la imagen del anuncio de portada y devuelve su liga de click
	 * @param imagen ImageView donde se cargará la imagen
	 * @return url para liga de la imagen
	 */
	public static String cargaImagenAnuncio(ImageView imagen, Context ctx, int id){
		// An empty click link is returned when the URL contains no "adstream_nx".
		String mLigaUrl = "";
		String mURL		= "";
		String mRandom	= Utils.createRandom();
		
		// Only ids 1 and 6 pick a URL, and both read the same config_pathAdPortada; other ids
		// leave the URL empty and nothing is loaded.
		switch(id){
		
			case 1:
				mURL	= Prefs.getConfigItem(R.string.config_pathAdPortada,R.string.preferences_app_id,ctx);
				Log.i("URLantes: ", ""+mURL);

				// The "(categ)" placeholder is filled with "noticias" only for id 1.
				if(mURL.indexOf("(categ)")>=0)
					mURL = mURL.replace("(categ)", "noticias");
				
				break;
			case 6:
				mURL = Prefs.getConfigItem(R.string.config_pathAdPortada,R.string.preferences_app_id,ctx);
				break;
		}
		
		if(mURL.indexOf("adstream_nx")>=0)
			mLigaUrl = mURL.replace("adstream","click");
		
		// The same random value goes into both URLs so the image request and its click link match.
		mURL = Utils.processRandom(mURL,mRandom);
		mLigaUrl = Utils.processRandom(mLigaUrl, mRandom);
		Log.i("URL: ", ""+mURL);
		Log.i("CLICKURL: ", ""+mLigaUrl);
		
		
		/* Cargar la imagen del anuncio*/
		if((mURL.length()>0) && (mURL.startsWith("http://"))){
			
			// The tag holds the URL being requested for this ImageView before the download starts.
			imagen.setTag(mURL);
			imageLoaderTask.startDownload(imagen, mURL, ctx);
		}
		
		return mLigaUrl;
	}
	
	/**
	 * Devuelve la liga del anuncio que se cargará en un WebView
	 * @return String con la URL
	 */
	public static String cargaAnuncio(Context ctx, int id){
		
		String mUrlAnuncio = "";
		String mRandom = Utils.createRandom();
		switch(id){
		
		case 1:
			mUrlAnuncio	= Prefs.getConfigItem(R.string.config_pathAdPortada,R.string.preferences_app_id,ctx);
			break;
		case 6:
			mUrlAnuncio = Prefs.getConfigItem(R.string.config_pathAdPortada,R.string.preferences_app_id,ctx);
			break;
		case 11:
			mUrlAnuncio = Prefs.getConfigItem(R.string.config_pathAdFullScreen,R.string.preferences_app_id,ctx);
			break;
		}

		mUrlAnuncio = Utils.processRandom(mUrlAnuncio,mRandom);
		return mUrlAnuncio;
	}
	
	/**
	 * Devuelve el formato de medidas para cada tipo de anuncio
	 * @return String con la medida en formato anchoxalto
	 */
	public static String getWebSizes(Context ctx, int id){
		
		// Ids outside 15 to 20 return "0x0".
		String mAdSimeSizes = "0x0";
		
		switch(id){
		
			case GlobalInfo.ANUNCIO_CUADROS_LORREZO_AD :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_cuadros,R.string.preferences_app_id,ctx);
				break;
			case GlobalInfo.ANUNCIO_CUADROS_LORREZO_PROMO :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_cuadros_promo,R.string.preferences_app_id,ctx);
				break;
			case GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_AD :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_row_listado,R.string.preferences_app_id,ctx);
				break;
			case GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_PROMO :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_row_listado_promo,R.string.preferences_app_id,ctx);
				break;
			case GlobalInfo.ANUNCIO_CINTILLO_LORREZO :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_cintillo,R.string.preferences_app_id,ctx);
				break;
			case GlobalInfo.ANUNCIO_DIALOG_FRAGMENT :
				mAdSimeSizes = Prefs.getConfigItem(R.string.config_ad_dimens_dialog_fragment,R.string.preferences_app_id,ctx);
				break;
		}
		
		return mAdSimeSizes;
	}
	
	/**
	 * 
	 * Cargar anuncios con CSS en HTML o URL
	 * 
	 */
	public static void adContenido(String anuncio, WebView wv, boolean esPromo){		
		
		// For promos the string is a URL; otherwise it is raw HTML loaded with no base URL, so
		// relative links in it do not resolve.
		if(esPromo){
			wv.loadUrl(anuncio);
		}else{
			
			wv.loadDataWithBaseURL(null, anuncio, "text/html", "utf-8", null);
		}
	}
	
	/**
	 * Cargar anuncios de manera dinamica para en el cuerpo del articulo
	 */
	public static String cargaAnuncioArticulo(final String anuncio){
		String mUrlAnuncio = anuncio;
		String mRandom = Utils.createRandom();
		
		mUrlAnuncio = Utils.processRandom(mUrlAnuncio,mRandom);
		return mUrlAnuncio;		
	}
	
}
