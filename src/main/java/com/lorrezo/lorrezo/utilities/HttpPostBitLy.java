/*
 * Sends a long link as the form field longUrl in a UTF-8 url-encoded POST to the address in
 * R.string.url_bitly, and returns the trimmed response body as the short link. The constructor
 * captures both the link and the service address, so executeHttpPost needs no Context. It blocks
 * on the network, so it must run off the main thread.
 */
package com.lorrezo.lorrezo.utilities;

import android.content.Context;

import com.lorrezo.gr_tabascohoy.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Acorta una liga con el servicio de R.string.url_bitly (POST del campo longUrl).
 */
public class HttpPostBitLy {

	private String longUrl;
	private String urlBitLy;

	public HttpPostBitLy(String url, Context ctx) {
		this.longUrl = url;
		this.urlBitLy = ctx.getResources().getString(R.string.url_bitly);
	}

	/**
	 * @return la liga corta que responde el servicio
	 */
	public String executeHttpPost() throws IOException {
		// Both the connect and read timeouts are 20000 ms, so a stalled service makes the call
		// fail instead of hanging.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		DefaultHttpClient httpclient = new DefaultHttpClient(params);

		HttpPost httppost = new HttpPost(urlBitLy);
		List<NameValuePair> parametros = new ArrayList<NameValuePair>();
		parametros.add(new BasicNameValuePair("longUrl", longUrl));
		httppost.setEntity(new UrlEncodedFormEntity(parametros, "UTF-8"));

		// BasicResponseHandler throws HttpResponseException, an IOException, for any status of 300
		// or more, so only a successful body reaches trim.
		String respuesta = httpclient.execute(httppost, new BasicResponseHandler());
		return respuesta.trim();
	}
}
