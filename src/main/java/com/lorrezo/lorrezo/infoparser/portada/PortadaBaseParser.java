/*
 * Keeps the feed URL given at construction and opens it as a raw download stream for subclasses,
 * which read the result as XML. It also holds the tag names shared by the parsers and extends
 * VariablesParser.
 */
package com.lorrezo.lorrezo.infoparser.portada;

import com.lorrezo.lorrezo.infoparser.variables.VariablesParser;
import com.lorrezo.lorrezo.utilities.HttpGetResponse;
import com.tallevel.grdroid.log.Log;

import java.io.InputStream;

public abstract class PortadaBaseParser extends VariablesParser implements PortadaFeedParser {

	private String urlData;
	// Etiquetas para parsear XML
	final static String NOTASREL = "notasrelacionadas";
	final static String TIPOINCLUDE = "tipoInclude";

	final static String NOTAREL = "notarel";
	final static String NOTARELURL = "notaURL";
	final static String NOTARELTITULO = "titulo";
	final static String URL = "url";
	/**
	 * Same tag text as URL: the parser registers URL under contenido and URLAD directly under
	 * nota, so the two stay separate.
	 */
	final static String URLAD = "url";
	final static String URLADCLICK = "urlclick";
	final static String URLADV2 = "urlv2";
	final static String LIBRE = "LIBRE";
	final static String IDPLAZA = "idPlaza";

	// Para la Foto
	final static String URLFOTO = "fotoURL";
	final static String URLAUDIO = "audioURL";
	final static String URLVIDEO = "videoURL";

	protected PortadaBaseParser(String feedUrl) {
		this.urlData = feedUrl;
	}

	/**
	 * Logs an AssertionError from the download and returns null instead. Other exceptions pass
	 * through to the caller. PortadaSaxParser.parse returns null when this gives null.
	 */
	protected InputStream getInputStream() {
		InputStream respuesta = null;
		try {
			HttpGetResponse respuestaHttp = new HttpGetResponse();
			respuesta = respuestaHttp.executeHttpGetInputStream(urlData);

		} catch (AssertionError e) {
			Log.e("Error de descarga (PortadaSaxParser)", e.getMessage());
		}
		return respuesta;
	}

}
