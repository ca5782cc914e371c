package com.tallevel.grdroid.conexion;

import com.tallevel.grdroid.utilerias.InfoGR;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET directo con HttpURLConnection, sin los reintentos de HttpGetResponse.
 */
public class HttpConnection {

	/**
	 * Abre la URL con GET y regresa el cuerpo de la respuesta; null si la respuesta no es
	 * HTTP 200.
	 * @throws IOException si falla la conexi&oacute;n.
	 */
	public InputStream openHttpConnection(String url) throws IOException {
		HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
		httpConn.setRequestProperty("User-Agent", InfoGR.getUserAgent());
		httpConn.setAllowUserInteraction(false);
		// HttpURLConnection follows redirects only within the same protocol, so an http to https
		// redirect ends as a non-200 response.
		httpConn.setInstanceFollowRedirects(true);
		httpConn.setRequestMethod("GET");
		httpConn.connect();
		// Any status other than 200, including 204 and 304, returns null.
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
			return httpConn.getInputStream();
		return null;
	}
}
