package com.lorrezo.lorrezo.utilities;

import java.io.InputStream;

/**
 * GET sencillo para los parsers de la app.
 */
public class HttpGetResponse {

	/**
	 * Ejecuta un GET al url.
	 * @return InputStream con el cuerpo de la respuesta, o null si fallo
	 */
	public InputStream executeHttpGetInputStream(String url) {
		// A new library instance is made for each call.
		return new com.tallevel.grdroid.conexion.HttpGetResponse(url).executeSimpleHttpGetInputStream(url, false);
	}
}
