/*
 * Shows articles in a ViewPager whose pages leave out ad slots, while the shared article list and
 * the host's list view count the ads. Page numbers are turned into list indices with Utils helpers
 * or by counting the ad positions from GlobalInfo. On each page change it tells MainActivity which
 * article is selected, moves the dual-pane list and records an InfoStats hit. It also shows a
 * bottom WebView ad when the app config enables it. Callbacks from the page adapter open
 * galleries, videos and links, and change the font size.
 */
package com.lorrezo.lorrezo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.adapters.ViewPagerAdapter;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.asynctasks.ValidaAd;
import com.lorrezo.lorrezo.infostats.InfoStats;
import com.lorrezo.lorrezo.interfaces.PreferenceListener;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Media;
import com.lorrezo.lorrezo.utilities.Utils;
import com.lorrezo.lorrezo.views.CustomWebView;
import com.tallevel.grdroid.grid.GRIDPreferences;
import com.tallevel.grdroid.log.Log;

import java.util.List;

public class FragmentArticulo extends Fragment implements ViewPager.OnPageChangeListener, PreferenceListener {

    public ValidaAd validaAnuncio;
    private Context mContext;
    private int pagerPosition, indiceArticuloSeleccionado;
    private ViewPager mPager;
    private ViewPagerAdapter mAdapter;
    /**
     * Static and filled in newInstance, so every instance shares the list that GlobalInfo held at
     * the latest newInstance call.
     */
    private static List<Articulo> articulos;
    /**
     * paginadoNormal is cleared only by setPagerPosition, when it changes the page, so that this
     * page change does not move the list a second time.
     */
    private boolean registraPaginacion, paginadoNormal = true;
    /**
     * Indices into the section data array that Prefs returns, which must therefore hold at least
     * five items.
     */
    private static final int GRC_ID_CLIENT = 0, GRC_ID_SECCION = 1, GRC_ID_TIPOSECCION = 2, GRC_ID_PLAZASECCION = 3, GRC_LIGA_SECCION = 4;
	
    public static FragmentArticulo newInstance(int indiceArticuloSeleccionado) {
    	FragmentArticulo fragArticulo = new FragmentArticulo();
		Bundle args = new Bundle();
        args.putInt("IndiceArticuloSeleccionado", indiceArticuloSeleccionado);
        fragArticulo.setArguments(args);
        // Read here, before onCreateView, so the adapter and the page callbacks all see the same
        // list.
        articulos = GlobalInfo.getArticulos();
        return fragArticulo;
    }		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity().getApplicationContext();
        this.indiceArticuloSeleccionado = getArguments().getInt("IndiceArticuloSeleccionado");
        this.pagerPosition = indiceArticuloSeleccionado;	      
        View vista = inflater.inflate(R.layout.fragment_article, container, false);
        // Shows the shadow container only on tablets in landscape.
        if(GlobalInfo.isTablet(mContext) && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        	vista.findViewById(R.id.contenedor_sombra).setVisibility(View.VISIBLE);
        mPager = (ViewPager) vista.findViewById(R.id.viewpager);

        this.mAdapter = new ViewPagerAdapter(mContext);
        mAdapter.setPreferenceListener(this);       
        mAdapter.setArticulos(articulos);
        
        mPager.setAdapter(this.mAdapter);
        mPager.setOnPageChangeListener(this);
        // Runs while registraPaginacion is still false, so a page change fired here records no
        // hit; the first hit is sent below.
        mPager.setCurrentItem(pagerPosition);
        
        //Iniciamos el anuncio WebView si la configuracion XML de la App lo ha indicado
        WebView webViewAd = (WebView) vista.findViewById(R.id.anuncioWebview);                	
        boolean anuncioActivado = Prefs.getAdsConfigItem(R.string.config_ad_articulo_fondo, R.string.preferences_ads_app_id, mContext);
        // With ads off, the article box takes all the weight (1) and the ad box gets weight 0 and
        // is hidden, so no blank strip is left.
        if(anuncioActivado) {
        	String urlAd = CargaAnuncios.cargaAnuncio(mContext, 1);
        	ValidaAd cargarWV = new ValidaAd(urlAd, ValidaAd.AD_ARTICULO_FONDO, webViewAd, vista, false, mContext);
        	cargarWV.execute();
        }
        else {
        	LinearLayout cuadroArticulo = (LinearLayout) vista.findViewById(R.id.LinearLayout1);
        	((LinearLayout.LayoutParams)cuadroArticulo.getLayoutParams()).weight = 1;
        	LinearLayout cuadroWebView = (LinearLayout) vista.findViewById(R.id.LinearLayoutWV);
        	((LinearLayout.LayoutParams)cuadroWebView.getLayoutParams()).weight = 0;
        	cuadroWebView.setVisibility(View.GONE);
        }
        
        Animation animshow = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        animshow.setDuration(500);
        animshow.setStartOffset(200);
        vista.startAnimation(animshow);
        
        //Infostats cuando nunca se ha ido al ViewPage...
        try {
        	// The initial page goes through the ad-aware index. If that index is out of range, the
        	// error is only logged and creation goes on.
        	articuloHitInfoStats(articulos.get(Utils.obtenerIndiceMasAnuncios(pagerPosition)));
        } catch(IndexOutOfBoundsException ex) {
        	Log.e("***FragmentArticulo", ex.getMessage());
        }
		
		// From here on, every page change records a hit in onPageSelected.
		registraPaginacion = true;
		
        return vista;
    }
	
