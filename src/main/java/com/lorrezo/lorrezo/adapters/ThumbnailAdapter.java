package com.lorrezo.lorrezo.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.asynctasks.ImageLoaderTask;
import com.tallevel.grdroid.imagenes.ImageUtilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of page thumbnails. With unirPags set, pages are shown in pairs, with the first page shown
 * alone, and the last one too when the pages are even.
 */
public class ThumbnailAdapter extends BaseAdapter {

	private static final int ALTO_IMAGEN = 100;
	private Context mContext;
	private List<String> thumbnails;
	private boolean unirPags;
	private int mSize;
	private int selected;
	private static final int PASTAS = 1;
	private static final int MITAD = 2;

	private ImageLoaderTask imageLoader = new ImageLoaderTask();
	private final int MAX_ASYNCTASK = 15;
	private List<AsyncTask<Object, Object, Object>> listaAsynctask = new ArrayList<AsyncTask<Object, Object, Object>>();

	public ThumbnailAdapter(Context mContext, boolean unirPags,
			List<String> thumbnails) {
		this.mContext = mContext;
		this.unirPags = unirPags;
		this.thumbnails = thumbnails;
		calculaSize(thumbnails.size());

	}

	/**
	 * Calcula el tamaño de los datos a mostrar en el thumbnail. Si esta activa
	 * la lectura en pastas, se mostrara la mitad de los datos.
	 * 
	 * @param tamanio
	 *            Tamaño original.
	 **/
	private void calculaSize(int tamanio) {
		if (unirPags && tamanio > 0) {
			// For example, 10 pages give 10/2+1 = 6 cells: page 0 alone, four pairs, then page 9
			// alone. 9 pages give 5 cells: page 0 alone, then four pairs.
			mSize = tamanio / MITAD + PASTAS;
		} else {
			mSize = tamanio;
		}
	}

	/**
	 * 
	 * Recibe el dato a seleccionar
	 * 
	 * @param index
	 *            Posicion a seleccionar.
	 */
	public void setSelected(int index) {
		selected = index;
	}

	/**
	 * Establece los thumbnails.
	 * 
	 * @param tbn
	 *            Thumbnails
	 */
	public void setThumbnails(List<String> tbn) {
		thumbnails = tbn;
		calculaSize(tbn.size());
	}

	/**
	 * Entrega los thumbnails.
	 */
	public List<String> getThumbnails() {
		return thumbnails;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View vista;
		if (unirPags) {
			//calcula el id de las imagenes
			int index = (2 * position) - 1;
			if (position != 0 && index + 1 < thumbnails.size()) {
				vista = doble(thumbnails.get(index),
						thumbnails.get(index + 1));
			} else if (position == 0) {
				vista = individual(thumbnails.get(position));
			} else {
				vista = individual(thumbnails.get(index));
			}
		} else {

			vista = individual(thumbnails.get(position));
		}

		// The view id is set to the position, and only the selected cell gets the highlight
		// background.
		vista.setId(position);
		if (position == selected) {
			vista.setBackgroundResource(R.color.white_transparent);
		}

		return vista;
	}

	/**
	 * Vista individual para el Thumbnail, con una sola imagen.
	 * 
	 * @param imageUrlIsquierda
	 *            URL de lado izquierdo.
	 * @return Vista generada.
	 **/
	private View individual(String imageUrlIsquierda) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_thumbnails, null);
		ImageView img = (ImageView) v.findViewById(R.id.imageThumbnail);
		if (imageUrlIsquierda.length() > 0) {
			Picasso.with(mContext).load(imageUrlIsquierda).into(img);
		} else {
			v.findViewById(R.id.ProgressBarFoto).setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Vista doble para el Thumbnail, con dos imagenes.
	 * 
	 * @param imageUrlIsquierda
	 *            URL de lado izquierdo.
	 * @param imageUrlDerecha
	 *            URL de lado derecho.
	 * @return Vista generada.
	 **/
	private View doble(String imageUrlIsquierda, String imageUrlDerecha) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_thumbnails_dual, null);

		RelativeLayout contenedor1 = (RelativeLayout) v
				.findViewById(R.id.thumbnail_suplemento_1);
		RelativeLayout contenedor2 = (RelativeLayout) v
				.findViewById(R.id.thumbnail_suplemento_2);

		ImageView imgIsquierda = (ImageView) v
				.findViewById(R.id.imageThumbnail_1);
		ImageView imgDerecha = (ImageView) v
				.findViewById(R.id.imageThumbnail_2);

		if (imageUrlIsquierda.length() > 0) {
			descarga(imageLoader.startDownload(contenedor1, imgIsquierda,
					ImageUtilities.generateImageTransformerURL(imageUrlIsquierda,ALTO_IMAGEN, 0, false),mContext));

		} else {
			v.findViewById(R.id.ProgressBarFoto).setVisibility(View.GONE);
		}

		if (imageUrlDerecha.length() > 0) {
			descarga(imageLoader.startDownload(contenedor2, imgDerecha,
					ImageUtilities.generateImageTransformerURL(imageUrlDerecha, ALTO_IMAGEN, 0, false),mContext));
		} else {
			v.findViewById(R.id.ProgressBarFoto).setVisibility(View.GONE);
		}

		return v;

	}

	/**
	 * At most MAX_ASYNCTASK+1 downloads stay tracked. The oldest is cancelled when the list goes
	 * over the limit.
	 */
	private void descarga(AsyncTask<Object, Object, Object> descarga) {
		if (listaAsynctask.size() > MAX_ASYNCTASK) {
			listaAsynctask.get(0).cancel(true);
			listaAsynctask.remove(0);
		}
		listaAsynctask.add(descarga);
	}

}
