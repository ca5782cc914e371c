package com.tallevel.grdroid.comunidades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

/**
 * WebViewClient del di&aacute;logo de publicaci&oacute;n de Facebook: como el de Twitter, pero
 * la Activity se cierra cuando Facebook redirige a redirectUri (publicado o cancelado).
 */
public class FacebookWebViewClient extends TwiterWebViewClient {

	private String redirectUri;

	public FacebookWebViewClient(String redirectUri, ProgressDialog loading, WebView webView, Activity activity) {
		super(loading, webView, activity);
		this.redirectUri = redirectUri;
	}

	@Override
	protected boolean esFinal(String url) {
		// A prefix match, so the parameters Facebook adds after redirectUri still count as the
		// end.
		return url.startsWith(redirectUri);
	}
}
