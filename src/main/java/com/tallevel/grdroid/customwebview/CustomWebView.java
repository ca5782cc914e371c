/*
 * Shows a web page passed in the launching intent's extras inside a WebView, with extra parameters
 * appended to its URL and a spinner shown while it loads. Four actions (back, forward, reload and
 * open in an external browser) can be reached from the on-screen buttons, from a popup list built
 * from opcionesMenuArray and from the options menu. All three routes call the same private
 * helpers. The overridden finish sets result code 3 with the account name and clears the WebView's
 * cache, form data and history. cerrarApp decides whether the Back key at the start of history
 * closes the screen directly or asks first.
 */
package com.tallevel.grdroid.customwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallevel.grdroid.R;
import com.tallevel.grdroid.cierre.CierreApp;
import com.tallevel.grdroid.cierre.CierreVariables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Images;

public class CustomWebView extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * When true, the options menu and its selections are left to the superclass instead of the
	 * four navigation items.
	 */
	private boolean hideMenuOptions;
	private ProgressBar progress;
	private MenuWidget menuWidget;
	View topmenu;
	private WebView webView;
	private String titulo;
	
	/**
	 * Account name read in onCreate and returned to the caller from finish under the "cusuarioss"
	 * extra.
	 */
	private String cuenta			= "";
	/**
	 * When true, the close button is hidden, and the Back key at the start of history asks before
	 * closing.
	 */
	private boolean cerrarApp;
	/**
	 * These values are both the positions in opcionesMenuArray and the options menu item ids, so
	 * their order must match the array.
	 */
	private static final int BACK 	= 0;
	private static final int FORWARD = 1;
	private static final int RELOAD = 2;
	private static final int SHOW_BROWSER = 3;
	private static final String TAG = "CustomWebView";
	
	private static final String[] opcionesMenuArray = {"Atrás","Adelante","Actualizar","Browser"};
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The intent must carry extras with a "url"; otherwise the calls below throw a
		// NullPointerException.
		Bundle bundle = getIntent().getExtras();
		String url			= bundle.getString("url");
		titulo 				= bundle.getString("titulo");
		cerrarApp 			= bundle.getBoolean("cerrarApp");
		boolean hideTopBar 	= bundle.getBoolean("hideTopBar");
		hideMenuOptions 	= bundle.getBoolean("hideMenuOptions");
		String id 			= bundle.getString("id");
		String idsubc			= bundle.getString("idsubc");
	    
	    setContentView(R.layout.custom_webview);
		cuenta = CierreVariables.getNombreCuenta();
		// If the url already has a query string, every "?" in params becomes "&", so "page?a=1"
		// with params "?b=2" loads "page?a=1&b=2".
		String params = CierreApp.obtenerParametrosWebView(this, true);
		if(url.contains("?"))
			params =  params.replace("?", "&");		

		webView = (WebView) findViewById(R.id.webViewCustom);
		// Kept hidden until the first onPageFinished, so only the spinner shows while the page
		// loads.
		webView.setVisibility(View.INVISIBLE);
		progress = (ProgressBar)findViewById(R.id.spinnerWebView);
		
		//barra con urlBar
		if(hideTopBar)
			findViewById(R.id.topBarWebView).setVisibility(View.GONE);
		else{
			findViewById(R.id.topBarWebViewGreen).setVisibility(View.GONE);
			findViewById(R.id.topBarWebView).setVisibility(View.VISIBLE);
		}
		
		//title
		((TextView) findViewById(R.id.tituloWebViewGreen)).setText(this.titulo);
		
		//icono
        Drawable back = getResources().getDrawable(R.drawable.navigation_back);
        // The launcher icon is scaled to the back drawable's intrinsic size so that both icons
        // match.
        ImageView icon = (ImageView) findViewById(R.id.iconWebView);
        icon.setMaxHeight(back.getIntrinsicHeight());
        
        icon.setImageBitmap(Images.ResizeImage(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap(), 
        		back.getIntrinsicWidth(), back.getIntrinsicHeight(), false, this));
	
        //web settings
		WebViewClient yourWebClient = new WebViewClient() {
			// Override page so it's load on my view only
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so links load inside this WebView rather than in
				// another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted (WebView view, String url, Bitmap favicon){
				progress.setVisibility(View.VISIBLE);				
				super.onPageStarted(view, url, favicon);
			}
						
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.INVISIBLE);	
				webView.setVisibility(View.VISIBLE);
				// A non-empty titulo from the extras wins; otherwise the page's own title is
				// written into the other bar's title view.
				if(titulo != null && titulo.length() > 0)
					((TextView)findViewById(R.id.tituloWebViewGreen)).setText(titulo);
				else 	
					((TextView) findViewById(R.id.tituloWebView)).setText(view.getTitle());										
				
				super.onPageFinished(view, url);
			}
			
			public void onLoadResource(WebView view, String url) {
		        // When any resource URL contains "#browseoutapp" in any letter case, loading stops
		        // and that URL goes to an ACTION_VIEW intent. The intent is tagged with this
		        // package name through EXTRA_APPLICATION_ID.
		        if (url.toLowerCase().contains("#browseoutapp")) {
		            view.stopLoading();
		            Intent i = new Intent(Intent.ACTION_VIEW);
		            i.setData(Uri.parse(url));
		            i.putExtra(Browser.EXTRA_APPLICATION_ID, getApplicationContext().getPackageName());
		            startActivity(i);
		        }
		        super.onLoadResource(view, url);
		    }
			
		};
		
		// With no cache, every load and reload fetches from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(yourWebClient);
		// Overview mode together with a wide viewport fits the page width to the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);		
		webView.loadUrl(url+params);
		Log.d(TAG, "url +params : "+url+params);
		
		ImageView refreshBtn = null;
		
		if(hideTopBar)
			refreshBtn = (ImageView) findViewById(R.id.refreshWebView);
		else
			refreshBtn = (ImageView) findViewById(R.id.refreshWebView2);
		
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {					
				reload();
			}
		});
		
		ImageView backBtn = (ImageView) findViewById(R.id.backWebView);
        backBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {					  	
	        	// Closing goes through the overridden finish, so the result and the cleanup still
	        	// happen.
	        	finish();
	        }
	    });

        ImageView MenuBtn = (ImageView) findViewById(R.id.listaOpciones);
        MenuBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {					
	        	openList(opcionesMenuArray);
	        }
	    });
        
        // With cerrarApp the close button is hidden, so the confirmed Back key is the way out.
        if(this.cerrarApp){
        	backBtn.setVisibility(View.GONE);
        }else{
        	backBtn.setVisibility(View.VISIBLE);
        }
        
        ImageView webBtn = (ImageView) findViewById(R.id.browserWebView);
        webBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {					  	
	        	showBrowser();
	        }
	    });

        ImageView previousBtn = (ImageView) findViewById(R.id.navBackWebView);
        previousBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {					  	
	        	goBack();
	        }
	    });

        
        ImageView nextBtn = (ImageView) findViewById(R.id.navNextWebView);
        nextBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {					  	
	        	goForward();
	        }
	    });
		
        //reportar stats
        if(id != null && id.length() > 0 && idsubc != null && idsubc.length() > 0)
        	new InfoStatsAsync().execute(id, idsubc, url, titulo);
        		
		bundle.getBoolean("libre");
		// content is always treated as free, so the closure screen is never shown here
		boolean libre = true;
		if(!CierreApp.comprobarSubscripcion(this) && !libre ){
			CierreApp.mostrarWebViewCierre(this, true, 1000);
		}
	}	
	
	/**
	 * A new popup is built on each call and anchored to the top bar. The listener is attached
	 * after show, and picks are routed to onItemClick.
	 */
	public void openList(String[] opciones){
		topmenu = findViewById(R.id.topBarWebView);
		menuWidget = new MenuWidget(this, opciones);
		menuWidget.getLista().setBackgroundColor(Color.WHITE);
		menuWidget.getLista().setCacheColorHint(Color.TRANSPARENT);
		menuWidget.getLista().requestFocus(0);
		menuWidget.show(topmenu);
		menuWidget.getLista().setOnItemClickListener(this);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions equal the constants because the list is built from opcionesMenuArray in that
		// order.
		switch(position){
			case BACK:
				goBack();
			break;
			case FORWARD:
				goForward();				
			break;
			case RELOAD:
				reload();
			break;
			case SHOW_BROWSER:
				showBrowser();
			break;
		}
	}
	
	/**
	 * Does nothing at the start of history; goForward likewise does nothing at its end.
	 */
	private void goBack() {
		if(webView.canGoBack())
			webView.goBack();	
	}
	
	private void goForward() {
		    if (webView.canGoForward())
		    	webView.goForward();		   
	}
	
	private void reload() {
		webView.reload();
	}
	
	private void showBrowser() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
		startActivity(browserIntent);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
	    if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
	    	if(webView.canGoBack()){
	    		webView.goBack();
	    		return true;
	    	}else if(!this.cerrarApp){
	    		finish();
	    	} else {				
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(getResources().getString(R.string.app_name));
	    		builder.setMessage("¿Está seguro de salir?");			
	    		builder.setIcon(R.drawable.ic_launcher);
	    		// Not cancelable, so only "Si" or "No" can dismiss the question.
	    		builder.setCancelable(false);
	    		builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    				finish();
	    			}
	    		});

	    		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    				dialog.cancel();
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    		return true;
	    	}	
	    }
	    // After finish() the key still reaches the default handler. With the question up it is
	    // consumed above, so only its "Si" closes the screen.
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		if(!hideMenuOptions){
			menu.add(1, BACK, 0, "Atrás");
			// getItem takes a position, which equals the id here because the items are added in id
			// order with the same order value.
			menu.getItem(BACK).setIcon(getResources().getDrawable(R.drawable.navigation_back));
			menu.add(1, FORWARD, 0, "Adelante");
			menu.getItem(FORWARD).setIcon(getResources().getDrawable(R.drawable.navigation_forward));
			
			menu.add(2, RELOAD, 0, "Actualizar");
			menu.getItem(RELOAD).setIcon(getResources().getDrawable(R.drawable.navigation_refresh));
			menu.add(3, SHOW_BROWSER, 0, "Browser");
			menu.getItem(SHOW_BROWSER).setIcon(getResources().getDrawable(R.drawable.web_site));
		}else
			result = super.onCreateOptionsMenu(menu);
		return result;
	}
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown each time it is requested.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(!hideMenuOptions){
			switch(item.getItemId()){
				case BACK:
					goBack();
				break;
				case FORWARD:
					goForward();				
				break;
				case RELOAD:
					reload();
				break;
				case SHOW_BROWSER:
					showBrowser();
				break;
			}
		}else
			result = super.onOptionsItemSelected(item);
		return result;
	}

	
	public void quit() {
	    finish();
	}
	
	/**
	 * Each close path runs through here. clearCache(true) also deletes the cache files on disk,
	 * and history is cleared before the activity ends.
	 */
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("cusuarioss", cuenta);
		setResult(3, intent);
		webView.clearCache(true); 
		webView.clearFormData(); 
		webView.clearHistory();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen closes only for an even result code while estado is 2; for example 4 closes
		// and 3 does not. The alert is closed in both cases.
		if(resultCode%2 == 0 && CierreVariables.getEstado() == 2){
			CierreApp.closeAlertDialog();
			finish();
		}else
			CierreApp.closeAlertDialog();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
