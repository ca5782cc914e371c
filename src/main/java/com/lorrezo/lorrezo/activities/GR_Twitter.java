/*
 * Opens Twitter's tweet intent page in an embedded WebView to share an article. onCreate clears
 * cookies and sets a fixed mobile user agent. It builds the tweet text from the app name, the
 * title and a trimmed description, encodes it with the link into the intent URL, and loads that
 * URL. TwiterWebViewClient receives the progress dialog and the view. Back closes the screen, and
 * onDestroy releases the view.
 */
package com.lorrezo.lorrezo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorrezo.gr_tabascohoy.R;
import com.tallevel.grdroid.comunidades.TwiterWebViewClient;
import com.tallevel.grdroid.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GR_Twitter extends SherlockFragmentActivity {
    private WebView webView;
    private String newsLink;
    private ProgressDialog loading;
    private LinearLayout webContainer ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Log.i(getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName());
	    
		String name = null;
        String description = null;
		
		// As in GR_Facebook, all WebView cookies are removed, so no earlier session is reused.
		CookieManager.getInstance().removeAllCookie();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gr_twitter);
		webContainer = (LinearLayout) findViewById(R.id.twitter);
		webView = new WebView(this);
		webContainer.addView(webView);
        loading = new ProgressDialog(this);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        // A fixed mobile browser user agent makes the site serve its mobile pages.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

        webView.setWebViewClient( new TwiterWebViewClient(loading,webView, this) );
        
        Bundle bundle = getIntent().getExtras();
        String link = bundle.getString("ligalibre");

        try {
			name = "#" + getResources().getString(R.string.app_name) + " - " + bundle.getString("titulo");
			
			description =  bundle.getString("descripcion");
			
			//se recorta la descripcion para que el texto no exceda 105 caracteres
			if ((description.length() + name.length()) > 105) {
				description = description.substring(0, Math.max(0, 105 - name.length()));
			}
			name = URLEncoder.encode(name, "UTF-8");
			description = URLEncoder.encode(description, "UTF-8");
			link = URLEncoder.encode(link, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			Log.e("GR_Twitter", "onCreate > UnsupportedEncodingException");
        }
        
        //Si hay descripcion se le da formato para el texto del tweet
        if(description.length() == 0)
        	description = "";
        else
        	description = ":+" + description + "...";
        
        // A non-empty description is added as ":+", the text and "..."; the plus decodes to a
        // space in the query, so the tweet reads name, colon, description, ellipsis.
        newsLink = "https://twitter.com/intent/tweet?url=" + link + "&text=" + name + description + "&lang=es";
        
        webView.loadUrl(newsLink);
        
        // These settings are applied after loading starts; the client holds the same dialog
        // object, so they take effect whenever the client shows it.
        loading.setMessage("Por favor, espere un momento...");
    	loading.setIndeterminate(true);
    	loading.setCancelable(false);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("GR_Twitter", "onKeyDown >");
        
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
	         return true;
	     }
	     
	     return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		Log.i("GR_Twitter", "> onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		Log.i("GR_Twitter", "> onStop");
		super.onStop();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	webContainer.removeAllViews();    	
    	webView.destroy();
    }
    
    
    @Override
	protected void onResume() {
		Log.i("GR_Twitter", "onResume");
		super.onResume();
	}
}
