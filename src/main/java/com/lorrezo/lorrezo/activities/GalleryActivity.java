/*
 * Shows a photo gallery built from three parallel string arrays in the launching Intent:
 * full-image URLs in a ViewPager, thumbnail URLs in a horizontal strip, and captions in a text
 * view under a toolbar of share, grid, hide, fullscreen and arrow buttons. Thumbnail taps, settled
 * swipes, the arrows and the grid screen's result all funnel into seleccionado, which moves the
 * pager and keeps the highlighted thumbnail, caption, arrow icons and lastSelected in step. For a
 * supplement shown in landscape the pager switches to joined pages: page 0 is the cover and page p
 * loads photo 2p-1, so page and photo indexes are converted with fotoDePagina and the (n/2)+(n%2)
 * formula. The selection, the mode and whether the grid was open survive recreation through the
 * saved instance state.
 */
package com.lorrezo.lorrezo.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.adapters.ThumbnailAdapter;
import com.lorrezo.lorrezo.fragments.FragmentPicassoGallery;
import com.lorrezo.lorrezo.photoviewlib.PhotoViewAttacher;
import com.lorrezo.lorrezo.utilities.Utils;
import com.lorrezo.lorrezo.views.CustomHorizontalListView;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Galeria de fotos.
 */

public class GalleryActivity extends SherlockFragmentActivity implements PhotoViewAttacher.OnPhotoTapListener{
	/**
	 * Bundle keys written by onSaveInstanceState and read back at the start of onCreate.
	 */
	private final static String SCROLLTOPOS = "scrollToPos";
	private final static String UNIOPAGS = "unio_pags";
	private final static String LASTSELECTED = "last_selected";
	private final static String TAG = "GalleryActivity";
	/**
	 * Marks a first load with no saved state; onCreate replaces it with 0 before anything reads it
	 * as an index.
	 */
	private final static int SIN_SELECCIONAR = -1;
	/**
	 * Pager child counts that enfocaImagen switches on; any other count schedules no task.
	 */
	private final static int DOS_HOJAS = 2;
	private final static int TRES_HOJAS = 3;
	private final static int CINCO_HOJAS = 5;
	private final static int SEIS_HOJAS = 6;
	/**
	 * Base wait in milliseconds for the tasks in enfocaImagen; with two pager children the wait
	 * doubles to 1000 ms.
	 */
	private final static int DELAY = 500;
	private ImagePagerAdapter mImagePagerAdapter;
	private ThumbnailAdapter mThumbnailAdapter;
	private CustomHorizontalListView mThumbnailPager;
	private ViewPager mImagePager;
	/**
	 * Current pager index, counted in joined pages when unirPags is set; seleccionado compares
	 * against it before overwriting it.
	 */
	private int lastSelected = 0;
	private RelativeLayout mToolbar;
	/**
	 * Captions indexed by photo, not by pager page, so lookups go through fotoDePagina.
	 */
	private List<String> listaPieFoto = new ArrayList<String>();
	private TextView mLayTextPie;
	private String titulo;
	/**
	 * Joined-pages mode; it must be decided before setItems and setThumbnails run, since both
	 * adapters size themselves from it.
	 */
	private boolean unirPags;
	private boolean isSuplemento;
	private String fotoGaleriaSeccion;
	/**
	 * Full-image URLs read by the pager adapter; itemsPrev holds the thumbnail URLs that sharing
	 * sends.
	 */
	private List<String> items;
	private List<String> itemsPrev;
	/**
	 * True while the grid screen is open, so a recreation meanwhile skips the initial selection
	 * and leaves it to onActivityResult.
	 */
	private boolean scrollGrid;
	/**
	 * Caption and thumbnail visibility recorded when onPhotoTap hides the toolbar, restored when
	 * it shows it again.
	 */
	boolean vistaThumbnail;
	boolean vistaPie;
	/**
	 * The pending delay task; it is cancelled before being replaced and in finish.
	 */
	private AsyncTask<Object, Object, Object> focus;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The mode is saved next to the index because the index only has meaning under the mode it
		// was computed in.
		outState.putInt(LASTSELECTED, lastSelected);
		outState.putBoolean(UNIOPAGS, unirPags);		
		outState.putBoolean(SCROLLTOPOS, scrollGrid);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.gallery_layout);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int wwidth = displaymetrics.widthPixels;
        fotoGaleriaSeccion = getIntent().getStringExtra("fotoGaleriaSeccion");
        isSuplemento = getIntent().getBooleanExtra("isSuplemento", false);
		Bundle bundle = getIntent().getExtras();
		boolean estabanUnidas = false;
		// A saved index is restored as is; it is converted below only if the mode changed.
		lastSelected = (savedInstanceState != null)? savedInstanceState.getInt(LASTSELECTED) : SIN_SELECCIONAR;

		if(savedInstanceState!=null){
			estabanUnidas = savedInstanceState.getBoolean(UNIOPAGS);
		}
		scrollGrid = (savedInstanceState != null)? savedInstanceState.getBoolean(SCROLLTOPOS): false;
						
		//Si es portada suplemento se activa el modo paginas unidas.
		 if(isSuplemento && Utils.isLandscape(getApplicationContext())){
			 unirPags=true;
		}		 
		//Cuando cambia a portrait se sale de paginas unidas
		if(Utils.isPortrait(getApplicationContext())){
			 unirPags=false;
		}
		ImageView buttonShare = (ImageView)findViewById(R.id.shareFotoG);
		buttonShare.setVisibility(View.VISIBLE);
		
		ImageView buttonGrid = (ImageView)findViewById(R.id.gridFotoG);
		ImageView buttonHide = (ImageView)findViewById(R.id.hideFotoG);
		ImageView buttonDerecha =(ImageView)findViewById(R.id.derechaFotoG);
		ImageView buttonIzquierda =(ImageView)findViewById(R.id.izquierdaFotoG);
		ImageView buttonFullScreen =(ImageView)findViewById(R.id.fullScreenFotoG);
		
		mLayTextPie = (TextView)findViewById(R.id.textViewPieImagen);
		mImagePager = (ViewPager)findViewById(R.id.galleryBig);		
		mToolbar = (RelativeLayout)findViewById(R.id.bottom_bar_gallery);
		mThumbnailPager = (CustomHorizontalListView)findViewById(R.id.gallerySmall);
		// The strip needs the mode and screen width before its adapter is attached in
		// setThumbnails.
		mThumbnailPager.setPaginasDobles(unirPags);
		mThumbnailPager.setWidth(wwidth);
		
		if(bundle!=null){
			titulo = bundle.getString("titulo");
			setTitle(titulo);
			getSupportActionBar().setLogo(R.drawable.subheader_noarrow);
			// The three arrays are read as parallel lists and must all be present in the extras.
			List<String> arrUrlFotos = new ArrayList<String>(Arrays.asList(bundle.getStringArray("ArregloUrl")));
			List<String> arrUrlThumbnails = new ArrayList<String>(Arrays.asList(bundle.getStringArray("ArregloPrevUrl")));
			List<String> arrPies = new ArrayList<String>(Arrays.asList(bundle.getStringArray("ArregloPies")));
			// With an empty photo list no adapter is created; seleccionado then does nothing
			// because the caption list stays empty.
			if(arrUrlFotos.size()>0){
				setItems(arrUrlFotos);
				setThumbnails(arrUrlThumbnails);
				setPieFoto(arrPies);
				if(arrUrlFotos.size() < 2){ 
					buttonGrid.setVisibility(View.GONE);// si hay una imagen solamente ocultamos el grid
				}
			}		
		}
		
		if(lastSelected==SIN_SELECCIONAR){//Condicion unicamente para primera carga.
			lastSelected = 0;// Se inicializa en 0.
		}
		
		if(mImagePager!=null && mThumbnailPager!=null){			
				if(mImagePagerAdapter!=null){
						if(unirPags && savedInstanceState==null){ 								
							// A first load reaches here with lastSelected already 0, so the result
							// is 0; the formula maps a photo to its joined page, e.g. photo 3
							// gives 1+1=2 and photo 4 gives 2+0=2.
							lastSelected= (lastSelected/2)+(lastSelected%2);
						}
						//La primera imagen se queda en 0; las demas se convierten solo si se unieron o desunieron las paginas.
						//Al desunir se calcula de una manera y al unir pags de otra.							
					if(lastSelected!=0 && isSuplemento && savedInstanceState!=null && estabanUnidas!=unirPags){
						if(estabanUnidas){							
							lastSelected=(lastSelected*2)-1;
						}else{
							lastSelected= (lastSelected/2)+(lastSelected%2);								
						}						
					}
					Log.i("onCreate","lastSelected: "+ lastSelected);
				}
			
			 
			// Thumbnail views are found by an id equal to their index, as in seleccionado.
			View view = mThumbnailPager.findViewById(lastSelected);
			if(view!=null){view.setBackgroundResource(R.color.white_transparent);}
			//colocacion del pie al entrar por primera vez
			if(listaPieFoto.size()!=0){
				TextView layTempPie = (TextView)findViewById(R.id.textViewPieImagen);
				// The initial caption uses the photo shown on the restored page.
				layTempPie.setText(listaPieFoto.get(fotoDePagina(lastSelected)));				
			}
			
			mThumbnailPager.setOnItemTap(new CustomHorizontalListView.OnItemTap() {
				@Override
				public void onItemTap(int rowId, int index, int aux, View v) {					
					seleccionado(index);
				}
			});
			mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int posicion) {									
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int estate) {
					switch(estate){
						// Syncing while settling updates the thumbnail and caption as soon as a
						// swipe is released rather than after it stops.
						case ViewPager.SCROLL_STATE_SETTLING:	
							// The page being settled on; the comparison skips a selection that is
							// already current, such as one just made by seleccionado itself.
							int position = mImagePager.getCurrentItem();
							if(position != lastSelected){
								seleccionado(position);
							}
						break;
					}					
				}
			});
		}
		
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
				int posicion = mImagePager.getCurrentItem();
			    ArrayList<String> listaUrls = new ArrayList<String>();// lista fotos internas compartir
			    // The thumbnail and caption lists hold single pages.
			    posicion = fotoDePagina(posicion);
			    // Sharing sends the thumbnail URL, not the full image, and the caption of the same
			    // photo.
			    listaUrls.add(itemsPrev.get(posicion));
			    
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("Lista_Fotos_Compartir", listaUrls);
				mBundle.putString("ligalibre", itemsPrev.get(posicion));
				mBundle.putString("mainimage", itemsPrev.get(posicion));
				mBundle.putString("titulo", titulo);    
				mBundle.putString("descripcion",listaPieFoto.get(posicion) );
				Intent newIntent = new Intent(GalleryActivity.this, ComunidadesActivity.class);
				newIntent.putExtras(mBundle);
				startActivity(newIntent);
			}
		});
		
		// Forwarded unchanged to the grid screen.
		final String autor = getIntent().getStringExtra("autor");
		
		buttonGrid.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
			    Bundle bundle = new Bundle();
				bundle.putStringArrayList("fotos", (ArrayList<String>)mThumbnailAdapter.getThumbnails()); // lista fotos internas
				bundle.putString("titulo", titulo);
				bundle.putString("autor", autor);
				bundle.putString("fotoGaleriaSeccion", fotoGaleriaSeccion);
				Intent newIntent = new Intent(GalleryActivity.this, GalleryGridActivity.class);				
				// Set before launching so that saving state while the grid is open keeps it;
				// onActivityResult clears it on either outcome.
				scrollGrid= true;
				newIntent.putExtras(bundle);	
				startActivityForResult(newIntent,0);				
			}
		});
		
		buttonHide.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Together with the else branch this cycles all visible, then caption only, then
				// nothing, then all visible; a GONE visibility on both falls to the default and
				// changes nothing.
				if(mLayTextPie.getVisibility() == mThumbnailPager.getVisibility()){//entra a este estado solo si ambos estan visibles o ambos ocultos. Sincronizados. Circular
					switch (mLayTextPie.getVisibility()) {
						case View.VISIBLE://Visible
							estadoThumbnailsSoloPie();
							break;
						case View.INVISIBLE://Ocultos
							estadoThumbnailsTodoVisible();
							break;
	
						default:
							break;
					}
					
				}else{// ocultar todo
					Animation animhide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_hide);
					animhide.setDuration(500);
					mLayTextPie.startAnimation(animhide);
					estadoThumbnailsNada();
				}
				
						
			}
		});
		
		buttonFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Fullscreen reuses the photo-tap toggle; the coordinates are ignored there.
				onPhotoTap(v, 0f, 0f);				
			}
		});
		
		buttonDerecha.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The arrows step by pager index; seleccionado ignores steps past either end.
				seleccionado(lastSelected+1);			
						
			}
		});
		
		buttonIzquierda.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				seleccionado(lastSelected-1);							
			}
		});
		
		if(scrollGrid==false){//Evita scrollear y luego a la posicion actual regresando de una grid.
			seleccionado(lastSelected);
		} 	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	
	/**
	 * Establecemos las imagenes de la galeria.
	 */
	public void setItems(List<String> items) {
		this.items = items;
		// The page count depends on unirPags, which onCreate settles before calling this.
		mImagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), items.size());
		/**
		 * Se limita el número de pantallas en caché.
		 */
		mImagePager.setOffscreenPageLimit(1);
		mImagePager.setAdapter(mImagePagerAdapter);
		mImagePager.getAdapter().notifyDataSetChanged();
    }
	/**
	 * Establecemos los thumbnails de la galeria correspondientes a las imagenes
	 */
	public void setThumbnails(List<String> thumbnails) {	
		itemsPrev = thumbnails;
		// The adapter receives the mode; itemsPrev keeps the same list for sharing.
		mThumbnailAdapter = new ThumbnailAdapter(getApplicationContext(), unirPags, thumbnails);			
		mThumbnailPager.setAdapter(mThumbnailAdapter);
		// Inflating item 0 to measure padding requires at least one thumbnail.
		View dumy = mThumbnailAdapter.getView(0, null, null);//Obtenenemos el view para calcular el padding x del child.
		int pading = dumy.getPaddingLeft() + dumy.getPaddingRight();
		float densidad = getResources().getDisplayMetrics().density;
		int padingX=  Math.round(pading/densidad);
		if(unirPags){
			// Widths are in dp scaled by density, e.g. at density 2 a joined child is 480 px and a
			// single one 240 px.
			mThumbnailPager.setChildWidth(Math.round(240*densidad));					
		}else{
			mThumbnailPager.setChildWidth(Math.round(120*densidad));				
		}		
		// The strip's scroll limit is the thumbnail adapter's item count.
		mThumbnailPager.setMaxX(mThumbnailAdapter.getCount());
    }
	
	public void setPieFoto(List<String> pie){
		listaPieFoto = pie;
	}
	
	/**
	 * The photo that a pager page shows: with joined pages, page p shows photo 2p-1 (the cover
	 * stays 0), as in getItem.
	 */
	private int fotoDePagina(int pagina){
		// Page 0 stays 0 and page 2 gives photo 3; without joined pages the index passes through.
		return (unirPags && pagina>0)? (pagina*2)-1 : pagina;
	}

	/**
	 * index is a pager index; each move, whatever its source, goes through here so the pager,
	 * strip, caption and arrow icons stay consistent.
	 */
	public void seleccionado(int index){				
		if(mImagePager!=null && listaPieFoto!=null ){
			// Indexes outside the caption list or the pager are ignored, which also makes the
			// arrow buttons stop at either end.
			if(index < listaPieFoto.size() && index < mImagePagerAdapter.getCount() && index>=0){
				// Jumps without animation; a swipe that is already settling calls here with the
				// page it is heading to.
				mImagePager.setCurrentItem(index, false);
				mThumbnailAdapter.setSelected(index);
				mThumbnailPager.scrollToPos(index);
				// The old highlight is cleared using lastSelected before it is overwritten below.
				View view = mThumbnailPager.findViewById(lastSelected);
				if(view!=null){view.setBackgroundResource(R.color.translucent_dark);}				
				view = mThumbnailPager.findViewById(index);
				if(view!=null){view.setBackgroundResource(R.color.white_transparent);}						
				lastSelected = index;//se asigna despues de asignar index a currentItem.
				if(listaPieFoto.size()!=0){						
					TextView layTempPie = (TextView)findViewById(R.id.textViewPieImagen);
					layTempPie.setText(listaPieFoto.get(fotoDePagina(index)));
					//Desactiva los iconos en los extremos
					if(lastSelected==0){disableIcon(R.id.izquierdaFotoG);}else {enableIcon(R.id.izquierdaFotoG);}
					// The right arrow is compared with the pager's count, which counts joined pages.
					if(lastSelected==mImagePagerAdapter.getCount()-1){disableIcon(R.id.derechaFotoG);}else{enableIcon(R.id.derechaFotoG);}
				}			
				Log.i(TAG,"seleccionado(int index): "+ index);
				// Reschedules the delay task on every successful selection.
				enfocaImagen();
			}
		}			
	}
	
	/**
	 * Metodos para cambiar estados de visualizacion.
	 */
	private void estadoThumbnailsSoloPie(){
		// Hides the strip and its container but leaves the caption shown.
		mThumbnailPager.setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_thumb).setVisibility(View.GONE);
	}
	/**
	 * Hides only the caption; the strip was already hidden by the previous step of the cycle.
	 */
	private void estadoThumbnailsNada(){
		mLayTextPie.setVisibility(View.INVISIBLE);		
	}
	/**
	 * One animation instance is started on both the caption and the strip.
	 */
	private void estadoThumbnailsTodoVisible(){
		Animation animshow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_show);
		animshow.setDuration(500);
		mLayTextPie.startAnimation(animshow);		
		mLayTextPie.setVisibility(View.VISIBLE);
		mThumbnailPager.startAnimation(animshow);
		mThumbnailPager.setVisibility(View.VISIBLE);
		findViewById(R.id.layout_thumb).setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid returns a photo index, which is converted to a pager page before selecting.
		if(resultCode==RESULT_OK){
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){			
					int picPos = bundle.getInt("newPicPos");
					//unio paginas
					if(unirPags){picPos= (picPos/2)+(picPos%2);}
				    seleccionado(picPos);
				    scrollGrid= false;
				}
			}
		}else{
			// Without a result the current page is selected again, since onCreate may have skipped
			// the selection while scrollGrid was set.
			seleccionado(lastSelected);
			scrollGrid= false;
		}
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		// The toolbar's visibility decides the direction; hiding records which of the caption and
		// strip were visible so showing restores that state instead of forcing both on.
		if(mToolbar!=null){
			if(mToolbar.getVisibility() == View.VISIBLE){
				Animation animhide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_hide);
				animhide.setDuration(500);
				mLayTextPie.startAnimation(animhide);
				mToolbar.setVisibility(View.INVISIBLE);
				vistaPie = (mLayTextPie.getVisibility()==View.VISIBLE)? true: false;
				vistaThumbnail = (mThumbnailPager.getVisibility()==View.VISIBLE)? true: false;
				mLayTextPie.setVisibility(View.INVISIBLE);
				mThumbnailPager.setVisibility(View.INVISIBLE);
			}else{
				Animation animshow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_show);
				animshow.setDuration(500);
				mLayTextPie.startAnimation(animshow);
				mToolbar.setVisibility(View.VISIBLE);
				mThumbnailPager.setVisibility((vistaThumbnail)? View.VISIBLE : View.INVISIBLE);
				mLayTextPie.setVisibility((vistaPie)? View.VISIBLE : View.INVISIBLE);				
			}					
		}			
	}
	
	/**
	 * Programa una tarea de espera segun la cantidad de hojas del pager; con cinco o seis hojas se vuelve a invocar al terminar.
	 */
	private void enfocaImagen(){
		// The pager's current child count picks the task; the tasks only wait, and only the
		// five-or-six case does anything afterwards.
		int cantHijos =mImagePager.getChildCount();
		switch (cantHijos) {
		case DOS_HOJAS:
			if(focus!=null){
				// cancel(true) interrupts the sleep, whose exception is swallowed, and a cancelled
				// AsyncTask skips onPostExecute.
				focus.cancel(true);
			}			
			focus = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					try {
						Thread.sleep(DELAY*2);
					} catch (InterruptedException e) {					
					}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				}
			};
			break;
		case TRES_HOJAS:			
			if(focus!=null){
				focus.cancel(true);
			}
			focus = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					try {
						Thread.sleep(DELAY);
					} catch (InterruptedException e) {					
					}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					
				}
			};
			break;
		case CINCO_HOJAS://utiliza el mismo cod
		case SEIS_HOJAS:
			if(focus!=null){
				focus.cancel(true);
			}
			focus= new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					try {
						Thread.sleep(DELAY);
					} catch (InterruptedException e) {					
					}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {					
					// Calls back into this method, so the check repeats every 500 ms for as long
					// as the pager keeps five or six children.
					enfocaImagen();
					super.onPostExecute(result);
				}
			};
			
			break;

		default:
			focus= null;
			break;
		}
		if(focus!=null){
			// The new task is started through AsyncTaskGR.
			AsyncTaskGR.runParallelAsyncTask(focus);}
	}
	
	@Override
	public void finish() {
		// Cancelling here stops the self-repeating task before the views it reaches are dropped.
		if(focus!=null){focus.cancel(true);}
		mImagePager=null;
		mImagePagerAdapter =null;
		listaPieFoto=null;
		mLayTextPie = null;
		mThumbnailAdapter = null;
		mThumbnailPager=null;
		mToolbar = null;
		System.gc();
		System.runFinalization();
		System.gc();
		super.finish();
	}
	
	/**
	 * Activa/Desactiva el swipe de la galeria.
	 */
	public void permitirSwipe(boolean enable){		
		mImagePager.setEnabled(enable);
	}	
	
	/**
	 * Obtiene el id del velo correspondiente al icono.
	 */
	private int calcularIdVelo(int id){
		// Maps each toolbar icon to the overlay shown over it while it is disabled; ids not listed
		// give 0.
		int idVelo=0;	
		switch (id) {
			case R.id.gridFotoG:	idVelo = R.id.veloGridFotoG;break;
			case R.id.shareFotoG:	idVelo = R.id.veloShareFotoG;break;
			case R.id.hideFotoG:	idVelo = R.id.veloHideFotoG;break;
			case R.id.fullScreenFotoG:	idVelo = R.id.veloFullScreenFotoG;break;
			case R.id.derechaFotoG:	idVelo = R.id.veloDerechaFotoG;break;
			case R.id.izquierdaFotoG:	idVelo = R.id.veloIzquierdaFotoG;break;
		}
		return idVelo;
	}
	
	private void disableIcon(int id){
		View v = findViewById(id);
		// Acts only when the state changes, so repeated calls from seleccionado leave the overlay
		// alone.
		if(v.isEnabled()){
			v.setEnabled(false);		
			int idVelo =calcularIdVelo(id);
			findViewById(idVelo).setVisibility(View.VISIBLE);
		}
	}
	
	
	private void enableIcon(int id){
		View v = findViewById(id);
		if(v.isEnabled()==false){
			v.setEnabled(true);	
			int idVelo =calcularIdVelo(id);
			findViewById(idVelo).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adaptador de las imagenes de la galeria.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
    	public final static int MITAD = 2;
    	public final static int PASTAS = 1;
        private final int mSize;
        
        /**
         * Joined pages count the cover plus one page per pair: 7 photos give 3+1=4 pages and 8
         * photos give 4+1=5.
         */
        public ImagePagerAdapter(FragmentManager fm, int size) {
        	super(fm);
        	if(unirPags){
        		mSize =(size/2)+PASTAS;
        	}else{
        		mSize =size;
        	}
        }
        @Override
        public int getCount() {
            return mSize;
        }
        @Override
        public Fragment getItem(int position) {
        	FragmentPicassoGallery fragmento;
        	if(unirPags){
				// Every page but 0 loads photo 2p-1; the last-page branch does the same, e.g. with
				// 8 photos page 4 loads photo 7.
				int index = (position*2)-1;
				if(position==0 || position==mSize-1){// Primera o ultima imagen
					if(position==0){// 1 pagina.
						fragmento= FragmentPicassoGallery.newInstance(items.get(0));
					}else{// ultima pagina
						fragmento= FragmentPicassoGallery.newInstance(items.get(index));
					}			
				}else{
					fragmento= FragmentPicassoGallery.newInstance(items.get(index));
				}
			}else{        	
				fragmento= FragmentPicassoGallery.newInstance(items.get(position));        		
			}	        	
        	return fragmento;
            
        }
        @Override
        public int getItemPosition(Object object) {
        	// POSITION_NONE makes the pager rebuild its fragments whenever notifyDataSetChanged is
        	// called.
        	return POSITION_NONE;
        }
    }	
	
}
