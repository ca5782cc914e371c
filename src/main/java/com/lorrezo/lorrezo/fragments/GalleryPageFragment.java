/*
 * Shows one gallery page holding either a single photo or two photos side by side, chosen by
 * whether a right-hand URL was passed in the arguments. onCreate reads the arguments. onCreateView
 * inflates the single or double layout and tags each PhotoView with its URL. onActivityCreated
 * then starts a reduced-height download through the shared ImageLoaderTask. The cargar methods can
 * later reload a page's photos at another size by reading the URLs back from those tags. Zoom
 * events start a short FullScreenTask, which lets the zoomed photo fill the page or restores the
 * pair, and then switches swiping in GalleryActivity.
 */
package com.lorrezo.lorrezo.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.GalleryActivity;
import com.lorrezo.lorrezo.photoviewlib.PhotoView;
import com.lorrezo.lorrezo.photoviewlib.PhotoViewAttacher;
import com.tallevel.grdroid.imagenes.ImageLoaderTask;
import com.tallevel.grdroid.imagenes.ImageUtilities;
import com.tallevel.grdroid.interfaces.OnImageLoadedListener;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;
import com.tallevel.grdroid.utilerias.Screen;

/**
 * The fragment is both the zoom listener for its PhotoViews and the load listener for
 * imageLoaderTask, so both callbacks share the view fields and zoom flags below.
 */
public class GalleryPageFragment extends Fragment implements PhotoViewAttacher.OnTrigerEventListener,OnImageLoadedListener{

	private static final String ASPECT = "aspect";
	private static final String IMAGE_DERECHA = "imagen_derecha";
	private static final String IMAGE_IZQUIERDA = "imagen_isquierda";
	private static final String POSICION = "posicion_imagen";
	private PhotoView photoViewIzquierda;
	private PhotoView photoViewDerecha;
	
	private FullScreenTask fullScreen;
	/**
	 * isZoomed holds the latest state from onTrigerEvent and wasZoomed the previous one, so a
	 * FullScreenTask starts only when the state changes.
	 */
	private boolean isZoomed;
	private boolean wasZoomed;
	
	/**
	 * With reintento starting at 1 and MAX_REINTENTOS at 0, the test reintento <= MAX_REINTENTOS
	 * is false, so the null-view branches of the cargar methods log once and do not recurse.
	 */
	private static final int MAX_REINTENTOS = 0;
	private int reintento = 1;
	
	private RelativeLayout.LayoutParams paramsMaximizado = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * paramsDual is one object given to both photos in doble and in FullScreenTask, so changing
	 * its width resizes both.
	 */
	private RelativeLayout.LayoutParams paramsDual =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	private String mImageUrlIzquierda;
	private String mImageUrlDerecha;
	private float aspectRation;
	
	private int posicion;
	
	private static final int ALTO_IMAGEN = 100; 
	
	private ImageLoaderTask imageLoaderTask=new ImageLoaderTask();;
	
	/**
	 * The framework recreates fragments through this empty constructor and then restores the
	 * arguments Bundle, which is why the other constructors store everything in arguments.
	 */
	public GalleryPageFragment() {}
	
	/**
	 * A single-photo page stores no right URL, which makes onCreateView choose the single layout.
	 */
	public GalleryPageFragment(String imageUrl, int posicion) {
        Bundle args = new Bundle();
        args.putString(IMAGE_IZQUIERDA, imageUrl);
        args.putInt(POSICION, posicion);
        setArguments(args);
    }

