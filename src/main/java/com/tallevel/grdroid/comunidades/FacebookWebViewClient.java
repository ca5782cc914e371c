package com.tallevel.grdroid.comunidades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient del di&aacute;logo de publicaci&oacute;n de Facebook: muestra el
 * ProgressDialog mientras carga cada p&aacute;gina y cierra la Activity cuando Facebook
 * redirige a redirectUri (publicado o cancelado).
 */
public class FacebookWebViewClient extends WebViewClient {

	private String redirectUri;
	private ProgressDialog loading;
	private WebView webView;
	private Activity activity;

	public FacebookWebViewClient(String redirectUri, ProgressDialog loading, WebView webView, Activity activity) {
		this.redirectUri = redirectUri;
		this.loading = loading;
		this.webView = webView;
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(redirectUri)) {
			terminar();
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(redirectUri)) {
			terminar();
			return;
		}
		if (!activity.isFinishing())
			loading.show();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (loading.isShowing())
			loading.dismiss();
		super.onPageFinished(view, url);
	}

	private void terminar() {
		webView.stopLoading();
		if (loading.isShowing())
			loading.dismiss();
		activity.finish();
	}
}
