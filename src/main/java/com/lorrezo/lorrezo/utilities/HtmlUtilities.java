/*
 * Reads HTML text into one string, either from a URL or from a file in the app's assets. It also
 * fills the wrapper tokens in a header template with string resources. Both readers join lines
 * with no separator, since readLine drops line endings. On a read error they log it and return
 * whatever was read before the error, which may be empty.
 */
package com.lorrezo.lorrezo.utilities;

import android.content.Context;

import com.lorrezo.gr_tabascohoy.R;
import com.tallevel.grdroid.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlUtilities {
    private static final String TAG = "HtmlUtilities";

	/*
	 * html2String - Devuelve un String de la URL del html que pasemos html2String(String)
	 * */
	public static StringBuffer html2String(String urlHtml0) {
		// Starts empty, so a failed URL or stream still returns a non-null buffer.
		StringBuffer returnHtml = new StringBuffer("");
		BufferedReader bR = null;
		try {
			URL url = new URL(urlHtml0);
			// Opens the stream on the calling thread and decodes it with the platform default
			// charset.
			bR = new BufferedReader(new InputStreamReader(url.openStream()));

			String line = "";
			while ((line = bR.readLine()) != null)
				returnHtml.append(line);
		} catch (MalformedURLException e) {
			Log.e(TAG, "html2String(), MalformedURLException " + e.getMessage());
		} catch (IOException e1) {
			Log.e(TAG, "html2String(), IOException " + e1.getMessage());
		} finally {
			// Closing in finally releases the reader after both success and failure; an error
			// while closing is only logged.
			try { if (bR != null) bR.close(); }
			catch (IOException ex) { Log.e(TAG, "html2String(). IOException al cerrar reader IOException "+ex.getMessage()); }
		}
		return returnHtml;
	}

	public static StringBuilder html2StringFromAssets(String urlHtml0, Context mContext) {
		StringBuilder returnHtml = new StringBuilder("");
		BufferedReader bR = null;
		try {
			// The path is relative to the assets folder, for example "page.html" for a file at its
			// root.
			bR = new BufferedReader(new InputStreamReader(mContext.getAssets().open(urlHtml0)));

			String line = "";
			while ((line = bR.readLine()) != null) returnHtml.append(line);
		} catch (MalformedURLException ex0) {
            Log.e(TAG, "html2String(), MalformedURLException " + ex0.getMessage());
        } catch (IOException ex1) {
            Log.e(TAG, "html2String(), IOException " + ex1.getMessage());
        } finally {
            try { if (bR != null) bR.close(); }
            catch (IOException ex) { Log.e(TAG, "html2String(), al cerrar reader IOException "+ex.getMessage()); }
        }
        return returnHtml;
    }

	/*
	 * Devuelve el cabecero con los tokens del wrapper sustituidos
	 * */
    public static StringBuilder generaHeader(String head0, Context mContext) {
        StringBuilder htmlHeader = new StringBuilder();
        // With a null template or context, the tokens are skipped and an empty builder is returned
        // after a warning.
        if (head0 != null && mContext != null) {
            htmlHeader = new StringBuilder(head0);
            // The return value of Utils.replaceToken is not used, so the returned builder holds
            // only the edits it makes in place.
            Utils.replaceToken(htmlHeader, "[_WIHIDE_]", mContext.getString(R.string.hideWrapperI));
            Utils.replaceToken(htmlHeader, "[_BWIHIDE_]", mContext.getString(R.string.buttonWrapperClosed));
            Utils.replaceToken(htmlHeader, "[_WISHOW_]", mContext.getString(R.string.showWrapperI));
            Utils.replaceToken(htmlHeader, "[_BWISHOW_]", mContext.getString(R.string.buttonWrapperOpen));
            Utils.replaceToken(htmlHeader, "[_WIHEIGHT_]", mContext.getString(R.string.HeightWrapperI));
        }
		else Log.w(TAG, "generaHeader(), Alguno de los valores de entrada en NULO.");
        return htmlHeader;
    }
}