    public GalleryPageFragment(String imageUrlIsquierda, String imageUrlDerecha, int posicion, float aspectRation) {
        Bundle args = new Bundle();
        args.putString(IMAGE_IZQUIERDA, imageUrlIsquierda);
        args.putString(IMAGE_DERECHA, imageUrlDerecha);
        args.putInt(POSICION, posicion);
        args.putFloat(ASPECT, aspectRation);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave the URLs null and posicion and aspectRation at 0.
        if (getArguments() != null) {
            mImageUrlIzquierda = getArguments().getString(IMAGE_IZQUIERDA);
            mImageUrlDerecha = getArguments().getString(IMAGE_DERECHA);
            posicion = getArguments().getInt(POSICION);
            aspectRation=getArguments().getFloat(ASPECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v;
    	
    	if(mImageUrlDerecha==null){
    		v=individual(inflater, container, savedInstanceState);
    	}
    	else{
    		v=doble(inflater, container, savedInstanceState);
    	}
    	
    	imageLoaderTask.setOnImageLoadedListener(this);
    	v.setTag(""+ posicion);
    	
        return v;
    }
    
    private View individual(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
    	photoViewIzquierda = (PhotoView) v.findViewById(R.id.imageView);
    	// The URL kept in the tag is what cargarImagenMaximizar and cargarImagenMinimizar read
    	// back, since they receive only a view.
    	photoViewIzquierda.setTag(mImageUrlIzquierda);
    	
        return v;
    }
    
    private View doble(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View v = inflater.inflate(R.layout.image_detail_fragment_doble, container, false);
    	photoViewIzquierda = (PhotoView) v.findViewById(R.id.imagenGaleria_1);
    	photoViewDerecha = (PhotoView) v.findViewById(R.id.imagenGaleria_2);
    	
    	// Cada imagen ocupa media pantalla, reducida según la proporción recibida
    	Double escala = new Double(aspectRation);
    	// The width works out to ancho times aspectRation: on a 1080 px screen with aspect 0.8,
    	// ancho is 540, sobrante is 108, and each photo gets 432 px. An aspect of 0 from missing
    	// arguments gives width 0.
    	int ancho = Screen.getWidth(v.getContext()) / 2;
    	double sobrante = ancho * (1 - escala);
    	paramsDual.width = (int) (ancho - sobrante);
    	
    	photoViewIzquierda.setLayoutParams(paramsDual);
    	photoViewDerecha.setLayoutParams(paramsDual);
    	
    	photoViewIzquierda.setTag(mImageUrlIzquierda);
    	photoViewDerecha.setTag(mImageUrlDerecha);
    	
    	return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		// The load runs here rather than in onCreateView because cargarImagenEscalada needs
		// getActivity() to already be a GalleryActivity.
		cargarImagenEscalada(ALTO_IMAGEN);
    }

    public void cargarImagenEscalada(int altoMaximo){
		// isInstance is also false for a null activity, so a detached fragment only logs and loads
		// nothing.
		if ((!GalleryActivity.class.isInstance(getActivity()))){
			Log.w("ImageDetailFragment", "No se a adjuntado el fragmento a la actividad");
			return;
		}
		
		String imageUrlEscalada=ImageUtilities.generateImageTransformerURL(mImageUrlIzquierda, altoMaximo, 0, false);

		imageLoaderTask.startDownloadUIPrincipal((View)photoViewIzquierda.getParent(), photoViewIzquierda, imageUrlEscalada, photoViewIzquierda.getContext());
		// Taps go to the activity, while zoom changes come back to onTrigerEvent here.
		photoViewIzquierda.setOnPhotoTapListener((GalleryActivity)getActivity());
		photoViewIzquierda.setOnTrigerEventListener(this);
		
		// photoViewDerecha is set only by doble, so it stays null on single pages.
		if(photoViewDerecha!=null){
			imageUrlEscalada=ImageUtilities.generateImageTransformerURL(mImageUrlDerecha, altoMaximo, 0, false);
			imageLoaderTask.startDownloadUIPrincipal((View)photoViewDerecha.getParent(), photoViewDerecha, imageUrlEscalada, photoViewDerecha.getContext());
			photoViewDerecha.setOnPhotoTapListener((GalleryActivity)getActivity());
			photoViewDerecha.setOnTrigerEventListener(this);
		}
    }

	/**
	 * This reloads the photos found in the given view, using the URLs stored in their tags and
	 * passing 0 where cargarImagenEscalada passes the height limit. The fragment's own view and
	 * URL fields are reassigned from that view.
	 */
	public void cargarImagenMaximizar(GalleryActivity act, View v){
		if(v!=null){
			if (GalleryActivity.class.isInstance(act)){
				// The lookup tries the single-layout id first and falls back to the left photo of
				// the double layout. A double page also sets photoViewDerecha, while a single page
				// leaves it null.
				photoViewIzquierda=(PhotoView) v.findViewById(R.id.imageView);
				if(photoViewIzquierda==null){
					photoViewIzquierda = (PhotoView) v.findViewById(R.id.imagenGaleria_1);
				}
				photoViewDerecha=(PhotoView) v.findViewById(R.id.imagenGaleria_2);
				
				mImageUrlIzquierda=(String)photoViewIzquierda.getTag();
				imageLoaderTask.startDownloadUIPrincipal((View)photoViewIzquierda.getParent(), photoViewIzquierda, 
						ImageUtilities.generateImageTransformerURL(mImageUrlIzquierda, 0, 0, false), photoViewIzquierda.getContext());
				if(photoViewDerecha!=null){
					mImageUrlDerecha=(String)photoViewDerecha.getTag();
					imageLoaderTask.startDownloadUIPrincipal((View)photoViewDerecha.getParent(), photoViewDerecha, 
							ImageUtilities.generateImageTransformerURL(mImageUrlDerecha, 0, 0, false), photoViewDerecha.getContext());
				}
			}else{
	            Log.w("ImageDetailFragment", "No se a adjuntado el fragmento a la actividad");
	        }
		}
		else{
			Log.w("ImageDetailFragment.cargarImagenMaximizar", "View = null");
			try {
				// Blocks the calling thread for half a second before the retry check.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			if(reintento<=MAX_REINTENTOS){
				Log.w("ImageDetailFragment.cargarImagenMaximizar", "Reintentando..." + reintento + "/" + MAX_REINTENTOS);
				reintento++;
				cargarImagenMaximizar(act, v);
			}
		}
	}
	
	/**
	 * Works like cargarImagenMaximizar but requests the ALTO_IMAGEN height, matching the first
	 * load. Its null branch does not sleep.
	 */
	public void cargarImagenMinimizar(GalleryActivity act, View v){
		if(v!=null){
			if (GalleryActivity.class.isInstance(act)){
				photoViewIzquierda=(PhotoView) v.findViewById(R.id.imageView);
				if(photoViewIzquierda==null){
					photoViewIzquierda = (PhotoView) v.findViewById(R.id.imagenGaleria_1);
				}
				photoViewDerecha=(PhotoView) v.findViewById(R.id.imagenGaleria_2);
				
				mImageUrlIzquierda=(String)photoViewIzquierda.getTag();
				imageLoaderTask.startDownloadUIPrincipal((View)photoViewIzquierda.getParent(), photoViewIzquierda, 
						ImageUtilities.generateImageTransformerURL(mImageUrlIzquierda, ALTO_IMAGEN, 0, false), photoViewIzquierda.getContext());
				if(photoViewDerecha!=null){
					mImageUrlDerecha=(String)photoViewDerecha.getTag();
					imageLoaderTask.startDownloadUIPrincipal((View)photoViewDerecha.getParent(), photoViewDerecha, 
							ImageUtilities.generateImageTransformerURL(mImageUrlDerecha, ALTO_IMAGEN, 0, false), photoViewDerecha.getContext());
				}
			}else{
	            Log.w("ImageDetailFragment", "No se a adjuntado el fragmento a la actividad");
	        }
		}
		else{
			Log.w("ImageDetailFragment.cargarImagenMinimizar", "View = null");
			
			if(reintento<=MAX_REINTENTOS){
				Log.w("ImageDetailFragment.cargarImagenMinimizar", "Reintentando..." + reintento + "/" + MAX_REINTENTOS);
				reintento++;
				cargarImagenMinimizar(act, v);
			}
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        // The right photo is cleared only inside the left check, since doble always assigns both.
        if (photoViewIzquierda != null) {
            photoViewIzquierda.setImageDrawable(null);
            if(photoViewDerecha !=null){
            	photoViewDerecha.setImageDrawable(null);
            }
        }
    }
	
	@Override
	public void onTrigerEvent(View view, boolean isZoomed, float scale) {
		this.isZoomed=isZoomed;
		
		// Only a change of state starts a task: going from false to true starts one, and further
		// events while still zoomed start none. Any earlier task is cancelled so that only the
		// newest state is applied.
		if(wasZoomed!=this.isZoomed){
			if(fullScreen!=null){
		        fullScreen.cancel(true);
		    }
			fullScreen = new FullScreenTask();
			fullScreen.setSelectedView((PhotoView) view);
			fullScreen.setScale(scale);
			AsyncTaskGR.runParallelAsyncTask(fullScreen);
		}
		// Updated on every call so the next event compares against this one.
		wasZoomed=this.isZoomed;
	}

	@Override
	public void onImageLoaded(int posicion, Bitmap bit, String uri) {}

	@Override
	public void onImageLoaded(View view) {
		// Uses the same id fallback as the cargar methods, because the view may come from either
		// layout.
		PhotoView imaViewIsquierda=(PhotoView) view.findViewById(R.id.imageView);
		
			if(imaViewIsquierda==null){
				imaViewIsquierda = (PhotoView) view.findViewById(R.id.imagenGaleria_1);
			}
		
		PhotoView imaViewDerecha=(PhotoView) view.findViewById(R.id.imagenGaleria_2);

		// Se ocultan las vistas que no recibieron imagen
    	if(imaViewIsquierda!=null){
    		Drawable bitIsquierda=imaViewIsquierda.getDrawable();
			// A photo left without a drawable becomes INVISIBLE, which keeps its space in the
			// layout.
			if(bitIsquierda==null){
				imaViewIsquierda.setVisibility(View.INVISIBLE);
			}
    	}
		
		if(imaViewDerecha!=null){
    		Drawable bitDerecha=imaViewDerecha.getDrawable();
			if(bitDerecha==null){
				imaViewDerecha.setVisibility(View.INVISIBLE);
			}
    	}
	}
	
	@Override
	public void onImageLoaded(View view, int min, int maxAlto) {}
	
	/**
	 * Waits 100 ms off the UI thread, then applies the layout in onPostExecute on the UI thread.
	 * It reads the fragment's current isZoomed rather than a value captured when the task started.
	 */
	class FullScreenTask extends AsyncTask<Object, Object, Object>{
		
		private PhotoView selectedView;
		private float scale;
		
		@Override
        protected Object doInBackground(Object... arg0) {
            // Breve espera antes de ajustar el diseño
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {
        	
        	if(!isCancelled()){
	        	// Only double pages change their layout here; single pages go straight to the
	        	// swipe update.
	        	if(photoViewIzquierda!=null && photoViewDerecha!=null){
					if(isZoomed){
						// Width 0 with weight 1 gives the selected photo's parent all the
						// remaining width once the other parent is GONE.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, 1);
						
						if(selectedView.equals(photoViewIzquierda)){
							((View)photoViewIzquierda.getParent()).setLayoutParams(params);
							((View)photoViewDerecha.getParent()).setVisibility(View.GONE);
						}
						if(selectedView.equals(photoViewDerecha)){
							((View)photoViewDerecha.getParent()).setLayoutParams(params);
							((View)photoViewIzquierda.getParent()).setVisibility(View.GONE);
						}
						
						// Re-applies the scale from the triggering event, centred on the middle of
						// the screen.
						selectedView.zoomTo(scale, Screen.getWidth(photoViewIzquierda.getContext())/2, Screen.getHeight(photoViewIzquierda.getContext())/2);
						
						photoViewIzquierda.setLayoutParams(paramsMaximizado);
						photoViewDerecha.setLayoutParams(paramsMaximizado);
					}
					else{
						// Equal weights of 0.5 split the width between both parents again.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, (float)0.5);
						
						if(selectedView.equals(photoViewIzquierda)){
							((View)photoViewDerecha.getParent()).setLayoutParams(params);
							((View)photoViewIzquierda.getParent()).setLayoutParams(params);
							((View)photoViewDerecha.getParent()).setVisibility(View.VISIBLE);
						}
						if(selectedView.equals(photoViewDerecha)){
							((View)photoViewIzquierda.getParent()).setLayoutParams(params);
							((View)photoViewDerecha.getParent()).setLayoutParams(params);
							((View)photoViewIzquierda.getParent()).setVisibility(View.VISIBLE);
						}
						
						// Returns the selected photo to its minimum scale.
						selectedView.zoomTo(selectedView.getMinScale(), Screen.getWidth(photoViewIzquierda.getContext())/2, Screen.getHeight(photoViewIzquierda.getContext())/2);
						
						// Restores the reduced width computed in doble.
						photoViewIzquierda.setLayoutParams(paramsDual);
						photoViewDerecha.setLayoutParams(paramsDual);
					}
	        	}
        	}	
			
			// This also runs for single pages, so swiping is allowed only while no photo is
			// zoomed.
			if (GalleryActivity.class.isInstance(getActivity())){
				((GalleryActivity)getActivity()).permitirSwipe(isZoomed?false:true);
	        }
			
			super.onPostExecute(result);
        }

		public void setSelectedView(PhotoView selectedView) {
			this.selectedView = selectedView;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}
		
	}
}
