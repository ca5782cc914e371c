/*
 * Supplies the shared groundwork for section-feed parsers: it keeps the feed URL given at
 * construction, defines the XML element names subclasses match against, and opens the download
 * stream that a subclass's parse reads from.
 */
package com.lorrezo.lorrezo.infoparser.seccion;

import com.lorrezo.lorrezo.utilities.HttpGetResponse;
import com.tallevel.grdroid.log.Log;

import java.io.InputStream;

/**
 * Clase base para parsear el XML de secciones.
 *
 */
public abstract class SeccionBaseParser implements SeccionesFeedParser {

    private String mUrl = "";

	/**
	 * Element names as they appear in the section XML; XML names match by exact spelling and case,
	 * so any change here must follow the feed.
	 */
	static final String COLOR_SECCION = "color_sec";
	static final String COLOR_CELDA = "color_bkgcell";
	static final String NOMBREEI = "nombreEI";
	static final String LIBRE = "libre";
	static final String VISIBLE = "visible";
	static final String VISIBLE_PORTADA = "visible_portada";
	static final String NOMBRE = "nombre";
	static final String ID = "id";
	static final String FEEDURL = "feedURL";
	static final String FEEDURLLIGHT = "feedURLLight";
	static final String SECCION = "seccion";
	static final String SECCIONES = "secciones";
	static final String URL_WA = "url_wa";
	static final String URL_EB = "url_eb";
	static final String BUSCADOR = "buscador";
	static final String ESTATICO = "estatico";
	
	//ANALYTICS
	static final String ID_SECCION_ORIGINAL = "idSeccionOriginal";
	static final String ID_CLIENTE_ANALYTICS = "idClienteAnalytics";
	static final String ORIGEN_SECC_ANALYTICS = "origenSeccAnalytics";
	
	 static final String IDOPINION = "idopinion";

    static final String GRUPO = "grupo";
    static final String GRCIDSUBC = "grcidsubc";


	protected SeccionBaseParser(String seccionesUrl) {
		this.mUrl = seccionesUrl;
	}

	/**
	 * Downloads the feed at the stored URL and returns its stream, or null if the download throws
	 * AssertionError; any other throwable reaches the caller, where SeccionSaxParser's catch turns
	 * it into a null result.
	 */
	protected InputStream getInputStream()
	{

		InputStream respuesta = null;

		try {
            HttpGetResponse respuestaHttp = new HttpGetResponse();
			respuesta = respuestaHttp.executeHttpGetInputStream(this.mUrl);
		} catch (AssertionError e) 
		{
			Log.e("Error de descarga (SeccionSaxParser)", "ERROR SECCIONSAXPARSER");
		}

		return respuesta;
	}
	
}
