package com.lorrezo.lorrezo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.adapters.ListaPrincipalAdapter;
import com.lorrezo.lorrezo.adapters.ListaPrincipalTabletAdapter;
import com.lorrezo.lorrezo.database.DataBaseManager;
import com.lorrezo.lorrezo.infoparser.portada.PortadaSaxParser;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;

import java.util.List;

/**
 * Tarea Asincrona para parsear el feed de las noticias para la portada
 *
 */
public class PortadaSeccionEspTask extends AsyncTask<Object,Void,Object> {

	/**
	 * Passed to the statistics hit as the element id for this front page.
	 */
	private static final int GRC_IDELEMENTO_PORTADA = 19;
	private DownloadStatusListener downloadStatusListener;
	private PortadaEspParserTaskListener mListener;
	private Context mContext;
	private Seccion seccion;
	private ListView mList;
	private int seccionId;

	/**
	 * Constructor
	 *
	 */
	public PortadaSeccionEspTask(int seccionId, ListView listaArt, Context context) {
		super();
		this.seccionId = seccionId;
		this.mList = listaArt;
		this.mContext = context;
	}

	/**
	 * Desactiva la lista antes de descargar la portada.
	 */
	@Override
	protected void onPreExecute() {
		enableListView(false);
		super.onPreExecute();
	}

	/**
	 * Parsea el feed que contiene los objetos de portada
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// The database is opened and closed within this call, so the connection is never held
		// across the task's lifetime.
		DataBaseManager dbm = new DataBaseManager(mContext);
		dbm.open(mContext);
		seccion = dbm.obtenerSeccion(seccionId);
		dbm.closeDB();

		// The parser is given id 0 instead of seccion.getId(). If obtenerSeccion finds nothing and
		// returns null, this line throws.
		PortadaSaxParser parserArticulos = new PortadaSaxParser(0, seccion.getFeedUrl());
		List<Articulo> noticias = parserArticulos.parse();
		if(noticias == null)
			this.cancel(false);
		else {

			// Aplica la configuracion de anuncios a la lista.
			noticias = manageAds(noticias);
			// Replaces the global article list, so whatever reads GlobalInfo sees the last section
			// loaded.
			GlobalInfo.setArticulos(noticias);
		}

		// Guarda los datos de la seccion.
		Utils.saveSeccionData(mContext, seccion);

		// Genera hits de estadisticas.
		Utils.generaHitInfoStats(mContext, ""+seccion.getgrcIdCliente(), ""+seccion.getgrcIdSeccion(), ""+seccion.getgrcIdTipoSeccion(), ""+seccion.getgrcIdPlazaSeccion(), ""+GRC_IDELEMENTO_PORTADA, seccion.getNombre(), seccion.getFeedUrl());

		// The result is unused. Callers read the articles from GlobalInfo instead.
		return "";
	}


	/**
	 * Reactiva la lista y se llama la interface para indicar que se
	 * termino el parseo de la portada
	 */
	@Override
	protected void onPostExecute(Object result) {
		if(!this.isCancelled()) {
			// mListener must be set before execute(), because there is no null check.
			mListener.terminoParsearPortada(seccion.getNombre());
		}
		enableListView(true);
		super.onPostExecute(result);
	}

	/**
	 * Si la tarea se cancela al ocurrir un error entonces se llama esta tarea.
	 * Se cancela cuando el parseo regresa una lista null.
	 */
	@Override
	protected void onCancelled() {
		enableListView(true);
		// downloadStatusListener must be set before execute(), or cancellation throws here.
		downloadStatusListener.downloadSuccess(false, 0);
		super.onCancelled();
	}

	/**
	 *
	 * Verifica si la configuracion de Anuncios en listview portada del APPID de las preferences estan activados.
	 * @param noticias Lista de articulos/anuncios.
	 * @return lista de articulos con la configuracion de anuncios aplicada
	 *
	 */
	 private List<Articulo> manageAds(List<Articulo> noticias){

		// Obtiene configuracion de configs (banners).
		boolean estaActivado = Prefs.getAdsConfigItem(R.string.config_ad_listview_portada, R.string.preferences_ads_app_id, mContext);
		List<Articulo> mNoticias = null;
		 if(estaActivado) {
			 mNoticias = Utils.removeAdArticle(noticias);
		 } else {
			 mNoticias = Utils.desactivaAnuncios(noticias);
		 }

	  return mNoticias;
	 }

	/**
	 * Interfaz para indicar que termino el parseo de la portada
	 *
	 */
	public interface PortadaEspParserTaskListener {
		public void terminoParsearPortada(String txtPortada);
	}

	/**
	 * Establece la interfaz con la descarga y parseo de las notas de la seccion
	 * @param Listener, interfaz con la descarga y parseo de las notas de la seccion
	 */
	public void setPortadaEspParserTaskListener(PortadaEspParserTaskListener Listener) {
		mListener = Listener;
	}

	public void setDownloadStatusListener(DownloadStatusListener listener) {
		downloadStatusListener = listener;
	}
	/**
	 * Desactiva/activa los clicks de la ListView
	 */
	private void enableListView(boolean enable) {
		// A tablet adapter only turns off tile clicks. A phone adapter disables the whole list.
		// Any other adapter is left unchanged.
		if(mList != null && mList.getAdapter() instanceof ListaPrincipalTabletAdapter)
			((ListaPrincipalTabletAdapter) mList.getAdapter()).enableClickableTiles(enable);
		else if(mList != null && mList.getAdapter() instanceof ListaPrincipalAdapter)
			mList.setEnabled(enable);
	}
}
