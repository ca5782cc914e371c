/*
 * Sends one analytics hit describing a viewed element. The constructor gathers every value up
 * front, from configuration, the stored user id, device identifiers and its arguments, and
 * concatenates them into the query string of ligaInfoStats. Executing the task then issues that
 * GET on a background thread and only logs the status. The static helpers build the fixed-width
 * device identifiers, and execHttpPost offers a form-encoded POST of most of the same fields to
 * the bare base URL.
 */
package com.lorrezo.lorrezo.infostats;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.tallevel.grdroid.grid.GRIDPreferences;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.InfoGR;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class InfoStats extends AsyncTask<Object, Object, Object> {

	private Context mContext;
	private String uRLInfoStats;

	private String grcUser;
	private String grcDisp1;
	private String grcDisp2;
	private String grcDisp3;
	private String grcIdCliente;
	private String grcIdSeccion;
	private String grcIdTipoSeccion;
	private String grcIdPlazaSeccion;
	private String grcIdApp;
	private String grcIdElemento;
	private String grcTitElemento;
	private String grcLigaElemento;
	
	
	private String ligaInfoStats;

	/**
	 * ctx must reach the telephony and wifi services, since the helpers below query both. Only the
	 * title is URL-encoded; all other arguments go into the query string as given.
	 */
	public InfoStats(Context ctx, String idClienteAnalytics, String idSeccionOriginal, String origenSeccAnalytics,String idPlazaAnalytics, String idElemento, String titElemento, String ligaElemento)
	{

		this.mContext = ctx;

		this.uRLInfoStats = Prefs.getConfigItem(R.string.config_pathInfoStats, R.string.preferences_app_id, mContext);
		this.grcUser = GRIDPreferences.getGRID(GRIDPreferences.GRID);
		
		this.grcDisp1 = createDeviceID(getADID(mContext), Build.MODEL);
		this.grcDisp2 = createDeviceID2(this.mContext);
		this.grcDisp3 = grcUser;
		
		this.grcIdCliente = idClienteAnalytics;
		this.grcIdSeccion = idSeccionOriginal;
		this.grcIdTipoSeccion = origenSeccAnalytics;
		this.grcIdPlazaSeccion = idPlazaAnalytics;
		this.grcIdApp =  mContext.getResources().getString(R.string.grcIdApp);

		this.grcIdElemento = idElemento;
		// If encoding failed, the title would stay null and appear as the text null in the link;
		// UTF-8 is a charset every Java platform must provide.
		try {
			this.grcTitElemento = URLEncoder.encode(titElemento, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		this.grcLigaElemento = ligaElemento;

		// The base path is followed directly by grcuser=, so the configured value has to end with
		// its own ? or & separator.
		ligaInfoStats = uRLInfoStats+"grcuser="+this.grcUser+"&grcidCliente="+this.grcIdCliente+"&grcidSeccion="+this.grcIdSeccion+"&grcidTipoSeccion="+this.grcIdTipoSeccion+"&grcidPlazaSeccion="+this.grcIdPlazaSeccion+"&grcidApp="+this.grcIdApp+"&grcidElemento="+this.grcIdElemento+"&grcTitElemento="+this.grcTitElemento+"&grcLigaElemento="+this.grcLigaElemento+"&grcdisp1="+this.grcDisp1+"&grcdisp2="+this.grcDisp2+"&grcdisp3="+this.grcDisp3;

		Log.d("LIGA INFOSTATS: ", ligaInfoStats );
	}

	/**
	 * Ignores params and returns null, so onPostExecute receives nothing; the hit is
	 * fire-and-forget.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		executeHttpGet();
		return null;
	}

	/**
	 * Posts the fields as a URL-encoded form to uRLInfoStats without the query string; grcidApp
	 * and grcdisp3 are not included, and the response is only logged.
	 */
	public void execHttpPost() {
		// it will be used for our HTTP connection
		HttpClient client = null;

		try {

			// it will be used to send the request
			client = new DefaultHttpClient();
			// we use HttpPost as we would like to post data to server
			HttpPost request = new HttpPost(this.uRLInfoStats);

			request.setHeader(new BasicHeader("User-Agent",
					"greforma/androidnoticias"));
			request.setHeader(new BasicHeader("Content-Type", "text/xml"));
			request.setHeader(new BasicHeader("Connection", "keep-alive"));

			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("grcuser", grcUser));
			postParameters.add(new BasicNameValuePair("grcidCliente", grcIdCliente));
			postParameters.add(new BasicNameValuePair("grcidSeccion", grcIdSeccion));
			postParameters.add(new BasicNameValuePair("grcidTipoSeccion", grcIdTipoSeccion));
			postParameters.add(new BasicNameValuePair("grcidPlazaSeccion", grcIdPlazaSeccion));

			postParameters.add(new BasicNameValuePair("grcidElemento", grcIdElemento));
			postParameters.add(new BasicNameValuePair("grcTitElemento", grcTitElemento));
			postParameters.add(new BasicNameValuePair("grcligaElemento", grcLigaElemento));
			postParameters.add(new BasicNameValuePair("grcdisp1", grcDisp1));
			postParameters.add(new BasicNameValuePair("grcdisp2", grcDisp2));

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters);
			request.setEntity(formEntity);

				HttpResponse response = client.execute(request);
				Log.d("RESULTADO INFOSTATS",""+String.valueOf(response.getStatusLine()));

		} catch (UnsupportedEncodingException ex) {
			Log.e("INFOSTATS-UnsupportedEncodingException ",
					ex.getMessage() + "\nCause::" + ex.getCause());
		} catch (ClientProtocolException ex) {
			Log.e("INFOSTATS-ClientProtocolException ",
					ex.getMessage() + "\nCause::" + ex.getCause());
		} catch (IOException ex) {
			Log.e("INFOSTATS-IOException ", ex.getMessage() + "\nCause::"
					+ ex.getCause());
		} finally {
			// closes expired connections of the connection manager
			client.getConnectionManager().closeExpiredConnections();
		}

	}

	/**
	 * Every failure, including a malformed link, is printed and swallowed, so a lost hit never
	 * reaches the caller.
	 */
	private void executeHttpGet() {
		try {

			URL url = new URL(ligaInfoStats); // Create a url object
			URLConnection conn = url.openConnection(); // Open url connection
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestProperty("User-Agent", InfoGR.getUserAgent());
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			// getResponseCode blocks until the status line arrives; the response body is never
			// read.
			int response = httpConn.getResponseCode();

			Log.i("RESULTADO HIT INFOSTATS", "" + response);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a 27-character id: grcuser is cut or left-padded with zeros to 21 characters, then
	 * the model is cut or padded to 6, then spaces become underscores. Example: user abc and model
	 * Pixel 3 give 18 zeros plus abc, and the model is cut to Pixel with a trailing space, which
	 * ends as Pixel_. A null argument throws NullPointerException.
	 */
	public static String createDeviceID(String grcuser, String phoneModel) {
		String deviceID = "";
		int aux = 0;

		if (grcuser.length() > 21) {
			grcuser = grcuser.substring(0, 21);
		}
		aux = 21 - grcuser.length();
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < aux; x++) {
			sb.append("0");
		}
		sb.append(grcuser);
		deviceID = deviceID + sb;

		if (phoneModel.length() > 6) {
			phoneModel = phoneModel.substring(0, 6);
		}
		aux = 6 - phoneModel.length();
		StringBuilder sbmodel = new StringBuilder();
		for (int x = 0; x < aux; x++) {
			sbmodel.append("0");
		}
		sbmodel.append(phoneModel);
		deviceID = deviceID + sbmodel;
		return deviceID.replace(" ", "_");
	}

	/**
	 * Strips colons from the wifi MAC address and left-pads it with zeros to 27 characters; for
	 * example, a 17-character address with five colons becomes 12 hex digits behind 15 zeros. A
	 * longer address is kept whole, and a null or empty one yields NOTGET.
	 */
	public static String createDeviceID2(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		String address = wifiManager.getConnectionInfo().getMacAddress();
		if (address != null && !address.equals("")) {
			address = address.replace(":", "");
			int aux = 27 - address.length();
			for (; aux > 0; aux--) {
				address = "0" + address;
			}
		} else {
			return "NOTGET";
		}

		return address;
	}

	/**
	 * Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when it is
	 * null; the constructor passes the result to createDeviceID, which keeps only its first 21
	 * characters.
	 */
	public static String getADID(Context mCtx) {
		TelephonyManager mTelephony = (TelephonyManager) mCtx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String ADID = "";
		if (mTelephony.getDeviceId() != null) {
			ADID = mTelephony.getDeviceId();
		} else {
			ADID = android.provider.Settings.Secure.getString(mCtx
					.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return ADID;
	}
}
