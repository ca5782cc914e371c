/*
 * Shows a fixed web page full screen in a WebView, with JavaScript enabled, file access off and
 * the layout's main icon bar hidden.
 */
package com.lorrezo.lorrezo.edicionimpresa.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;

public class EdicionImpresaActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ei_main_layout);
		
        View view = findViewById(R.id.iconos_principal);
        // GONE rather than INVISIBLE, so the icon bar's space is freed for the WebView.
        view.setVisibility(View.GONE);		
        WebView web = (WebView) findViewById(R.id.eiWebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(false);

        String url = "http://revista.example/i/101951";
        web.loadUrl(url);
	}
}
