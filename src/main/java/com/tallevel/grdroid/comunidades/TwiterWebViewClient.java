package com.tallevel.grdroid.comunidades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient del tweet intent de Twitter: muestra el ProgressDialog mientras carga cada
 * p&aacute;gina y cierra la Activity cuando Twitter llega a la p&aacute;gina de tweet
 * completado (".../intent/tweet/complete").
 */
public class TwiterWebViewClient extends WebViewClient {

	private static final String TWEET_COMPLETO = "/intent/tweet/complete";

	private ProgressDialog loading;
	private WebView webView;
	private Activity activity;

	public TwiterWebViewClient(ProgressDialog loading, WebView webView, Activity activity) {
		this.loading = loading;
		this.webView = webView;
		this.activity = activity;
	}

	/**
	 * La p&aacute;gina con la que termina la publicaci&oacute;n.
	 */
	protected boolean esFinal(String url) {
		return url.contains(TWEET_COMPLETO);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (esFinal(url)) {
			terminar();
			// true keeps the WebView from loading the final page.
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Also checked here because a page can start, as in a redirect, without passing through
		// shouldOverrideUrlLoading.
		if (esFinal(url)) {
			terminar();
			return;
		}
		// Showing a dialog while the Activity is finishing can throw a bad token error.
		if (!activity.isFinishing())
			loading.show();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The isShowing check lets this run safely after terminar or for several pages in a row.
		if (loading.isShowing())
			loading.dismiss();
		super.onPageFinished(view, url);
	}

	private void terminar() {
		// Loading stops before finish, so no later page start shows the dialog again.
		webView.stopLoading();
		if (loading.isShowing())
			loading.dismiss();
		activity.finish();
	}
}