    public int getPagerPosition() {
		return pagerPosition;
	}
    
    public void setPagerPosition(int pagerPosition) {
		// The argument is a list index that counts ads. When it maps to a page other than the
		// current one, paginadoNormal turns false, so the onPageSelected that follows puts the
		// dual-pane list at this exact index instead of recomputing it.
		int pagina = Utils.obtenerIndiceMenosAnuncios(pagerPosition);
    	paginadoNormal = mPager.getCurrentItem() == pagina;
		this.pagerPosition = pagerPosition;
		mPager.setCurrentItem(pagina);
	}
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
	}
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

    @Override
    public void onPageSelected(int position) {
    	// The host must be a MainActivity, or this cast throws.
    	MainActivity fAct = (MainActivity) getActivity();
    	
    	// Only the dual-pane layout has a list that must follow the pager.
    	if(GlobalInfo.isDualPane(mContext)) {
    		//Si quiere decir que se hizo scroll manual y paginar
    		// de lo contrario obligamos al articulo de nuestra posicion
    		// en el dual pane.
    		if(paginadoNormal)	{
    		        		
    			// Adds one for each ad position at or before the running index. For example, with
    			// ads at [3, 7], page 5 gives 5 >= 3 (sum 1) and 6 < 7, so index 6; page 6 gives 6
    			// >= 3 and 7 >= 7, so index 8. The count is only right when the positions are in
    			// ascending order.
    			int sumaPorAnuncios = 0;
    			for(int i = 0; i < GlobalInfo.getPosicionAnuncios().size(); i++) {
    				if(position+sumaPorAnuncios >= GlobalInfo.getPosicionAnuncios().get(i)) {
    					sumaPorAnuncios++;
    				}
    			} 
    			fAct.posicionaListView(position+sumaPorAnuncios);
    		}
    		else {
    			paginadoNormal = true;
    			// Uses the list index given to setPagerPosition, then resets the flag so later
    			// swipes are counted again.
    			fAct.posicionaListView(pagerPosition);
    		}
    	}
    	
		// From here on, pagerPosition holds the page number, not a list index.
		pagerPosition = position;
		int indiceLista = Utils.obtenerIndiceMasAnuncios(position);
        fAct.setArticuloSelected(indiceLista);
        Articulo currentArticle = articulos.get(indiceLista);
        if(registraPaginacion)
        	articuloHitInfoStats(currentArticle);
	}

	public void fontSize(boolean maxSize) {
		// Looks up the page's WebView by an id equal to pagerPosition and calls the page's
		// JavaScript font function with a step of +2 or -2.
		if(maxSize)
			((WebView) mPager.findViewById(pagerPosition)).loadUrl("javascript:cambiartamletra(2,1);");
		else
			((WebView) mPager.findViewById(pagerPosition)).loadUrl("javascript:cambiartamletra(-2,1);");
	}

	@Override
	public void openImageGallery(int idArt) {
		// Same ad count as in onPageSelected, so the gallery gets the list index of the current
		// article.
		int sumaPorAnuncios = 0;
		for(int i = 0; i < GlobalInfo.getPosicionAnuncios().size(); i++) {
			if(pagerPosition+sumaPorAnuncios >= GlobalInfo.getPosicionAnuncios().get(i)) {
				sumaPorAnuncios++;
			}
		} 
		Utils.abrirArticuloGaleria(getActivity(), pagerPosition+sumaPorAnuncios, articulos.get(pagerPosition+sumaPorAnuncios));
	}
	
    @Override
    public void openVideo(String url) {
        try {
            // The article at this index must be an ArticuloMultimedia, or the cast throws. That
            // error, like any other here, is only logged.
            int indiceConAnuncios = Utils.obtenerIndiceMasAnuncios(mPager.getCurrentItem());
            String titulo = ((ArticuloMultimedia) articulos.get(indiceConAnuncios)).getTitulo();

            Intent videoPlayer;

            // YouTube links go to whatever app handles ACTION_VIEW. An empty url does nothing. Any
            // other url plays in Media with the article title.
            if(url.contains("youtube")){
	            videoPlayer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        }			
	        else if (url.equals("")){
	        	return;
	        }
	        else {
            	Bundle bundle = new Bundle();
                bundle.putString("titulo", titulo);
            	bundle.putString("urlMedia", url);
    	    	videoPlayer = new Intent(getActivity(), Media.class);
    	    	videoPlayer.putExtras(bundle);			
	        }
           	startActivity(videoPlayer);           	           
        }
        catch (Exception e) {
        	Log.e("***ArticleFragment openAudioArt Exception", e.getMessage());
        }        
    }
	
	@Override
	public void openAudioArt() {
		
	}

	@Override
	public void openUrl(String url) {
        // Las ligas RTSP se abren por separado
        if(url.startsWith("rtsp://")) {
            Utils.openRTSP(getActivity(), url);
        }
        else {
        	Bundle bundle = new Bundle();
        	// Appends the app and device identifiers plus version and model (URL-encoded) as a
        	// query string, so the url must not already contain one.
        	bundle.putString("url", url 
                    + "?idApp=" + getResources().getString(R.string.grcIdApp)
                    + "&idDisp=" + InfoStats.createDeviceID(InfoStats.getADID(mContext), Build.MODEL)
                    + "&idDisp2=" + InfoStats.createDeviceID2(mContext)
                    + "&idDisp3=" + GRIDPreferences.getGRID(GRIDPreferences.GRID)
                    + "&version=" + Utils.getVersionName(mContext)
                    + "&fname=" + Uri.encode(Build.MODEL));
        	Intent intent = new Intent(getActivity(), CustomWebView.class);
        	intent.putExtras(bundle);
        	getActivity().startActivity(intent);
        }
		
	}

	@Override
	public void openAnuncio(String url) {
		
	}

	@Override
	public void changeDefaultFontSize(int tamanio) {
		// Only saves the size in preferences; pages that are already open are not changed here.
		Prefs.setDefaultFontSize(mContext, tamanio);
	}
	
	private void articuloHitInfoStats(Articulo currentArticle) {
        //Se generan los parametros para registrar el HIT InfoStats para cada articulo acorde
		// a los parametros que haya recibido.    	
    	String[] datosSeccion = Prefs.getSeccionItems(R.string.datos_seccion, mContext);
    	// Turns the article type into the element id the hit expects; the five section fields come
    	// from Prefs by the GRC_ indices.
    	int idElemento = Utils.generaTipoArticuloInfoStats(currentArticle.getTipo());	
    	Utils.generaHitInfoStats(mContext, datosSeccion[GRC_ID_CLIENT], datosSeccion[GRC_ID_SECCION], datosSeccion[GRC_ID_TIPOSECCION], datosSeccion[GRC_ID_PLAZASECCION], idElemento+"", currentArticle.getTitulo(), datosSeccion[GRC_LIGA_SECCION]);
		
	}
	
	@Override
	public void activateNightMode(int nightMode){
	}

	@Override
	public void openComments(int idArt, int producto, int tipoElemento) {}

	@Override
	public void openShareDialog(String titulo) {}

	@Override
	public void htmlResize(int newSize) {
		
	}

	@Override
	public void escondeBarras() {		
	}

	@Override
	public void quitarBarras() {
	}

	@Override
	public void openArticuloRelacionado(String idArt) {
		
	}
	
	@Override
	public void logger(String logger) {
		
	}

}
