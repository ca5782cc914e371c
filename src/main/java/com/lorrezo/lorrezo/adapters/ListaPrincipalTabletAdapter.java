/*
 * Feeds a tablet ListView of articles. Row 0 is a large header for the first article, and each
 * later row shows two articles side by side. When a preference enables them, banner ad rows are
 * inserted at row positions 1 and 4. getCount recomputes the row count from the list size and
 * stores in cantAnuncios whether ad rows are in use; getView reads that field and the shared
 * anuncioAColocar to pick each row's kind and map it to an article index. Each row kind keeps its
 * own view holder in the view tag, so a recycled view is reused only for the same kind, and tiles
 * report their article index through onClick to the OnTileSelected listener.
 */
package com.lorrezo.lorrezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.asynctasks.ValidaAd;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.ArticuloDetallado;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.utilerias.Screen;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListaPrincipalTabletAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * Rows for articles only: one header row plus one row per pair of remaining articles,
	 * recomputed by calculateNumItems on every getCount call.
	 */
	private int numItems; 
	/**
	 * Selects which half of a two-article row generaNotaNormal fills: the left column gets the
	 * article at index and the right column gets index + 1.
	 */
	private static final int CONTENEDOR_IZQUIERDO = 0;
	private static final int CONTENEDOR_DERECHO = 1;
	private List<Articulo> articulos;
	/**
	 * Only stored and returned by its accessors; nothing in this adapter reads it while rendering
	 * rows.
	 */
	private int itemSelected = 0;
	/**
	 * Read once in the constructor, so a later change to the ad preference does not reach an
	 * existing adapter; when false, getCount counts no ad rows and getView draws none.
	 */
	private boolean anuncioCintilloActivado;
	/**
	 * Index into posicionAnuncios of the last ad position at or before the row being built;
	 * getView rewrites it for each row while ad rows are on, and it is only used in that case.
	 */
	private int anuncioAColocar;
	/**
	 * Either posicionAnuncios.length or 0, as decided by the most recent getCount; getView reads
	 * it to know whether ad rows exist, so getCount must run before rows are built.
	 */
	private int cantAnuncios = 2;
	/**
	 * Row positions, not article indexes, where banner rows go, in ascending order; getCount's
	 * size check looks only at the last entry, and getView's loop relies on the order to end on
	 * the highest position reached.
	 */
	private int[] posicionAnuncios = {1,4};
	private OnTileSelected mOnTileSelected;
	/**
	 * When false, onClick ignores taps; changed through enableClickableTiles.
	 */
	private boolean clickHabilitado = true;

	
	/**
	 *  OnTileSelected
	 * 	Interfaz para manejar evento click en los listItems
	 */
	public interface OnTileSelected {
		/**
		 * Receives the article index stored in the clicked view's tag, which is 0 for the header.
		 */
		void onSelected(int position);
	}
	
	
	/**
	 *  Constructor del Adapter 
	 * @param articulos
	 * @param ctx
	 */
	public ListaPrincipalTabletAdapter(List<Articulo> articulos , Context ctx) {
		this.articulos = articulos; 
		this.mContext = ctx;
		// Whether banner ad rows are added comes from this boolean ad config entry read through
		// Prefs with the given keys.
		anuncioCintilloActivado = Prefs.getAdsConfigItem(R.string.config_ad_fullscreen,R.string.preferences_ads_app_id, mContext);
	}
	
	/**
	 * Calcula el número de items dependiendo del tamaño del arreglo
	 */
	public void calculateNumItems(){
		// The header takes one article and each other row takes two, so rows = ceil((size - 1) /
		// 2) + 1; for example, 6 articles give ceil(2.5) + 1 = 4 rows and 1 article gives 0 + 1 =
		// 1 row.
		if(articulos.size() != 0){
			float x = (float) (articulos.size() - 1.0);
			float y = (float) Math.ceil(x / 2);
			this.numItems = (int) (y + 1);
		}else{
			this.numItems = 0;
		}
	}
	
	/**
	 * Calcula el número de items ( filas ) que se rendeardearán, toma el número
	 * de items de {@code calculateNumItems}  y le agrega los anuncios de ser necesario.
	 */
	@Override
	public int getCount() {
		calculateNumItems();
		int cantArticulos = 0;
		// Starts from all ad positions; the checks below can only lower it to 0.
		cantAnuncios = posicionAnuncios.length;
		
		if(anuncioCintilloActivado){
			for (int i = 0; i < posicionAnuncios.length; i++) {
				// Ad rows are counted only when the list has at least as many articles as the last
				// ad position. Otherwise cantAnuncios is set to 0 until a longer list is counted.
				if(i == posicionAnuncios.length-1 && articulos.size()  < posicionAnuncios[i])
					cantAnuncios = 0;
			}
		}
		else
			cantAnuncios = 0;
		
		// An empty list yields no rows at all, so ad rows never appear alone; with 6 articles and
		// ads on the result is 4 + 2 = 6 rows.
		if(numItems != 0)
			cantArticulos = numItems + cantAnuncios;
		else if(numItems == 0)
			cantArticulos = 0;
		
		return cantArticulos;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the article list directly with the value passed in.
		return articulos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Builds one row. With 6 articles and ads on: row 0 is the header with article 0, row 1 is an
	 * ad, row 2 holds articles 1 and 2, row 3 holds articles 3 and 4, row 4 is an ad, and row 5
	 * holds article 5 with the right column hidden.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mConvertView;
		ViewHolderRowNotaPrincipal mHolderNotaPrincipal;
		ViewHolderRowNormal mHolderNotasNormales;
		ViewHolderRowAnuncio mHolderAnuncio;
		// Subtracted from the row position so that ad rows do not use up articles when mapping
		// rows to article indexes.
		int restaPorAnuncios = 0;
		
		// restaPorAnuncios counts the ad positions at or before this row, when getCount counted ad
		// rows. anuncioAColocar ends up as the last of those positions that was reached.
		if(anuncioCintilloActivado && cantAnuncios > 0){
			anuncioAColocar = 0;
			for (int i = 0; i < posicionAnuncios.length; i++) {
				if (position >= posicionAnuncios[i] ){
					restaPorAnuncios ++;
					anuncioAColocar = i;
				}
			}
		}
		
		// Las filas con anuncios pueden rebasar el tamaño del arreglo
		Articulo nota = position < articulos.size() ? articulos.get(position) : null;
		// The holder type found in the tag shows which row kind a recycled view was built for.
		Object tag = null;
		if(convertView != null)
			tag = convertView.getTag();
		
		/**
		 *  Para la primer fila 
		 */
		if(position == 0){
			// A recycled view is reused only when its tag holds a header holder; otherwise a fresh
			// header layout is inflated and its holder is stored in the tag.
			if(convertView != null && tag instanceof ViewHolderRowNotaPrincipal){
				mConvertView = convertView;
				mHolderNotaPrincipal = (ViewHolderRowNotaPrincipal) convertView.getTag();
			}else{
				mConvertView = LayoutInflater.from(mContext).inflate(R.layout.lista_tablet_principal,null,false);
				mHolderNotaPrincipal = new ViewHolderRowNotaPrincipal();
				generarHolderRowNotaPrincipal(mConvertView,mHolderNotaPrincipal);
				mConvertView.setTag(mHolderNotaPrincipal);
			}
			generaContenidoRowNotaPrincipal(mHolderNotaPrincipal,nota);
			
		}else if(position == (anuncioAColocar < posicionAnuncios.length  ? posicionAnuncios[anuncioAColocar] : -1  ) && anuncioCintilloActivado && cantAnuncios > 0) /** Posicion del anuncio*/
			{
				// Reached only when this position equals the ad position chosen in the loop above,
				// so rows lying between ad positions fall through to the normal branch.
				if(convertView != null && tag instanceof ViewHolderRowAnuncio){
					mConvertView = convertView;
					mHolderAnuncio = (ViewHolderRowAnuncio) convertView.getTag();
				}
				else{
					mConvertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_listaportada, null);
					mHolderAnuncio = new ViewHolderRowAnuncio();
					generarHolderRowAnuncio(mConvertView,mHolderAnuncio);
					mConvertView.setTag(mHolderAnuncio);
				}
				// The ad content is bound again, and a new ValidaAd started, every time this row
				// is shown, whether the view was recycled or not.
				generaContenidoRowAnuncio(mHolderAnuncio,mConvertView,parent.getContext());
			}	
			else{	
				if(convertView != null && tag instanceof ViewHolderRowNormal){
					mConvertView = convertView;
					mHolderNotasNormales = (ViewHolderRowNormal) convertView.getTag();
				}else{
					mConvertView = LayoutInflater.from(mContext).inflate(R.layout.lista_tablet,null,false);
					mHolderNotasNormales = new ViewHolderRowNormal();
					generaHolderRowNotaNormal(mConvertView,mHolderNotasNormales);
					mConvertView.setTag(mHolderNotasNormales);
				}
				// Maps the row to its left article: position 2 with one ad before it gives (2 - 1)
				// * 2 - 1 = 1, position 5 with two ads gives (5 - 2) * 2 - 1 = 5, and without ads
				// position 1 gives 1.
				int index = ((position-restaPorAnuncios) * 2) - 1;
				generaContenidoRowNotaNormal(mHolderNotasNormales,mConvertView,index,parent.getContext());
			}
			return mConvertView;
	}
	
	
	/**
	 * Generar el mHolder para la fila de la nota Principal.
	 * @param mConvertView 
	 * @param mHolder
	 */
		private void generarHolderRowNotaPrincipal(View mConvertView, ViewHolderRowNotaPrincipal mHolder) {
			// Looks up the header's views once, so binding a recycled header needs no further
			// findViewById calls.
			mHolder.anuncioWebView = (WebView) mConvertView.findViewById(R.id.AnuncioWebView);
			mHolder.primerNotaImagen = (ImageView) mConvertView.findViewById(R.id.primerNotaImagen);
			mHolder.primerNotaSeccion = (TextView) mConvertView.findViewById(R.id.primeraNotaSeccion);
			mHolder.primerNotaTitulo = (TextView) mConvertView.findViewById(R.id.primerNotaTitulo);
			mHolder.primerNotaHistoria =  (TextView) mConvertView.findViewById(R.id.primerNotaHistoria);
			mHolder.contenedorSubFondo = mConvertView.findViewById(R.id.contenedorSubfondo);
			mHolder.contenedorPrincipal = mConvertView.findViewById(R.id.LinearLayoutMainTablet);
		}
		
		/**
		 * Generar el mHolder para la fila de el widget de Anuncio.
		 * @param mConvertView
		 * @param mHolder
		 */
		private void generarHolderRowAnuncio(View mConvertView, ViewHolderRowAnuncio mHolder){
			// An ad row needs only its WebView, which ValidaAd fills.
			mHolder.anuncioWebView = (WebView)  mConvertView.findViewById(R.id.AnuncioWebView);
		}
		
		/**
		 * Generar el mHolder gara las filas intermedias.
		 * @param mConvertView
		 * @param mHolder
		 */
		private void generaHolderRowNotaNormal(View mConvertView, ViewHolderRowNormal mHolder) {
			
			//Contenedores
			mHolder.primerContenedor = (RelativeLayout) mConvertView.findViewById(R.id.primerContenedor);
			mHolder.primerContenedorNoticia = (RelativeLayout) mConvertView.findViewById(R.id.primerContenedor_noticia);
			
			mHolder.contenedorPrimeraNotaNoImg = (LinearLayout) mConvertView.findViewById(R.id.contenedor_primera_nota_noimg);
			mHolder.contenedorPrimeraNotaSiImg = (LinearLayout) mConvertView.findViewById(R.id.contenedor_primera_nota_siimg);

			///Primera Fila 
			mHolder.primeraNotaImagen = (ImageView) mConvertView.findViewById(R.id.primerImagen);
			mHolder.primeraNotaImageAudio = (ImageView) mConvertView.findViewById(R.id.ImageAudio);
			mHolder.primeraNotaImageVideo = (ImageView) mConvertView.findViewById(R.id.ImageVideo);

			//Si la nota no tiene nada de multimedia
			mHolder.primeraNotaSeccion_noImg= (TextView) mConvertView.findViewById(R.id.categoria);
			mHolder.primeraNotaHistoria_noImg = (TextView) mConvertView.findViewById(R.id.primerNotaHistoria_superior);
			mHolder.primeraNotaResumen_noImg = (TextView) mConvertView.findViewById(R.id.primerNotaResumen_superior);
			mHolder.primeraNotaDivisor = mConvertView.findViewById(R.id.divisor);
			
			
			// Title and section shown in the image layout; the _noImg views above are the
			// text-only alternative that generaNotaNormal switches to.
			mHolder.primeraNotaSeccion = (TextView) mConvertView.findViewById(R.id.primeraNotaSeccion);
			mHolder.primeraNotaTitulo = (TextView) mConvertView.findViewById(R.id.primerNotaTitulo);
			
			//Segunda Fila
			mHolder.segundoContenedor = (RelativeLayout) mConvertView.findViewById(R.id.segundoContenedor);
			mHolder.segundoContenedorNoticia = (RelativeLayout) mConvertView.findViewById(R.id.segundoContenedor_noticia);

			mHolder.contenedorSegundaNotaNoImg = (LinearLayout) mConvertView.findViewById(R.id.contenedor_segunda_nota_noimg);
			mHolder.contenedorSegundaNotaSiImg = (LinearLayout) mConvertView.findViewById(R.id.contenedor_segunda_nota_siimg);

			mHolder.segundaNotaImagen = (ImageView) mConvertView.findViewById(R.id.segundaImagen);
			mHolder.segundaNotaImageAudio = (ImageView) mConvertView.findViewById(R.id.ImageAudio2);
			mHolder.segundaNotaImageVideo = (ImageView) mConvertView.findViewById(R.id.ImageVideo2);
			
			//Si la nota no tiene nada de multimedia
			mHolder.segundaNotaSeccion_noImg= (TextView) mConvertView.findViewById(R.id.categoria2);
			mHolder.segundaNotaHistoria_noImg = (TextView) mConvertView.findViewById(R.id.segundaNotaHistoria_superior);
			mHolder.segundaNotaResumen_noImg = (TextView) mConvertView.findViewById(R.id.segundaNotaResumen_superior);
			mHolder.segundaNotaDivisor = mConvertView.findViewById(R.id.divisor2);
			
			mHolder.segundaNotaSeccion = (TextView) mConvertView.findViewById(R.id.segundaNotaSeccion);
			mHolder.segundaNotaTitulo = (TextView) mConvertView.findViewById(R.id.segundaNotaTitulo);
		}
	
	
		/**
		 * Llena la fila de la nota principal dependiendo del elemento en esa posición del
		 * arreglo. 
		 * @param mHolder
		 * @param nota
		 */
		private void generaContenidoRowNotaPrincipal( ViewHolderRowNotaPrincipal mHolder,Articulo nota) {
			// The header can itself be an ad article: the WebView then replaces the image and the
			// lower block, and esPromo is true when the article's include type equals "inc".
			if (nota instanceof ArticuloAnuncio) {
				mHolder.anuncioWebView.setVisibility(View.VISIBLE);
				mHolder.primerNotaImagen.setVisibility(View.GONE);
				mHolder.contenedorSubFondo.setVisibility(View.GONE);
				String urlAd = CargaAnuncios.cargaAnuncioArticulo(((ArticuloAnuncio) nota).getUrlAdV2());
				boolean esPromo = ((ArticuloAnuncio) nota).getTipoInclude().equals("inc");
				ValidaAd vA = new ValidaAd(urlAd,ValidaAd.AD_LISTA_ARTICULOS_TILEVIEW,mHolder.anuncioWebView, esPromo, mContext);
				vA.execute();
	
			} else {
					// A recycled header that showed an ad gets its image and lower block back.
					mHolder.anuncioWebView.setVisibility(View.GONE);
					mHolder.primerNotaImagen.setVisibility(View.VISIBLE);
					mHolder.contenedorSubFondo.setVisibility(View.VISIBLE);
					// Tag 0 makes a click on the header report article index 0 through onClick.
					mHolder.contenedorPrincipal.setTag(0);
					mHolder.contenedorPrincipal.setOnClickListener(this);
					mHolder.primerNotaTitulo.setText(nota.getTitulo());
					
					// Prefers the large thumbnail and falls back to the small one when the large
					// URL is empty; when both are empty the nothumb drawable is set directly
					// without calling Picasso.
					String urlImg = nota.getThumbnailGrande();
					if (urlImg.length() == 0)
						urlImg = nota.getThumbnail();
					
					if(urlImg.equals(""))
					{
						mHolder.primerNotaImagen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nothumb));
					}
					else
					{
						// Picasso shows nothumb while the image loads and if loading fails.
						Picasso.with(mContext)
				        .load(urlImg)
				        .placeholder(mContext.getResources().getDrawable(R.drawable.nothumb))
				        .error(mContext.getResources().getDrawable(R.drawable.nothumb))
				        .into(mHolder.primerNotaImagen);
					}
					
					// Summary and section text are set only for ArticuloDetallado articles.
					if(nota instanceof ArticuloDetallado){
						mHolder.primerNotaHistoria.setText(((ArticuloDetallado) nota).getResumen());
						mHolder.primerNotaSeccion.setText(((ArticuloDetallado) nota).getCategoria());
					}
			}

	}
		
	/**
	 * Da el tratamiento al ViewHolder de la Fila AnuncioWidget.
	 * @param mHolder
	 * @param mConvertView
	 * @param parentContext
	 */
	private void generaContenidoRowAnuncio(ViewHolderRowAnuncio mHolder, View mConvertView, Context parentContext) {
			// The banner URL comes from app config rather than from an article, so every ad row
			// asks for the same configured path.
			String urlAd = Prefs.getConfigItem(R.string.config_pathAdPortada,R.string.preferences_app_id, mContext);
			boolean esPromo = false;
			// Ajustar escala de alto
			escalaLayout(mConvertView,parentContext);
			// Unlike the article ads, this ValidaAd also receives the row view itself, whose
			// height escalaLayout has just set.
			ValidaAd vA = new ValidaAd(urlAd, ValidaAd.AD_CINTILLO_TILEVIEW,mHolder.anuncioWebView,mConvertView,esPromo,parentContext);
			
			vA.execute();
	
	}
	
	/**
	 * Llada para dar el tratamiento al ViewHolder de las filas Medias
	 * @param mHolder
	 * @param mConvertView
	 * @param index
	 * @param adContext 
	 */
	private void generaContenidoRowNotaNormal(ViewHolderRowNormal mHolder, View mConvertView, int index, Context adContext) {
		//generar Columna Izquierda
		generaNotaNormal(mHolder, mConvertView, articulos.get(index), CONTENEDOR_IZQUIERDO,adContext);
		
		//set Tag izquierdo
		mHolder.primerContenedor.setTag(index);
		// The tag is the article's list index, which onClick reads back and passes to the
		// listener.
		mHolder.primerContenedor.setOnClickListener(this);
		
		//generar Columna derecha si es posible 
		if(index + 1 >= articulos.size()){
			// The left column always has an article, because the highest index a counted row can
			// reach is size - 1; only the right one can be empty. INVISIBLE keeps its space in the
			// layout, so with 6 articles article 5 stands alone in the last row.
			mHolder.segundoContenedor.setVisibility(View.INVISIBLE);
		}else{
			mHolder.segundoContenedor.setVisibility(View.VISIBLE);
			generaNotaNormal(mHolder, mConvertView, articulos.get(index + 1) ,CONTENEDOR_DERECHO,adContext);
			//set Tag derecho
			mHolder.segundoContenedor.setTag(index + 1);
			mHolder.segundoContenedor.setOnClickListener(this);
		}
	}
	
	/**
	 * @param mHolder
	 * @param mConvertView
	 * @param nota
	 * @param contenedor_id
	 * @param adContext 
	 */
	private void generaNotaNormal(ViewHolderRowNormal mHolder, View mConvertView, Articulo nota, int contenedor_id, Context adContext){
		
		// Both branches do the same work on their own column's views. An ad article swaps the news
		// block for an ad WebView held as child 0 of the column container; a news article removes
		// that child again, so a recycled column does not keep an old ad on top of a news article.
		switch(contenedor_id) {
		case CONTENEDOR_IZQUIERDO:
			 if (nota instanceof ArticuloAnuncio) {
					WebView mWebViewAnuncio;
					String urlAd = CargaAnuncios.cargaAnuncioArticulo(((ArticuloAnuncio) nota).getUrlAdV2());
					//Para el caso en el que previamente se tenia puesto un anuncio
					if(mHolder.primerContenedor.getChildAt(0) instanceof LinearLayout)
					{
						// A LinearLayout at child 0 is taken to be the ad view inserted by an
						// earlier bind, so its WebView is reused instead of inflating another one.
						mWebViewAnuncio = (WebView) mHolder.primerContenedor.findViewById(R.id.AnuncioWebView);
						mHolder.primerContenedorNoticia.setVisibility(View.GONE);
					}
					else
					{
						View vistaWebview = LayoutInflater.from(adContext).inflate(R.layout.layout_ad_general, null);
						mWebViewAnuncio = (WebView) vistaWebview.findViewById(R.id.AnuncioWebView);
						mHolder.primerContenedorNoticia.setVisibility(View.GONE);
						// Inserted at index 0 so that the child 0 checks find it on later binds of
						// this recycled row.
						mHolder.primerContenedor.addView(vistaWebview, 0);
					}
					boolean esPromo = ((ArticuloAnuncio) nota).getTipoInclude().equals("inc");
					ValidaAd vA = new ValidaAd(urlAd,ValidaAd.AD_LISTA_ARTICULOS_TILEVIEW,	mWebViewAnuncio,esPromo, mContext);
					vA.execute();
					
				}else {
					// Removes an ad view left by a previous ad article bound to this recycled
					// column before showing news.
					if(mHolder.primerContenedor.getChildAt(0) instanceof LinearLayout)
						mHolder.primerContenedor.removeViewAt(0);
					
					mHolder.primerContenedorNoticia.setVisibility(View.VISIBLE);
					
					String imgUrl = "";

					if (nota.getThumbnailGrande().length() == 0) //SI no hay imagen grande
						imgUrl = nota.getThumbnail();
					else
						imgUrl = nota.getThumbnailGrande();
					
					// The image layout is used when there is a thumbnail or the article is of type
					// 2 or 4; those two types without a thumbnail get the nothumb drawable. All
					// other articles use the text-only layout with section, balazo and title.
					if(imgUrl.length() > 0 || nota.getTipo() == 2 || nota.getTipo() == 4){
						
						mHolder.primeraNotaSeccion_noImg.setVisibility(View.GONE);
						mHolder.primeraNotaHistoria_noImg.setVisibility(View.GONE);
						mHolder.primeraNotaResumen_noImg.setVisibility(View.GONE);
						mHolder.primeraNotaDivisor.setVisibility(View.GONE);

						mHolder.primeraNotaTitulo.setVisibility(View.VISIBLE);
						mHolder.primeraNotaSeccion.setVisibility(View.VISIBLE);
						mHolder.primeraNotaImagen.setVisibility(View.VISIBLE);
						
						mHolder.primeraNotaTitulo.setText(nota.getTitulo());
						if(nota instanceof ArticuloDetallado){
							mHolder.primeraNotaSeccion.setText(((ArticuloDetallado) nota).getCategoria());
						}
						
						if(imgUrl.length() != 0){
							Picasso.with(mContext)
						        .load(imgUrl)
						        .placeholder(mContext.getResources().getDrawable(R.drawable.nothumb))
						        .error(mContext.getResources().getDrawable(R.drawable.nothumb))
						        .into(mHolder.primeraNotaImagen);
						
						}else{
							mHolder.primeraNotaImagen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nothumb));	
						}
						
						
					}else{
						mHolder.primeraNotaImagen.setVisibility(View.GONE);
						mHolder.primeraNotaSeccion.setVisibility(View.GONE);
						mHolder.primeraNotaTitulo.setVisibility(View.GONE);
						
						mHolder.primeraNotaSeccion_noImg.setVisibility(View.VISIBLE);
						mHolder.primeraNotaHistoria_noImg.setVisibility(View.VISIBLE);
						mHolder.primeraNotaResumen_noImg.setVisibility(View.VISIBLE);
						mHolder.primeraNotaDivisor.setVisibility(View.VISIBLE);
						
						if(nota instanceof ArticuloDetallado){
							mHolder.primeraNotaSeccion_noImg.setText(((ArticuloDetallado) nota).getCategoria());
						}
						mHolder.primeraNotaResumen_noImg.setText(nota.getBalazo());
						mHolder.primeraNotaHistoria_noImg.setText(nota.getTitulo());

					}
					
					// Audio and video set their own icon visible and hide the other one, which a
					// recycled view may still show from its previous article.
					if (nota.getTipo() == 4) { //POS DE AUDIO
						mHolder.primeraNotaImageAudio.setVisibility(View.VISIBLE);
						mHolder.primeraNotaImageVideo.setVisibility(View.INVISIBLE);
						
					} else if (nota.getTipo() == 2) { //POS DE VIDEO
						mHolder.primeraNotaImageVideo.setVisibility(View.VISIBLE);
						mHolder.primeraNotaImageAudio.setVisibility(View.INVISIBLE);
					}else {
						mHolder.primeraNotaImageAudio.setVisibility(View.INVISIBLE);
						mHolder.primeraNotaImageVideo.setVisibility(View.INVISIBLE);
					}
				}
			break;
		case CONTENEDOR_DERECHO:
			// Same steps as the left column, applied to segundoContenedor and the segunda* views,
			// including reuse of an ad view at child 0.
			if (nota instanceof ArticuloAnuncio) {
				WebView mWebViewAnuncio;
				String urlAd = CargaAnuncios.cargaAnuncioArticulo(((ArticuloAnuncio) nota).getUrlAdV2());
				if(mHolder.segundoContenedor.getChildAt(0) instanceof LinearLayout)
				{
					mWebViewAnuncio = (WebView) mHolder.segundoContenedor.findViewById(R.id.AnuncioWebView);
					mHolder.segundoContenedorNoticia.setVisibility(View.GONE);
				}
				else
				{
					View vistaWebview = LayoutInflater.from(adContext).inflate(R.layout.layout_ad_general, null);
					mWebViewAnuncio = (WebView) vistaWebview.findViewById(R.id.AnuncioWebView);
					mHolder.segundoContenedorNoticia.setVisibility(View.GONE);
					mHolder.segundoContenedor.addView(vistaWebview, 0);
				}

				boolean esPromo = ((ArticuloAnuncio) nota).getTipoInclude().equals("inc");
				ValidaAd vA = new ValidaAd(urlAd,ValidaAd.AD_LISTA_ARTICULOS_TILEVIEW,	mWebViewAnuncio,esPromo, mContext);
				vA.execute();
				
			} else {
				// Removes an ad view left in this recycled right column by a previous ad article.
				if(mHolder.segundoContenedor.getChildAt(0) instanceof LinearLayout)
					mHolder.segundoContenedor.removeViewAt(0);
				
				mHolder.segundoContenedorNoticia.setVisibility(View.VISIBLE);
				String imgUrl = "";
				
				if (nota.getThumbnailGrande().length() == 0)
				{
					imgUrl = nota.getThumbnail();
				}
				else
				{
					imgUrl = nota.getThumbnailGrande();
				}
				
				// Same choice between image layout and text-only layout as the left column, using
				// the right column's views.
				if(imgUrl.length() > 0 || nota.getTipo() == 2 || nota.getTipo() == 4){
					
					mHolder.segundaNotaSeccion_noImg.setVisibility(View.GONE);
					mHolder.segundaNotaHistoria_noImg.setVisibility(View.GONE);
					mHolder.segundaNotaResumen_noImg.setVisibility(View.GONE);
					mHolder.segundaNotaDivisor.setVisibility(View.GONE);
					
					mHolder.segundaNotaTitulo.setVisibility(View.VISIBLE);
					mHolder.segundaNotaSeccion.setVisibility(View.VISIBLE);
					mHolder.segundaNotaImagen.setVisibility(View.VISIBLE);
					
					
					
					mHolder.segundaNotaTitulo.setText(nota.getTitulo());
					if(nota instanceof ArticuloDetallado){
						mHolder.segundaNotaSeccion.setText(((ArticuloDetallado) nota).getCategoria());
					}
					
					if(imgUrl.length() != 0){
						Picasso.with(mContext)
				        .load(imgUrl)
				        .placeholder(mContext.getResources().getDrawable(R.drawable.nothumb))
				        .error(mContext.getResources().getDrawable(R.drawable.nothumb))
				        .into(mHolder.segundaNotaImagen);
					}
					else{
						mHolder.segundaNotaImagen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nothumb));	
					}
					
					
				}else{
					mHolder.segundaNotaImagen.setVisibility(View.GONE);
					mHolder.segundaNotaSeccion.setVisibility(View.GONE);
					mHolder.segundaNotaTitulo.setVisibility(View.GONE);
					
					mHolder.segundaNotaSeccion_noImg.setVisibility(View.VISIBLE);
					mHolder.segundaNotaHistoria_noImg.setVisibility(View.VISIBLE);
					mHolder.segundaNotaResumen_noImg.setVisibility(View.VISIBLE);
					mHolder.segundaNotaDivisor.setVisibility(View.VISIBLE);
				
					// As in the left column, the summary text is set for every article.
					if(nota instanceof ArticuloDetallado){
						mHolder.segundaNotaSeccion_noImg.setText(((ArticuloDetallado) nota).getCategoria());
					}
					mHolder.segundaNotaResumen_noImg.setText(nota.getBalazo());
					
					mHolder.segundaNotaHistoria_noImg.setText(nota.getTitulo());
					
				}
				
				// Icon handling matches the left column: type 4 and type 2 each show their own
				// icon and hide the other.
				if (nota.getTipo() == 4) { //POS DE AUDIO
					mHolder.segundaNotaImageAudio.setVisibility(View.VISIBLE);
					mHolder.segundaNotaImageVideo.setVisibility(View.INVISIBLE);
					
				} else if (nota.getTipo() == 2) { //POS DE VIDEO
					mHolder.segundaNotaImageVideo.setVisibility(View.VISIBLE);
					mHolder.segundaNotaImageAudio.setVisibility(View.INVISIBLE);
				}else {
					mHolder.segundaNotaImageAudio.setVisibility(View.INVISIBLE);
					mHolder.segundaNotaImageVideo.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
		
	}
	
	
	
	
	/**
	 * Must be called before any tile can be clicked, since onClick calls the stored listener
	 * directly.
	 */
	public void setOnTileSelectd(OnTileSelected listener){
		mOnTileSelected = listener; 
	}
	
	/**
	 * Vincula el listener de click a cada item en particular llama la interfaz del tile seleccionado 
	 * envia la posicion capturada por la etiqueta tag
	 */
	@Override
	public void onClick(View v) {
		if(clickHabilitado){
			// The cast expects the Integer article index set by the binding methods on the header
			// and column containers.
			int indexArticuloSeleccionado = (Integer) v.getTag();
			mOnTileSelected.onSelected(indexArticuloSeleccionado);	
		}
	}
	
	/**
	 * Obtener número de articulo seleccionado.
	 * @return
	 */
	public int getItemSelected() {
		return itemSelected;
	}

	public void setItemSelected(int itemSelected) {
		this.itemSelected = itemSelected;
	}

	/**
	 * Obtener todos los articulos del adapter.
	 * @return
	 */
	public List<Articulo> getArticulos() {
		// Returns the adapter's own list reference, so changes made through it affect what the
		// adapter renders.
		return articulos;
	}

	public void setArticulos(List<Articulo> articulos) {
		// getCount recalculates its counts from the new list, but nothing here notifies the
		// ListView, so the caller decides when rows are refreshed.
		this.articulos = articulos;
	}
	
	
	public void enableClickableTiles(boolean clickHabilitado){
		// Lets the caller turn tile clicks off and on without removing the listeners.
		this.clickHabilitado = clickHabilitado;
	}

	/**
	 * Método para dar tamaño al contenedor del AnunciWidget
	 * @param mConvertView
	 * @param mContext
	 */
	  private void escalaLayout(View mConvertView,Context mContext)
	  {
	      String [] sizesCintillo;
	      // Expects a "WIDTHxHEIGHT" string; only the height part is used, scaled by the
	      // percentage from Utils.calcularEscalado. For example, "300x60" with a scale of 150
	      // gives 60 * 1.5 = 90.
	      String anchoAltoCintillo = CargaAnuncios.getWebSizes(mContext, GlobalInfo.ANUNCIO_CINTILLO_LORREZO);
	       
	      sizesCintillo = anchoAltoCintillo.split("x");
	      
	      int height;
	      
	      int altoAnuncioCintillo = Integer.parseInt(sizesCintillo[1]);
	      int escalaCintillo = Utils.calcularEscalado(mContext, anchoAltoCintillo, false, Screen.getWidth(mContext));
	      height = (int) (altoAnuncioCintillo*(escalaCintillo/100.00));
	      // AbsListView params because the row is a direct child of the list; the width fills the
	      // list and only the height is scaled.
	      AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
	      mConvertView.setLayoutParams(param);
	  }
	
	
	
	/**
	 * Nota
	 * Clases usas para el render del listView 
	 * Cada clase es un tipo de fila en el adapter.
	 */
		
		private static class ViewHolderRowNormal {
			//Contenedores
			RelativeLayout primerContenedor;
			/**
			 * Normal-row holder: the two contenedor layouts are the clickable column roots, and
			 * the *Noticia layouts hold the news content that an inserted ad view replaces.
			 */
			RelativeLayout primerContenedorNoticia;
			
			LinearLayout contenedorPrimeraNotaNoImg;
			LinearLayout contenedorPrimeraNotaSiImg;
			
			LinearLayout contenedorSegundaNotaNoImg;
			LinearLayout contenedorSegundaNotaSiImg;
			
			//////Primera fila
			ImageView primeraNotaImagen;
			ImageView primeraNotaImageAudio;
			ImageView primeraNotaImageVideo;
			
			TextView primeraNotaSeccion_noImg;
			TextView primeraNotaHistoria_noImg;
			TextView primeraNotaResumen_noImg;
			View primeraNotaDivisor;
			
			TextView primeraNotaSeccion;
			TextView primeraNotaTitulo;
			
			//Segunda Fila
			RelativeLayout segundoContenedor;
			RelativeLayout segundoContenedorNoticia;
			
			ImageView segundaNotaImagen;
			ImageView segundaNotaImageAudio;
			ImageView segundaNotaImageVideo;
			
			TextView segundaNotaSeccion_noImg;
			TextView segundaNotaHistoria_noImg;
			TextView segundaNotaResumen_noImg;
			View segundaNotaDivisor;
		
			TextView segundaNotaSeccion;
			TextView segundaNotaTitulo;
		}	
			
			
		//////////////////////////ROW ANUNCIO ///////////////////////////////////////
		private static class ViewHolderRowAnuncio {
			/**
			 * The only view an ad row holds.
			 */
			WebView anuncioWebView;
		}
		
		//////////////////////////ROW NOTA PRINCIPAL ///////////////////////////////
		
		private static class ViewHolderRowNotaPrincipal{
			/**
			 * Header holder; anuncioWebView is shown instead of the image when the first article
			 * is itself an ad.
			 */
			ImageView primerNotaImagen;
			TextView primerNotaHistoria;	
			TextView primerNotaSeccion;
			TextView primerNotaTitulo;
			View contenedorPrincipal;
			View contenedorSubFondo;
			WebView anuncioWebView;
		}

}
