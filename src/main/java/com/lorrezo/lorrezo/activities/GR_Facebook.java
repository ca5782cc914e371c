/*
 * Posts an article to Facebook through the mobile feed dialog inside an embedded WebView. onCreate
 * clears the WebView cookies and builds the dialog URL from the app id and redirect in the
 * resources plus the link, image, title and description extras, then loads it.
 * FacebookWebViewClient receives the redirect, the progress dialog and the view to handle the
 * pages. Back closes the screen, and onDestroy releases the view.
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
import com.tallevel.grdroid.comunidades.FacebookWebViewClient;
import com.tallevel.grdroid.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GR_Facebook extends SherlockFragmentActivity {

	private WebView webView;
	private String newsLink;
	private ProgressDialog loading;
	private String redirect;
	private LinearLayout webContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i("GR_Facebook", "onCreate >");
		
    	// Removing all cookies before loading means no earlier session is reused, so the dialog
    	// starts without a stored login.
    	CookieManager.getInstance().removeAllCookie();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gr_facebook);
		webContainer = (LinearLayout) findViewById(R.id.facebook);
		
		// The WebView is created in code and added to the layout's container, which lets onDestroy
		// detach it before destroying it.
		webView = new WebView(this);
		webContainer.addView(webView);
		WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        
        loading = new ProgressDialog(this);
        
        Bundle bundle = getIntent().getExtras();
        String appid = getResources().getString(R.string.FBAppId);
        String link = bundle.getString("ligalibre");
        String picture = bundle.getString("mainimage");
        redirect = getResources().getString(R.string.FBAppRedirect);
        
        webView.setWebViewClient( new FacebookWebViewClient(redirect, loading,webView, this)); 
        
        try {
            // URLEncoder.encode throws a NullPointerException if the "titulo", "descripcion",
            // "ligalibre" or "mainimage" extra is missing. The four values are encoded, so a link
            // with its own query stays one parameter.
            String name = URLEncoder.encode(bundle.getString("titulo"), "UTF-8");
            String description =  URLEncoder.encode(bundle.getString("descripcion"), "UTF-8");
            
            
        	newsLink = "http://m.facebook.com/dialog/feed?app_id=" + appid + "&link=" + URLEncoder.encode(link, "UTF-8") + "&picture=" + URLEncoder.encode(picture, "UTF-8") + "&name=" + name +
        			"&description=" + description + "&redirect_uri=" + redirect + "&display=touch";    
        	
		} catch (UnsupportedEncodingException e) {
			Log.e("***UNSUPPORTEDENCODINGEXCEPTION","Message::"+e.getMessage()+"\nCause::"+e.getCause());
            // Fallback URL with only the raw link, and no image, title or description.
            newsLink = "http://m.facebook.com/dialog/feed?app_id=" + appid + "&link=" + link +"&redirect_uri=" + redirect 
            		+ "&display=touch";
		}
        
        webView.loadUrl(newsLink);
        
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("GR_Facebook", "> onKeyDown");
        
		 // Back finishes the activity instead of stepping back through the WebView's pages.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
	         return true;
	     }
	     
	     return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		Log.i("GR_Facebook", "> onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		Log.i("GR_Facebook", "> onStop");
		super.onStop();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The view is taken out of the container before destroy(), so the layout holds no
    	// destroyed view.
    	webContainer.removeAllViews();    	
    	webView.destroy();
    }
    
    
    @Override
	protected void onResume() {
		Log.i("GR_Facebook", "onResume");
		super.onResume();
	}
}
