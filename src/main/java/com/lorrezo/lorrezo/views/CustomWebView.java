/*
 * Shows a web page in a full-screen activity configured by intent extras: the URL, an optional
 * fixed title, which top bar to show, whether menu options appear, and whether leaving needs
 * confirmation. onCreate wires a WebViewClient that shows a spinner while pages load and reveals
 * the WebView and its title once a page finishes. The toolbar buttons, the options menu and the
 * back key all call the same goBack, goForward, reload, showBrowser and finish helpers. The
 * overridden finish sets a result and clears the WebView's cache, form data and history on every
 * exit path.
 */
package com.lorrezo.lorrezo.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.utilities.Utils;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class CustomWebView extends FragmentActivity
{
	// Created in onCreate and read by every helper and by finish, so none of them may run before
	// onCreate has set it.
	private WebView webView;
	private String cuenta;
	private String titulo;
	private ProgressBar progress;
	// When true, no options menu items are added and menu selections go to the superclass.
	private boolean hideMenuOptions;
	// When true, the close button is hidden and the back key on the first page asks for
	// confirmation before finishing.
	private boolean cerrarApp;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		Bundle bundle=getIntent().getExtras();			
		// The intent must carry extras with a "url" string, otherwise this line throws a
		// NullPointerException.
		String url=bundle.getString("url");
		// Encodes spaces only, so "a b.html" becomes "a%20b.html"; other unsafe characters pass
		// through unchanged.
		url = url.replace(" ", "%20");					
		titulo=bundle.getString("titulo");
		cerrarApp = bundle.getBoolean("cerrarApp");
		boolean hideTopBar = bundle.getBoolean("hideTopBar");		
		hideMenuOptions = bundle.getBoolean("hideMenuOptions");
		bundle.getString("id");
		bundle.getString("idsubc");
				
		this.setContentView(R.layout.custom_webview);		
		
		webView=(WebView)findViewById(R.id.webViewCustom);	
		// Stays hidden until onPageFinished first runs, so the spinner is shown alone while the
		// first page loads.
		webView.setVisibility(View.INVISIBLE);
		progress=(ProgressBar)findViewById(R.id.spinnerWebView);
	
		// The two bars are alternatives: hideTopBar hides topBarWebView, otherwise the green bar
		// is hidden and topBarWebView is shown.
		if (hideTopBar)
			findViewById(R.id.topBarWebView).setVisibility(View.GONE);
		else
		{
			findViewById(R.id.topBarWebViewGreen).setVisibility(View.GONE);
			findViewById(R.id.topBarWebView).setVisibility(View.VISIBLE);
		}
		TextView titulo2 = (TextView)findViewById(R.id.tituloWebViewGreen);
		titulo2.setText(titulo);

		Drawable myDrawable = this.getResources().getDrawable(R.drawable.navigation_back);
		ImageView icon = (ImageView)findViewById(R.id.iconWebView);
		icon.setMaxHeight(myDrawable.getIntrinsicHeight());
		// Scales the launcher bitmap to the back arrow's intrinsic size so both icons match; the
		// cast requires ic_launcher to be a bitmap resource.
		Bitmap bmp = Utils.ResizeImage(((BitmapDrawable) this.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap(), myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight(),false,this);
		icon.setImageBitmap(bmp);
		  
		final WebViewClient yourWebClient = new WebViewClient()
		{					
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlPath) 
			{	
				// The base WebViewClient returns false, so links open inside this WebView rather
				// than in another app.
				return super.shouldOverrideUrlLoading(view, urlPath);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				progress.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				progress.setVisibility(View.INVISIBLE);				
				webView.setVisibility(View.VISIBLE);
				// A non-empty title extra overrides the page title; otherwise the document title
				// goes into the other bar's text view.
				if(titulo!=null && titulo.length()>0)
				{						
					// The local variable shadows the field, hence the explicit
					// CustomWebView.this.titulo on the next line.
					TextView titulo=(TextView)findViewById(R.id.tituloWebViewGreen);
					titulo.setText(CustomWebView.this.titulo);
				}
				else
				{
					TextView titulo=(TextView)findViewById(R.id.tituloWebView);	
					titulo.setText(view.getTitle());
				}
				super.onPageFinished(view, url);
			}
		};	 	
	  
		// Every load, including reload, fetches from the network instead of the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.getSettings().setJavaScriptEnabled(true); 	
		webView.getSettings().setSupportZoom(true);	
		webView.getSettings().setBuiltInZoomControls(true);	
	  
		webView.setWebViewClient(yourWebClient);	
		webView.loadUrl(url);
		
		ImageView refrescar;
		// Each bar has its own refresh button, so the listener goes on the one in the visible bar.
		if (hideTopBar)
			refrescar= (ImageView)findViewById(R.id.refreshWebView);
		else
			refrescar= (ImageView)findViewById(R.id.refreshWebView2);	
		
		refrescar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				reload();
			}
		});
		
		ImageView cerrar= (ImageView)findViewById(R.id.backWebView);
		cerrar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		
		// With cerrarApp set, the back key is the only way out, and it goes through the
		// confirmation dialog in onKeyDown.
		if(cerrarApp)
			cerrar.setVisibility(View.GONE);
		else
			cerrar.setVisibility(View.VISIBLE);
		
		ImageView web= (ImageView)findViewById(R.id.browserWebView);
		web.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				showBrowser();
			}
		});	
		
		ImageView navAtras= (ImageView)findViewById(R.id.navBackWebView);
		navAtras.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				goBack();
			}
		});	
		
		ImageView navAdelante= (ImageView)findViewById(R.id.navNextWebView);
		navAdelante.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				goForward();
			}
		});						
		
		bundle.getBoolean("libre");
	}
	
	
	private void goBack()
	  {
		  if (webView.canGoBack())
			  webView.goBack();			
	  }
	  private void goForward()
	  {		 
		  if (webView.canGoForward())
			  webView.goForward();	
	  }
	  private void reload()
	  {
		  webView.reload();	 
	  }
	  
	  private void showBrowser()
	  {
		  // Opens the page currently shown, not the original extra, in whatever app handles
		  // ACTION_VIEW for that URI.
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
		    startActivity(browserIntent);
	  }

	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {	  

	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	
	        	// The back key first walks the WebView history and only leaves the activity from
	        	// the first page.
	        	if (webView.canGoBack()) {
	            	webView.goBack();
	            	return true;
	            } else {
	            	if (cerrarApp)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Noticias " + getResources().getString(R.string.app_name));
						builder.setMessage("¿Está seguro de salir?");
						builder.setIcon(R.drawable.ic_launcher);
						// Not cancelable, so the user must pick Si or No to dismiss it.
						builder.setCancelable(false);
						builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{				
								finish();			
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.cancel();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();
					}
	            	else
	            		finish();
	            	return true;
	            }
	        }
	        // Reached only for other keys; the back key is handled above, so the superclass does
	        // not close the screen behind the dialog.
	        return super.onKeyDown(keyCode, event);
	    }
	  
	  @SuppressLint("NewApi")
	@Override	
		public boolean onCreateOptionsMenu(Menu menu) 
		{	
			boolean ret = false;
			// Item ids 0 to 3 equal their insertion index, which lets getItem(index) find each
			// item and lets onOptionsItemSelected switch on the same numbers.
			if (!hideMenuOptions)
			{
				menu.add(1,0,0,"Atrás");
				menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.navigation_back));
				
				menu.add(1,1,0,"Adelante");		
				menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.navigation_forward));
				
				menu.add(2,2,0,"Actualizar");		
				menu.getItem(2).setIcon(getResources().getDrawable(R.drawable.navigation_refresh));
				
				menu.add(3,3,0,"Browser");		
				menu.getItem(3).setIcon(getResources().getDrawable(R.drawable.web_site));
				
				ret = true;
			}
			else
			{
				ret = super.onCreateOptionsMenu(menu);
			}
			return ret;
		}
	  
	  @Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// Always true, so the menu is shown even when no items were added.
			return true;
		}

	  
	  @Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{	  
		  boolean ret = false;
		  
		  if (!hideMenuOptions)
		  {
				    switch (item.getItemId()) {				    					    		  
				    		case 0:
				    			goBack();
				    			break;	
				    		case 1:
				    			goForward();
				    			break;
				    		case 2:
				    			reload();
				    			break;	
				    		case 3:
				    			showBrowser();
				    			break;
				    	
				    } 	  
				    // Any item is reported as handled while menu options are enabled, even an id
				    // outside 0 to 3.
				    ret = true;
		  }
		  else
		  {
			  ret =  super.onOptionsItemSelected(item);
		  }
		  return ret;	  
		}
	  
	  
	public void quit() 
	{
		finish();
	}
	
	
	@Override
	public void finish() 
	{
	    // The caller receives result code 3 with an empty intent no matter which path closed the
	    // screen.
	    setResult(3, new Intent());
	    webView.clearCache(true);
	    webView.clearFormData();
	    webView.clearHistory();
	    super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
