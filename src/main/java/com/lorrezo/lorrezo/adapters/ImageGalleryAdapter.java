/*
 * Pages a list of image URLs in a ViewPager, inflating one gallery item per page and starting its
 * download through ImageLoaderTask. Clicks and zoom changes from each GestureImageView are
 * forwarded to listeners supplied by the host, so setItems and both listener setters have to be
 * called before the pager shows pages or reports events. Started download tasks are kept in a
 * short list that cancels and drops the oldest entry as it grows.
 */
package com.lorrezo.lorrezo.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.asynctasks.ImageLoaderTask;
import com.lorrezo.lorrezo.gallery.GestureImageView;
import com.tallevel.grdroid.imagenes.ImageUtilities;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter implements
		GestureImageView.OnZoomStateChanged, View.OnClickListener {

	/*
	 * Variables
	 */

	private final Context context;
	private List<String> images; // image URLs to be loaded into this Gallery
	private OnImageClick mClick;
	private OnZoomStateChanged mZoomStateChanged;
	private List<AsyncTask<Object, Object, Object>> listaAsynctask = new ArrayList<AsyncTask<Object, Object, Object>>();
	private final int MAX_ASYNCTASK = 2;
	private ImageLoaderTask imageLoader = new ImageLoaderTask();

	/** Interfaces */

	public interface OnImageClick {
		void onImageClick(View v);
	}

	public interface OnZoomStateChanged {
		void onZoomStateChanged(boolean isZoomed);

		void onZoomStateChanged(View v, boolean aumentar, boolean b);
	}

	/*
	 * Constructor
	 */

	public ImageGalleryAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoaderTask();
	}

	/**
	 * Establece los items del objeto
	 */
	public void setItems(List<String> items) {
		this.images = items;
	}

	public List<String> getItems() {
		return images;
	}

	/** Regresa el tamaño de la lista */
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View vista = ((LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.galeria_item, null);

		GestureImageView milImageView = new GestureImageView(context);

		milImageView = (GestureImageView) vista.findViewById(R.id.imagenGaleria);
		milImageView.setOnZoomStateChanged(this);
		milImageView.setOnClickListener(this);
			
		// Once more than two tasks are held, the oldest is cancelled and removed before the new
		// one is added, so sizes go 0, 1, 2, 3 and then stay at 3.
		if (listaAsynctask.size() > MAX_ASYNCTASK) {
			listaAsynctask.get(0).cancel(true);
			listaAsynctask.remove(0);
		}
		listaAsynctask
				.add(imageLoader.startDownloadUIPrincipal(vista,
						milImageView, ImageUtilities.generateImageTransformerURL(
								images.get(position),
								0,0,false), context));

		((ViewPager) container).addView(vista, 0);

		return vista;
	}

	/** Destroy a view */
	@Override
	public void destroyItem(View container, int position, Object object) {
		View v = (View) object;
		((ViewPager) container).removeView(v);
		// Empties the task list on every page removal, walking from the last index down so each
		// remove(i) hits an element that still exists.
		for(int i=listaAsynctask.size()-1;i>=0;i--){
			listaAsynctask.remove(i);
		}
		System.gc();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key object by identity, the same inflated view that instantiateItem
		// returned.
		return view.equals(object);
	}

	@Override
	public void onClick(View v) {
		// Forwards the tap on the image view, and setOnImageClick must have been called first.
		mClick.onImageClick(v);
	}

	public void setOnImageClick(OnImageClick listener) {
		mClick = listener;
	}

	public List<AsyncTask<Object, Object, Object>> getListaAsynctask() {
		return listaAsynctask;
	}

	public void setOnZoomStateChanged(OnZoomStateChanged listener) {
		mZoomStateChanged = listener;
	}

	@Override
	public void onZoomStateChanged(boolean isZoomed) {
		mZoomStateChanged.onZoomStateChanged(isZoomed);
	}

	@Override
	public void onZoomStateChanged(View v, boolean aumentar, boolean b) {
		mZoomStateChanged.onZoomStateChanged(v, aumentar, b);
	}

	@Override
	public void permiteElGone(boolean b, View v) {
		
	}

}
