/*
 * Supplies a ViewPager with one page per article, built from header and body HTML templates that
 * the list-taking constructors read from external storage. Before it is used, each article list is
 * copied and stripped of tipo 5 entries by limpiaLista. Every article view gets the same
 * JavaScriptInterface, so listeners set through setPreferenceListener and setScrollBlocker reach
 * all pages. getItemPosition answers POSITION_NONE, so after setArticulos and a data-change notice
 * the pager rebuilds every page.
 */
package com.lorrezo.lorrezo.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.interfaces.HtmlBlockScroll;
import com.lorrezo.lorrezo.interfaces.JavaScriptInterface;
import com.lorrezo.lorrezo.interfaces.PreferenceListener;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.ArticuloFotogaleria;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;
import com.lorrezo.lorrezo.objects.ArticuloWeb;
import com.lorrezo.lorrezo.utilities.HtmlUtilities;
import com.tallevel.grdroid.storage.ExternalStorage;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Used both as the fixed page count in ad mode and as the capacity of the WebView list.
	 */
	private static final int MAX_PAGES = 3;
	private Context context;
	private List<Articulo> articulos;
	private String body;
	private StringBuilder header;
	private boolean isAd;
	/**
	 * One instance is shared by all pages built in instantiateItem.
	 */
	private JavaScriptInterface jsInterface = new JavaScriptInterface();
	private List<WebView> listawebView;

	public ViewPagerAdapter(Context context) {
		this.context = context;
		articulos = new ArrayList<Articulo>();
		body = ExternalStorage.readTemplateSD(context.getResources().getString(R.string.nombre_archivo_body), context);
		header = HtmlUtilities.generaHeader(ExternalStorage.readTemplateSD(context.getResources().getString(R.string.nombre_archivo_header), context), context);
	}
	
	public ViewPagerAdapter(Context mContext, int esAnuncio){
		
		if(esAnuncio == 1){
			context		= mContext;
			isAd		= true;
		}		
	}
	
	public ViewPagerAdapter(Context context, List<Articulo> articulos){
		this.context = context;
		// Works on a copy, so the caller's list keeps its tipo 5 entries.
		this.articulos = limpiaLista(articulos);
		body = ExternalStorage.readTemplateSD(context.getResources().getString(R.string.nombre_archivo_body), context);
		header = HtmlUtilities.generaHeader(ExternalStorage.readTemplateSD(context.getResources().getString(R.string.nombre_archivo_header), context), context);
	}
	
	public void setArticulos(List<Articulo> articulos) {
		this.articulos = limpiaLista(articulos);
	}
	
	/**
	 * The given view goes to index 1, between two newly created WebViews; it must be a WebView or
	 * the cast throws ClassCastException.
	 */
	public void setWebView(View webView){
		listawebView = new ArrayList<WebView>(MAX_PAGES);
		WebView primera = new WebView(context);
		WebView tercera = new WebView(context);
		listawebView.add(0,primera);
		listawebView.add(1,(WebView)webView);
		listawebView.add(2,tercera);
		
	}
	
	public void setPreferenceListener(PreferenceListener listener){
		jsInterface.setPreferenceListener(listener);
	}
	
	public void setScrollBlocker(HtmlBlockScroll listener){
		jsInterface.setHtmlBlockScroll(listener);
	}
	
	@Override
	public void finishUpdate(View container) {}

	@Override
	public int getCount() { return isAd ? MAX_PAGES : articulos.size();	}

	@Override
	public Object instantiateItem(View container, int position) {
		View v = null;
	    // ArticuloAnuncio pages use the container's context and no templates; the rest dispatch on
	    // tipo, with 2 and 4 sharing the multimedia view.
	    if(  articulos.get(position) instanceof ArticuloAnuncio )
	    {
			v = articulos.get(position).getView(container.getContext());
			v.setId(position);
			((ViewPager) container).addView(v, 0);
 
	    }
		else{
			
			Articulo articulo= articulos.get(position);
			switch (articulo.getTipo()) {
			case 1:
				v = articulo.getView(context, header, body, jsInterface);
				
				break;
				
			case 2:
			case 4:     
			    	
				v = ((ArticuloMultimedia) articulo).getView(context, header, body, jsInterface);
				break;
			case 3:
				v = ((ArticuloFotogaleria) articulo).getView(context, header, body, jsInterface);
				break;
			case 7:
				v = ((ArticuloWeb) articulo).getView(context, header, body, jsInterface);
				break;
			}
				
			// The page id equals its position, and the view itself is returned as the page key.
			v.setId(position);
			
			((ViewPager) container).addView(v, 0);
		}
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity of view and key holds because instantiateItem returns the view it added.
		return view.equals(object);
	}

	@Override
	public void startUpdate(View container) {}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		 ((ViewPager) container).removeViewInLayout((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Marks every page as gone, so a data change destroys and re-creates all of them.
	    return POSITION_NONE;
	}
	
	public List<Articulo> limpiaLista(List<Articulo> articulos){
		List<Articulo> articulosLimpios = new ArrayList<Articulo>();
		 for (Articulo art : articulos) {
			 articulosLimpios.add(art);
		 }
		 // Removing shifts later items left, so i minus the removal count points at the next
		 // unchecked item; the loop bound is the original size. With tipos [1,5,5,3]: i=1 removes
		 // index 1, i=2 checks index 1 again and removes it, i=3 checks index 1 (the 3) and keeps
		 // it, giving [1,3].
		 int articulosEliminados = 0;
		 int vueltasDelFor = articulosLimpios.size();
		 // Quita los articulos de tipo anuncio (5)
		 for(int i = 0 ; i < vueltasDelFor ; i++){
			 if(articulosLimpios.get(i - articulosEliminados).getTipo() == 5){
				 articulosLimpios.remove(i - articulosEliminados);
				 articulosEliminados ++;
			 }
		 }
		 return articulosLimpios;
	}
}
