/*
 * Fetches an ad's HTML off the UI thread and then, on the UI thread, fits and loads it into a
 * WebView or hands it to a dialog listener, depending on the ad type. Each constructor stores the
 * URL, ad type and the views that type needs. doInBackground produces one string: the URL itself
 * for promos, an empty string for blank ads, or the ad wrapped in a centered HTML page.
 * onPostExecute turns that string into a content flag, then the type picks the size key, the
 * initial scale and the target view. For full-screen ads, setAdDialogListener must be called
 * before the task finishes.
 */
package com.lorrezo.lorrezo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.utilerias.Screen;

public class ValidaAd extends AsyncTask< Object, Object, Object >  {
	public interface AdDialogListener {
		/**
		 * Receives the prepared HTML, the size string read for the dialog fragment, and whether
		 * the HTML is non-empty.
		 */
		void terminoCargaAdDialog(String mHtml, String mDimensiones, boolean conContenido);
	}
	private String urlAd;
	private int tipoAnuncio;
	private WebView mWebView;
	private View mConvertView;
	/**
	 * When true, the background step returns the URL unchanged and the list and tile branches read
	 * the PROMO size keys instead of the AD keys.
	 */
	private boolean esPromo;
	private Context mContext;
	private AdDialogListener dialogListener;

	/**
	 * These values are matched against tipoAnuncio in onPostExecute's switch; a value not listed
	 * there loads nothing.
	 */
	public static final int AD_FULLSCREEN = 0;
	public static final int AD_LISTA_ARTICULOS_LISTVIEW = 1;
	public static final int AD_LISTA_ARTICULOS_TILEVIEW = 2;
	public static final int AD_ARTICULO_FONDO = 3;
	public static final int AD_SPLASH_FONDO = 4;
	public static final int AD_CINTILLO_TILEVIEW = 5;
	
	/**
	 * Leaves mWebView and mConvertView unset, so only AD_FULLSCREEN, which goes through the
	 * listener, fits this constructor.
	 */
	public ValidaAd(String urlAd, FragmentManager fm, int tipoAnuncio, boolean esPromo, Context context) {
    	this.urlAd = urlAd;
    	this.tipoAnuncio = tipoAnuncio;
    	this.esPromo = esPromo;
    	mContext = context;
	}

	/**
	 * Leaves esPromo false and mContext null.
	 */
	public ValidaAd(String adUrl, int tipoAnuncio, ImageView adSplash, ImageLoaderTask imageLoaderTask) {
		urlAd = adUrl;
		this.tipoAnuncio = tipoAnuncio;
	}
	
	/*
	 * Constructor para AD_LISTA_ARTICULOS_LISTVIEW, AD_LISTA_ARTICULOS_TILEVIEW, AD_CINTILLO_TILEVIEW
	 */
    public ValidaAd(String urlAd,  int tipoAnuncio, WebView wv, boolean esPromo, Context context){
    	this.urlAd = urlAd;
    	this.tipoAnuncio = tipoAnuncio;
    	mWebView = wv;
    	this.esPromo = esPromo;
    	mContext = context;
    }
    /*
     * Constructor para AD_ARTICULO_FONDO
     */
    public ValidaAd(String urlAd,  int tipoAnuncio, WebView wv, View convert, boolean esPromo, Context context){
    	this.urlAd = urlAd;
    	this.tipoAnuncio = tipoAnuncio;
    	mWebView = wv;
    	mConvertView = convert;
    	mContext = context;
    	this.esPromo = esPromo;
    }
     
    protected void onPreExecute() {
    	super.onPreExecute();
    }
    
    @Override
    protected Object doInBackground( Object... arg0 ) {
    	String anuncio = Utils.getHtml(urlAd);
		// Any response containing the attribute height="1" is treated as an empty ad, whatever
		// else it holds.
		boolean blankAd = anuncio.contains("height=\"1\"");
		// The empty string is the signal onPostExecute uses to tell that there is no content.
		return esPromo ? urlAd : (blankAd ? "" : "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=ISO-8859-1\"><title></title><script type=\"text/javascript\" language=\"javascript\"></script></head><body style=\"background-color:#262626; padding: 0; margin: 0; text-align:center; vertical-align:middle;\"><center><div>" + anuncio + "</div></center></body></html>");
    }

    protected void onPostExecute(Object result) {
    	String anuncio = (String) result;
    	// An empty ad still reaches the listener or the WebView branches; only AD_ARTICULO_FONDO
    	// acts differently on it.
    	boolean anuncioConContenido = (anuncio.equals("") ? false : true);
		Context ctx = mContext;
    	// If the task was cancelled, no view or listener is touched.
    	if (!isCancelled()) {
           	switch (tipoAnuncio) {
	           case ValidaAd.AD_FULLSCREEN:
	        	   String dimens = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_DIALOG_FRAGMENT);
	        	   // dialogListener must already be set; it is not checked here.
	        	   dialogListener.terminoCargaAdDialog(anuncio, dimens, anuncioConContenido);
	        	   break;

	           case ValidaAd.AD_LISTA_ARTICULOS_LISTVIEW:
	        	   String anchoAlto, anchoAltoT;
	        	   int escalado, escaladoT;
	        	   // The lista fraction is parsed from a string resource, so that resource must
	        	   // hold a plain decimal number.
	        	   final double porcentajeLista = Double.parseDouble(ctx.getResources().getString(R.string.porcentaje_fragment_lista));
	        	   if(!esPromo)
	        		   anchoAlto = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_AD);
	        	   else
	        		   anchoAlto = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_PROMO);
	        	   // On tablets, only part of the screen width is used: for example, a fraction of
	        	   // 0.4 on a 1280-pixel-wide screen passes 512; phones pass the full width.
	        	   if(GlobalInfo.isTablet(ctx))
	                   escalado = Utils.calcularEscalado(ctx,anchoAlto, false, (int) (Screen.getWidth(ctx) * porcentajeLista));
	               else
	    		       escalado = Utils.calcularEscalado(ctx,anchoAlto, false, Screen.getWidth(ctx));
	               mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	               mWebView.setVerticalScrollBarEnabled(false);
	               mWebView.setHorizontalScrollBarEnabled(false);
	               WebSettings webSettings = mWebView.getSettings();
	        	   webSettings.setSavePassword(false);
	               webSettings.setSaveFormData(false);
	               webSettings.setJavaScriptEnabled(true);
	               // The scale from calcularEscalado is set before the content loads, so the ad is
	               // laid out at that zoom from the start.
	               mWebView.setInitialScale(escalado);
	               mWebView.setFocusable(false);
	        	   CargaAnuncios.adContenido(anuncio, mWebView, esPromo);
	               break;

