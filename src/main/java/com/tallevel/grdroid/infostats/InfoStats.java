package com.tallevel.grdroid.infostats;

import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.InfoGR;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Un hit de InfoStats. execHttpGet() lo env&iacute;a con un GET a la URL de
 * InfoStatsVariables.getUrlInfoStats() seguida de los par&aacute;metros:
 * grcdisp1, grcidCom, grcidApp, grcidElem, grcCategoria, grcSubCategoria, grcLigaElemento y
 * grcTitElemento (valores codificados como URL).
 */
public class InfoStats {

	private static final String TAG = "InfoStats";

	private String androidDeviceId;
	private String grcIdCom;
	private String idGrupo;
	private String grcIdElem;
	private String categoria;
	private String subCategoria;
	private String url;
	private String descripcion;

	public InfoStats(String androidDeviceId, String grcIdCom, String idGrupo, String grcIdElem,
			String categoria, String subCategoria, String url, String descripcion) {
		this.androidDeviceId = androidDeviceId;
		this.grcIdCom = grcIdCom;
		this.idGrupo = idGrupo;
		this.grcIdElem = grcIdElem;
		this.categoria = categoria;
		this.subCategoria = subCategoria;
		this.url = url;
		this.descripcion = descripcion;
	}

	/**
	 * Env&iacute;a el hit en el hilo que la llama; solo se lee el c&oacute;digo de respuesta y
	 * cualquier falla se registra en la bit&aacute;cora.
	 */
	public void execHttpGet() {
		try {
			// Parameters are appended straight after the base URL, which must already end in "?"
			// or "&". Each value is URL-encoded: "a b&c" becomes "a+b%26c".
			String hit = InfoStatsVariables.getUrlInfoStats()
					+ "grcdisp1=" + codifica(androidDeviceId)
					+ "&grcidCom=" + codifica(grcIdCom)
					+ "&grcidApp=" + codifica(idGrupo)
					+ "&grcidElem=" + codifica(grcIdElem)
					+ "&grcCategoria=" + codifica(categoria)
					+ "&grcSubCategoria=" + codifica(subCategoria)
					+ "&grcLigaElemento=" + codifica(url)
					+ "&grcTitElemento=" + codifica(descripcion);
			Log.d(TAG, "execHttpGet(): " + hit);

			// Runs on the calling thread; on the main thread Android refuses network access and
			// the exception lands in the catch below.
			HttpURLConnection httpConn = (HttpURLConnection) new URL(hit).openConnection();
			httpConn.setRequestProperty("User-Agent", InfoGR.getUserAgent());
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			// getResponseCode() sends the request and waits for the status; the body is never
			// read.
			Log.i(TAG, "RESULTADO HIT INFOSTATS: " + httpConn.getResponseCode());
			httpConn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "execHttpGet() Exception: " + e.getMessage());
		}
	}

	private static String codifica(String valor) throws UnsupportedEncodingException {
		// A null value is sent as an empty parameter rather than the text "null".
		return valor == null ? "" : URLEncoder.encode(valor, "UTF-8");
	}
}
