/*
 * Builds the rows of the main article list with three layouts: an ad row, a larger lead-article
 * row and a normal article row. getItemViewType picks the layout from the article class and its
 * position, then getView fills the row according to the article's numeric type, loading thumbnails
 * with Picasso and ads through ValidaAd after sizing the row. The hayPromo flag set while typing
 * position 0 shifts which position counts as the lead, so position 0 has to be typed before later
 * positions. Each row is inflated fresh and tagged with its index among non-ad items.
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
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.asynctasks.ValidaAd;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.ArticuloDetallado;
import com.lorrezo.lorrezo.objects.ArticuloFotogaleria;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;
import com.lorrezo.lorrezo.objects.ArticuloWeb;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.utilerias.Screen;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListaPrincipalAdapter extends BaseAdapter {
	private List<Articulo> articulos;
	private Context mContext;
	private int itemSelected = 0;
	/**
	 * Set once an ad is found at position 0 and never cleared, after which the lead article is
	 * expected at position 1.
	 */
	private boolean hayPromo;
	private static final int TYPE_ANUNCIO = 0;
	private static final int TYPE_NOTA_PRINCIPAL = 1;
	private static final int TYPE_NOTA_NORMAL = 2;
	private boolean primeraNota;

	public ListaPrincipalAdapter(List<Articulo> articulos, Context ctx) {
		this.articulos = articulos;
		mContext = ctx;
		Utils.saveListItemSelected(mContext, 0);

	}

	@Override
	public int getCount() {
		return articulos.size();
	}

	@Override
	public Object getItem(int position) {
		return articulos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at 0, so an Articulo subclass not tested below reports the ad type.
		int tipoNota = 0;
		Articulo art = articulos.get(position);
		if (art instanceof ArticuloAnuncio) {
			tipoNota = TYPE_ANUNCIO;
			if (position == 0) {
				itemSelected = 1;
				hayPromo = true;
			}
		} else if (art instanceof ArticuloDetallado
				|| art instanceof ArticuloMultimedia
				|| art instanceof ArticuloFotogaleria
				|| art instanceof ArticuloWeb) {
			// Example: with an ad at position 0, positions 0, 1, 2 get types 0, 1, 2; without one,
			// position 0 is the lead and 1 onward are normal.
			if (hayPromo) {
				if (position == 1) {
					tipoNota = TYPE_NOTA_PRINCIPAL;
				} else {
					tipoNota = TYPE_NOTA_NORMAL;
				}

			} else {
				if (position == 0) {
					tipoNota = TYPE_NOTA_PRINCIPAL;
				} else {
					tipoNota = TYPE_NOTA_NORMAL;
				}
			}

		}
		return tipoNota;

	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int tipoNota = getItemViewType(position);
		int restaPorAnuncios = 0;
		// Counts ad positions strictly below this row, so the tag set below holds the row's index
		// among articles only; with ads at 0 and 5, position 7 gets tag 7 - 2 = 5.
		for (int i = 0; i < GlobalInfo
				.getPosicionAnuncios() .size(); i++) {
			if (position > GlobalInfo
					.getPosicionAnuncios().get(i)) {
				restaPorAnuncios++;
			}
		}

		switch (tipoNota) {
		case TYPE_ANUNCIO:
			// convertView is replaced by a new inflation for every row, so recycled views and
			// their old tags are not reused.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_ad_listaportada, null);
			// primeraNota is set here and read later in this same call to choose the large
			// thumbnail.
			primeraNota = false;
			break;
		case TYPE_NOTA_PRINCIPAL:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_principal, null);
			((LinearLayout) convertView).getChildAt(0).setTag(position - restaPorAnuncios);
			primeraNota = true;
			break;

		case TYPE_NOTA_NORMAL:
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item, null);
			((LinearLayout) convertView).getChildAt(0).setTag(position - restaPorAnuncios);
			primeraNota = false;
			break;

		}

		int indiceSeleccionado = Prefs.getIndiceSeleccionado(
				R.string.registro_indice_seleccionado,
				R.string.indice_seleccionado, mContext);

		// Highlights the row whose index matches the stored selection.
		if (position == indiceSeleccionado) {
			convertView
					.setBackgroundColor(Utils.getColorCell(mContext));
		}

		ViewHolder holder = new ViewHolder();

		holder.seccion = (TextView) convertView.findViewById(R.id.seccion);
		holder.titulo = (TextView) convertView.findViewById(R.id.titulo);
		holder.resumen = (TextView) convertView.findViewById(R.id.resumen);
		holder.foto = (ImageView) convertView.findViewById(R.id.foto);

		String resumenString;
		String nombreSeccion;
		String url;

		// The numeric type drives the casts below, so it must agree with the article's class or
		// the cast throws ClassCastException.
		switch (articulos.get(position).getTipo()) {
		case 1:

			nombreSeccion = ((ArticuloDetallado) articulos.get(position))
					.getCategoria();
			resumenString = ((ArticuloDetallado) articulos.get(position))
					.getResumen();

			holder.posicion = position;
			holder.seccion.setText(nombreSeccion);
			holder.titulo.setText(articulos.get(position).getTitulo());
			holder.resumen.setText(resumenString);

			if (primeraNota) {

				// Only the detailed article switches thumbnail size on primeraNota, while the
				// other types always use the large thumbnail.
				url = articulos.get(position).getThumbnailGrande();

			} else {
				url = articulos.get(position).getThumbnail();
			}
			generaImagen(url, convertView, holder.foto, primeraNota);
			break;

		case 3:
			resumenString = ((ArticuloFotogaleria) articulos.get(position))
					.getResumen();

			holder.posicion = position;
			holder.resumen.setText(resumenString);

			holder.titulo.setText(articulos.get(position).getTitulo());
			url = ((ArticuloFotogaleria) articulos.get(position))
					.getThumbnailGrande();
			generaImagen(url, convertView, holder.foto, primeraNota);
			break;

		case 2:
		case 4:

			resumenString = ((ArticuloMultimedia) articulos.get(position))
					.getResumen();
			// Types 2 and 4 show the video marker over the image.
			holder.video = (ImageView) convertView
					.findViewById(R.id.ImageVideo);
			holder.video.setVisibility(View.VISIBLE);

			holder.posicion = position;
			holder.resumen.setText(resumenString);
			holder.titulo.setText(articulos.get(position).getTitulo());
			url = ((ArticuloMultimedia) articulos.get(position))
					.getThumbnailGrande();

			generaImagen(url, convertView, holder.foto, primeraNota);
			break;

		case 7:

			holder.posicion = position;
			holder.titulo.setText(articulos.get(position).getTitulo());
			url = ((ArticuloWeb) articulos.get(position)).getThumbnailGrande();
			generaImagen(url, convertView, holder.foto, primeraNota);

			break;

		case 5:

			holder.webViewAnuncio = (WebView) convertView
					.findViewById(R.id.AnuncioWebView);
			String urlAd = ((ArticuloAnuncio) articulos.get(position))
					.getUrlAd();
			boolean esPromo = false;
			// An include type of inc marks a promo whose URL is used as given, any other value has
			// its URL converted through CargaAnuncios, and a null include type throws here.
			if (((ArticuloAnuncio) articulos.get(position)).getTipoInclude()
					.equals("inc")) {
				esPromo = true;
			}

			// si no es una promo, convierte la url del include a un url de
			// anuncio
			if (esPromo == false) {
				urlAd = CargaAnuncios.cargaAnuncioArticulo(urlAd);
			}
			// The row is sized before ValidaAd is started with the web view, the row and the promo
			// flag.
			escalarLayout(convertView, mContext, esPromo);
			ValidaAd cargarWV = new ValidaAd(urlAd,
					ValidaAd.AD_LISTA_ARTICULOS_LISTVIEW, holder.webViewAnuncio,
					convertView, esPromo, mContext);

			cargarWV.execute();

			break;

		default:
			break;
		}
		// The holder goes on the row itself, apart from the index tag on its first child.
		convertView.setTag(holder);

		return convertView;
	}

	public void setItemSelected(int itemSelected) {
		this.itemSelected = itemSelected;
	}

	/**
	 * 
	 * Carga la imagen con Picasso, o la imagen por defecto si no hay url.
	 **/
	public void generaImagen(String url, View vista, ImageView foto, boolean esLaPrimera) {

		// url must be non-null; an empty string shows nothumb at once, otherwise Picasso shows
		// nothumb while loading and on failure.
		if (url.equals("")) {
			foto.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.nothumb));
		} else {

			Picasso.with(mContext).load(url)
					.placeholder(mContext.getResources().getDrawable(R.drawable.nothumb))
					.error(mContext.getResources().getDrawable(R.drawable.nothumb))
					.into(foto);
		}

	}

	/*
	 * Escala el ancho -SIEMPRE- y el largo dependiendo si trae el include
	 * verdadero o no
	 */
	private void escalarLayout(View mConvertView, Context mContext,
			boolean esPromo) {

		// The share of screen width the list takes on tablets comes from a string resource parsed
		// as a double.
		double porcentajeLista = Double
				.parseDouble(mContext.getResources().getString(
						R.string.porcentaje_fragment_lista));
		String anchoAlto;
		if(!esPromo){
			anchoAlto = CargaAnuncios
					.getWebSizes(mContext, GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_AD);
		}else{
			anchoAlto =CargaAnuncios
					.getWebSizes(mContext, GlobalInfo.ANUNCIO_ROW_LISTADO_LORREZO_PROMO);
		}
		
		// The size string is read as width x height and only the height is kept, so 300x250 gives
		// 250.
		int altoAnuncio = Integer.parseInt(anchoAlto.split("x")[1]);
		int escala;
		//confirma si es para tablet
		if (GlobalInfo.isTablet(mContext)) {
			// debido a las dimensiones del fragment el unico tam que tiene para
			// escalar es el ancho
			escala = Utils.calcularEscalado(
					mContext,
					anchoAlto,
					false,
					(int) (Screen.getWidth(mContext) * porcentajeLista));
		} else {
			escala = Utils.calcularEscalado(mContext, anchoAlto, false,
					Screen.getWidth(mContext));
		}

		// The scale acts as a percent: a height of 250 at scale 120 gives 250 * 1.2 = 300 pixels,
		// while the row keeps full width.
		int alto = (int) (altoAnuncio * (escala / 100.0));

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, alto);
		mConvertView.setLayoutParams(param);
	}

	private static class ViewHolder {
		int posicion;
		TextView seccion;
		TextView titulo;
		TextView resumen;
		ImageView foto;
		ImageView video;
		WebView webViewAnuncio;
	}
}