	           case ValidaAd.AD_LISTA_ARTICULOS_TILEVIEW:
	               mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	               mWebView.setVerticalScrollBarEnabled(false);
	               mWebView.setHorizontalScrollBarEnabled(false);
	               if(!esPromo)
		        		   anchoAltoT = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_CUADROS_LORREZO_AD);
		           else 
		        		   anchoAltoT = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_CUADROS_LORREZO_PROMO);
	               // El recurso de dimension se lee como texto (p. ej. "120.0dip") y se toma la parte numerica
	               int altoCuadrito = (int) Double.parseDouble(ctx.getResources().getString(R.dimen.seccion_nota_heigth).split("d")[0]);
	               // This branch passes true together with the tile height, where the other
	               // branches pass false together with a width.
	               escaladoT = Utils.calcularEscalado(ctx,anchoAltoT, true, altoCuadrito);
	               mWebView.setInitialScale(escaladoT);
	               WebSettings webSettings2 = mWebView.getSettings();
	        	   webSettings2.setSavePassword(false);
	               webSettings2.setSaveFormData(false);
	               webSettings2.setJavaScriptEnabled(true);
	               mWebView.setFocusable(false);
	        	   CargaAnuncios.adContenido(anuncio, mWebView, esPromo);
	               break;
	               
	           case ValidaAd.AD_ARTICULO_FONDO:
	        	   // A non-empty ad is scaled and shown; an empty one collapses its container
	        	   // instead.
	        	   if(!anuncio.equals(""))
	        	   {
			        	   String anchoAltoCintilloArt = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_CINTILLO_LORREZO);
			    		   final double porcentajeArticulo = Double.parseDouble(ctx.getResources().getString(R.string.porcentaje_fragment_articulo));
		    			   mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		                   mWebView.setVerticalScrollBarEnabled(false);
		                   mWebView.setHorizontalScrollBarEnabled(false);
		                   int escaladoCInitialScale;
		                   // In landscape the fraction is applied to the screen width; in
		                   // portrait, to the screen height.
		                   if(Utils.isLandscape(ctx)){
		                	   escaladoCInitialScale = Utils.calcularEscalado(ctx,anchoAltoCintilloArt, false, (int) (Screen.getWidth(ctx) * porcentajeArticulo));
		                   }else{
		                	   escaladoCInitialScale = Utils.calcularEscalado(ctx,anchoAltoCintilloArt, false, (int) (Screen.getHeight(ctx) * porcentajeArticulo));
		                   }
		                   mWebView.setInitialScale(escaladoCInitialScale);
		                   mWebView.setFocusable(false);
		                   CargaAnuncios.adContenido(anuncio, mWebView, esPromo);
	        	   } else {
	        		   // With the ad empty, the article block takes weight 1 and the WebView block
	        		   // drops to weight 0 and GONE, so the article fills the row.
	        		   final LinearLayout cuadroArticulo = (LinearLayout)mConvertView.findViewById(R.id.LinearLayout1);
	        		   final LinearLayout.LayoutParams paramArt = (LinearLayout.LayoutParams)cuadroArticulo.getLayoutParams();
	        		   paramArt.weight = 1;
	        		   
	        		   final LinearLayout cuadroWebView = (LinearLayout)mConvertView.findViewById(R.id.LinearLayoutWV);
	        		   final LinearLayout.LayoutParams paramWV = (LinearLayout.LayoutParams)cuadroWebView.getLayoutParams();
	        		   paramWV.weight = 0;
	        		   cuadroWebView.setVisibility(View.GONE);
	        	   }
	        	   break;

	           case ValidaAd.AD_CINTILLO_TILEVIEW:
        	   		// The strip ad uses the same size key as the article case, but it is always
        	   		// scaled to the full screen width, without the orientation check.
        	   		String anchoAltoCintillo = CargaAnuncios.getWebSizes(ctx, GlobalInfo.ANUNCIO_CINTILLO_LORREZO);
        	   		int escaladoCInitialScale = Utils.calcularEscalado(ctx,anchoAltoCintillo, false, Screen.getWidth(ctx));
        	   		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        	   		mWebView.setVerticalScrollBarEnabled(false);
        	   		mWebView.setHorizontalScrollBarEnabled(false);
                   	mWebView.setInitialScale(escaladoCInitialScale);
        	   		mWebView.setFocusable(false);
        	   		CargaAnuncios.adContenido(anuncio, mWebView, esPromo);
	        	   break;
           	}
    	}
    	super.onPostExecute(result);
    }
    
    /**
     * Required before execution for AD_FULLSCREEN; the other types never read it.
     */
    public void setAdDialogListener(AdDialogListener listener) {
    	dialogListener = listener;
    }
}
