/*
 * Shows a grid of photo thumbnails for the URL list passed in the launching intent's "fotos"
 * extra, under the "titulo" title. Tapping a cell returns that index as "newPicPos" in a RESULT_OK
 * intent and closes the grid, while back returns RESULT_OK with an empty intent. A long press
 * toggles a cell's selection, kept in a boolean array parallel to fotos and in a list of selected
 * URLs. The first selection starts a GridGalleryActionMode, whose callbacks reach
 * actionModeResponse to share the list or clear the highlights. ImageAdapter builds each row once
 * and caches it in imageviews, which is also handed over as the non-configuration instance.
 */
package com.lorrezo.lorrezo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.interfaces.ActionModeListener;
import com.lorrezo.lorrezo.views.GridGalleryActionMode;
import com.tallevel.grdroid.imagenes.ImageUtilities;
import com.tallevel.grdroid.log.Log;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryGridActivity extends SherlockFragmentActivity implements ActionModeListener{

	/**
	 * One slot per photo, null until the adapter first builds that position's row; later getView
	 * calls return the stored row.
	 */
	private List<View> imageviews = null;
	/**
	 * Parallel to fotos: true where the photo is selected. The long-click listener reads an
	 * all-false array as "no selection yet".
	 */
	private boolean[] posicionesSeleccionadas;
	private String titulo="";
	private GridView gridview;
	private Context mAppContext;
	private ActionMode mActionMode;
	/**
	 * URLs of the selected photos in the order they were chosen; this is what the share screen
	 * receives.
	 */
	private ArrayList<String> listaUrlCompartir = new ArrayList<String>();
	private ArrayList<String> fotos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_grid_layout);
		mAppContext = this;
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a "fotos" list, because its size fixes the length of
		// both per-position structures below.
		fotos = extras.getStringArrayList("fotos");
		titulo = extras.getString("titulo");
		posicionesSeleccionadas = new boolean[fotos.size()];
		// Pre-fills one null per photo so the adapter can call set(position, row); with 3 photos,
		// imageviews becomes [null, null, null].
		if (imageviews == null) {
			imageviews = new ArrayList<View>();
			int prevpics = fotos.size();
			for (int i = 0; i < prevpics; i++) {
				imageviews.add(null);
				posicionesSeleccionadas[i] = false;
	        }
		}
		
		Bundle fotoGaleriaData = getIntent().getExtras();
		
		String fGTitulo = fotoGaleriaData.getString("titulo");
		
		getSupportActionBar().setTitle(fGTitulo); 
		getSupportActionBar().setLogo(R.drawable.subheader);
		
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setLongClickable(true);
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// The first selection (none left after the mode ended) starts the share mode afresh.
				boolean ninguna = true;
				// ninguna stays true only if every entry is false.
				for (boolean seleccionada : posicionesSeleccionadas)
					ninguna &= !seleccionada;
				if (ninguna) {
					listaUrlCompartir.clear();
					mActionMode = startActionMode(new GridGalleryActionMode(GalleryGridActivity.this));
				}
				// Toggle, so a second long press on the same cell deselects it and removes its
				// URL.
				posicionesSeleccionadas[position] = !posicionesSeleccionadas[position];
				if (posicionesSeleccionadas[position])
					listaUrlCompartir.add(fotos.get(position));
				else
					listaUrlCompartir.remove(fotos.get(position));
				// The highlight shows the selection; black is the unselected background, the same
				// colour actionModeResponse restores.
				v.setBackgroundColor(getResources().getColor(posicionesSeleccionadas[position] ? R.color.white_transparent : R.color.black));
				// Returning true consumes the long press, so the item click listener does not also
				// fire and close the grid.
				return true;
			}
		});
		
		// Four columns in landscape and three in portrait; any other orientation value keeps the
		// layout's own column setting.
		final Configuration newConfig = getResources().getConfiguration();
		 
        //Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	gridview.setNumColumns(4);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	gridview.setNumColumns(3);
        }
		
		gridview.setAdapter(new ImageAdapter(getApplicationContext()));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView parent, View v, int position, long id) {   
		    	
		    	Log.v("***GaleriaGridActivity",
	    				"onCreate -> onItemClick -> position "+position);		    
		    	Bundle b = new Bundle();
	    		int newPicPos=position;
	    		b.putInt("newPicPos", newPicPos);
	    		// The intent only carries the result for setResult and is never started; the
	    		// caller gets the tapped index under "newPicPos".
	    		Intent i = new Intent(GalleryGridActivity.this,GalleryActivity.class);
	            i.putExtras(b);
	    		setResult(RESULT_OK,i);
	    		finish();
		    }
		});

		// The count text is set only for more than one photo; with one photo the layout's own text
		// stays.
		TextView gridPhotosQty = (TextView)findViewById(R.id.GridPhotosQty);
		if (fotos!=null)
		if (fotos.size()>1)
			gridPhotosQty.setText(fotos.size()+" fotos");
		
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return imageviews;
	}
	
	public void quit() {
		finish();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// An empty RESULT_OK intent carries no "newPicPos"; super still handles the key and closes
    	// the activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		setResult(RESULT_OK,new Intent());
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Binds a fresh adapter and replaces the tap handler with one that only logs the URL, so taps
	 * no longer return a result.
	 */
	public void newFotogallery(){
		GridView gridview = (GridView) findViewById(R.id.gridview);		
		gridview.setAdapter(new ImageAdapter(getApplicationContext()));
	    
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {  
	        	Log.v("*******GRIDVIEW ","Click Elemento"+fotos.get(position));	
	        }
	    });
	}

	@Override
	public void actionModeResponse(int respuestaActionMode) {
		if(respuestaActionMode == GridGalleryActionMode.ACTION_MODE_DESTROY){			
			final int x = gridview.getChildCount();
			for (int i = 0; i < x; ++i) {
				gridview.getChildAt(i).setBackgroundColor(mAppContext.getResources().getColor(R.color.black));
				posicionesSeleccionadas[i] = false;
			}	
		}
		else if(respuestaActionMode == GridGalleryActionMode.ACTION_MODE_SHARE){
			//compartir
			Intent i = new Intent(mAppContext,ComunidadesActivity.class);
            Bundle b = new Bundle();
			// The share screen receives the selected URLs under "Lista_Fotos_Compartir" and the
			// gallery title under "titulo".
			b.putStringArrayList("Lista_Fotos_Compartir", listaUrlCompartir);
			b.putString("titulo",titulo);
			i.putExtras(b);
			mAppContext.startActivity(i);
			// The list is emptied after hand-off; the next first long press also clears it before
			// a new mode starts.
			listaUrlCompartir.clear();
			if (mActionMode != null)
				mActionMode.finish();
		}
	}
	
	/**
	 * Adapter over fotos that inflates, sizes and loads each thumbnail row once, then serves it
	 * from imageviews by position.
	 */
	public class ImageAdapter extends BaseAdapter {       
	    
		private LayoutInflater mInflater;
	    private Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        mInflater = LayoutInflater.from(mContext);
	    }

	    public int getCount() {
	    	int count=0;
	    	if(fotos!=null)
	    		count=fotos.size();
	        return count;
	    }

	    public Object getItem(int position) {
	        return fotos.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	   	public int getItemViewType(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 1;
		}
	    
	    //create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View contentView, ViewGroup viewGroup) {
	    	View v=null;
	    	
	    	Log.v("ImageAdapter",
    				"getView -> position "+ position);
			try {
				View preRow = mInflater.inflate(R.layout.layout_thumbnails2, null, false);
				
		        ImageView imgThumbnail = (ImageView) preRow.findViewById(R.id.imageThumbnail);
		        
		        v = imageviews.get(position); 
		        if (v == null){
			        DisplayMetrics scale = getResources().getDisplayMetrics();
		            // dp to pixels, rounded: at density 2.0, 100 dp gives (int)200.5 = 200 px, and
		            // 75 dp gives 150 px.
		            int pixelsW = (int)(100 * scale.density + 0.5f);
		            int pixelsH  = (int)(75 * scale.density + 0.5f);
		            imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(pixelsW,pixelsH));
		            imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		            
		            // Height is passed before width in this call.
		            String url = ImageUtilities.generateImageTransformerURL(fotos.get(position),  
		        			pixelsH, pixelsW, false);
		        	Picasso.with(mContext).load(url).into(imgThumbnail);
		        	
		        	// Stores the row so inflation and the Picasso load happen once per position.
		        	imageviews.set(position, preRow);
		        	v = preRow;
		        } 				
			} catch (Exception e) {
				Log.v("***PHOTOGRIDVIEW HTTPDOWNLOAD EXCEPTION", e.getMessage() + "\n" + e.getCause());
			}
			return v;
	    }          
	}
}
