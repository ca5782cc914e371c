/*
 * Loads one image into an ImageView through an AsyncTask started with
 * AsyncTaskGR.runParallelAsyncTask. In the background it looks for a file named by the MD5 of the
 * URL in external storage. If the file is missing and the device is online, it saves the image
 * there first and then decodes the file. On the main thread it sets the bitmap, calls the optional
 * OnImageLoadedListener with the row view, and hides a ProgressBar found next to the image inside
 * that view. The listener must be set before the task finishes for it to be called.
 */
package com.tallevel.grdroid.imagenes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tallevel.grdroid.interfaces.OnImageLoadedListener;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.storage.ExternalStorage;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;
import com.tallevel.grdroid.utilerias.Connectivity;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class ImageLoaderTask{
    private static final String TAG 		    = "ImageLoaderTask";
    private OnImageLoadedListener onImageLoadedListener;
    private boolean isFirstPos;
    
    public void isFirstPos(boolean isFirstPos) {
		this.isFirstPos = isFirstPos;
	}
    
    /**
     * Descarga la imagen.
     */
	public void startDownload(int position, String url, Context ctx) {
    	AsyncTaskGR.runParallelAsyncTask(new ImageBitmapDownload(url,ctx));
    }
    
    /**
     * Descarga la imagen.
     */
    public void startDownload(ImageView imageView, String url,  Context ctx) {
    	 AsyncTaskGR.runParallelAsyncTask(new ImageBitmapDownload(imageView, url, ctx));
    }
    
    /**
     * Descarga la imagen.
     */
    public AsyncTask<Object,Object,Object> startDownload(View view, ImageView imageView, String url,  Context ctx) {
        // The task is returned so the caller can keep or cancel it.
        ImageBitmapDownload descargarImagen = new ImageBitmapDownload(view, imageView, url, ctx);
        AsyncTaskGR.runParallelAsyncTask(descargarImagen);
        return descargarImagen;
    }
    
    @SuppressLint("NewApi")
    public AsyncTask<Object,Object,Object> startDownloadUIPrincipal(View view, ImageView imageView, String url,  Context ctx) {
        ImageBitmapDownload descargarImagen = new ImageBitmapDownload(view, imageView, url, ctx);
        AsyncTaskGR.runParallelAsyncTask(descargarImagen);
        return descargarImagen;
    }
    
    protected class ImageBitmapDownload extends AsyncTask<Object,Object,Object> {


        private ImageView imageView;
        /**
         * Row container passed to the listener and searched by quitarLoading for a ProgressBar. It
         * must be a ViewGroup when it is not null.
         */
        private View view;
        private String url;
        private Context mContext;
        /**
         * Upper limit on decode attempts when the file already exists.
         */
        private static final int MAX_INTENTOS 	= 52;

        public ImageBitmapDownload(String url, Context ctx){
        	mContext = ctx;
        	this.url = url;
        }
        
        public ImageBitmapDownload(ImageView imageView, String url, Context ctx) {
            this.imageView = imageView;
        	mContext = ctx;
            this.url = url;
        }
        
        public ImageBitmapDownload(View view, ImageView imageView, String url, Context ctx) {
        	this.view = view;
            this.imageView = imageView;
            mContext = ctx;
            this.url = url;
        }

        /**
         * Returns null when decoding fails, when the save produced no file, or when offline with
         * no cached file. In that last case the else branch finds no file and only logs.
         */
        private Bitmap generaBitmap() {
        	Bitmap bitmap = null;
			try{
                String fotoname = Utilities.md5(url);
                String filePath = ExternalStorage.getExternalStoragePath(mContext);
                File imageFile = new File(filePath + fotoname);
           	    if (!imageFile.exists() && Connectivity.getInstance().isOnline()) {
           	    	downloadImage(mContext, url, fotoname);
           	 	    if(imageFile.exists()){
           	 	    	try{
	           	 	    	bitmap = BitmapFactory.decodeFile(ExternalStorage.getExternalStoragePath(mContext) + fotoname);
           	 	    	}catch (OutOfMemoryError ex){
           		        	Log.e(TAG, "doInBackground OutOfMemoryError(a):: "+ex.getMessage() +"\n"+ ex.getCause());
           		        	System.gc();
           		        	System.runFinalization();
           		        	System.gc();
           		        }
	        		}else
        		    	Log.e(TAG, "Error al grabar img..."+url);
		        }else{
		        	int retryLoadImage = 0;
		        	if (imageFile.exists()){   
		        		// Retries because the file may still be being written by another task for
		        		// the same URL. At most 52 attempts, each failed one followed by a 100 ms
		        		// sleep, which is roughly 5.2 s in the worst case.
		        		while(bitmap == null && imageFile.exists() && retryLoadImage < MAX_INTENTOS){
		        			try{
			        			bitmap = BitmapFactory.decodeFile(ExternalStorage.getExternalStoragePath(mContext) + fotoname);
			        			if (bitmap == null){
		        					Thread.sleep(100);
		        					Log.i(TAG, "bitmap return null | Reintentando descargar la img ( Esto es por ejecutar varias veces el mismo getView() )");
				        		}retryLoadImage++;
			        		}catch (OutOfMemoryError ex){
		                    	Log.e(TAG, "doInBackground OutOfMemoryError(c):: "+ex.getMessage() +"\n"+ ex.getCause());
		                        // Any error stops retrying and leaves bitmap null, so
		                        // onPostExecute takes the failure path.
		                        break;
		                   }catch (Exception ex){
		        	        	Log.e(TAG, "doInBackground OutOfMemoryError(d):: "+ex.getMessage() +"\n"+ ex.getCause());
		        	        	break;
		        	       }
		                }
		       	    }else
		            Log.e(TAG, "No hay coneccion!");
		        }
	        }catch (Exception ex){
	        	Log.e(TAG, "doInBackground EXCEPTION:: "+ex.getMessage() +"\n"+ ex.getCause());
	        }
			return bitmap;
        }
        
        
        /**
         * Scales by the shorter side. For example, a 2000x1000 image with a requested 500x500
         * gives round(1000/500) = 2. When neither side exceeds the request, the result is 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                if (width > height) {
                    inSampleSize = Math.round((float)height / (float)reqHeight);
                } else {
                    inSampleSize = Math.round((float)width / (float)reqWidth);
                }
            }
            return inSampleSize;
        }
        

        @Override
        protected Bitmap doInBackground(Object... params) {
        	return generaBitmap();
        }

		@Override
		protected void onProgressUpdate(Object ...params) {
			/* Intentionally left empty */
		}
        
        @Override
        protected void onPostExecute( Object resultB ) {
        	// Runs on the main thread. A null result leaves the ImageView unchanged.
        	Bitmap result = (Bitmap)resultB;
            if(result != null){
                if (imageView != null)
                    imageView.setImageBitmap(result);
            }else{
            	Log.e(TAG, "onPostExecute:: Imagen es NULL!!!   "+url);
                // Clears the outer object's flag, so later tasks of the same ImageLoaderTask see
                // it as false.
                if (isFirstPos) {
                	isFirstPos = false;
                }
            }
            // Called on both success and failure, so the caller can update the row either way.
            if (onImageLoadedListener != null)
            	onImageLoadedListener.onImageLoaded(view);
            
            quitarLoading();
        }
        
        public Bitmap drawableToBitmap (Drawable drawable) {
            // Uses the drawable's intrinsic size, which must be positive for createBitmap.
            // ARGB_8888 keeps transparency, and RGB_565 is used only for opaque drawables.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), 
            		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap); 
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        
        /**
	     * Save a local copy of the downloaded image and use it in the app  
	     */
	    private void downloadImage(final Context ctx, final String url, final String saveFilename) {
	        // Errors are only logged. generaBitmap detects success by checking whether the file
	        // exists afterwards.
	        try{
	            ExternalStorage.savePhotoToExternalStorage(url, saveFilename, ctx);
	        }catch (Exception e){
	        	Log.e(TAG, e.getMessage()+"\n"+ e.getCause());
	        }
	    }

        /**
         * Opens a stream on the task's url field. The caller owns the returned stream and must
         * close it.
         */
        @SuppressWarnings("unused")
		public Object fetch(String address) throws IOException {
            URL url = new URL(this.url);
            Object content = url.openConnection().getInputStream();
            return content;
        }
        
        /**
         * Walks the children of view by index h, starting at 0. A container child is descended
         * into without moving h. A leaf child sends the search to that child's parent, hides the
         * first ProgressBar there, and advances h. The walk stops at a null child or once a
         * ProgressBar is hidden. For example, with view = [ImageView, ProgressBar], h = 0 finds
         * the ImageView, the search returns to view, and the ProgressBar at index 1 is set to
         * GONE.
         */
        private void quitarLoading(){
        	if(view !=null){
        		int size = ((ViewGroup)view).getChildCount();
        		if(size >=0)
        		{
        			boolean salir = false;
        			View aux1 = view;
        			int h = 0;
        			do{
        				aux1 = ((ViewGroup)aux1).getChildAt(h);
        				if(aux1 != null){
	        				int hijo = 0;
	        				try{
	        					// A child that is not a ViewGroup throws here and keeps hijo at 0,
	        					// so it is treated as a leaf.
	        					hijo = ((ViewGroup)aux1).getChildCount();
	        				}catch(ClassCastException ex){
	        					//Hijo no castea!
	        				}
	        				if(hijo == 0){
	        					/**
	        					 * Se asume que el elemento que esta dentro de "aux1", es una imagen y se
	        					 * tiene que buscar un ProgressBar como hermano de ese elemento.
	        					 */
	        					aux1 = (View) aux1.getParent();
	        					int size2 = ((ViewGroup)aux1).getChildCount();

	    	        			for(int i =0 ;i < size2 && !salir; i++){
		        					View aux2 = ((ViewGroup)aux1).getChildAt(i);
		        					if(aux2 instanceof ProgressBar){
		        						aux2.setVisibility(View.GONE);
		        						salir = true;
		        					}
	    	        			}
	    	        			h++;
	        				}
        				}else{
        					// Running past the last child ends the walk even when no ProgressBar
        					// was found.
        					salir = true;
        				}
        			}while(!salir);
        		}
        	}
        }
    }
    
    /**
     * Applies to every task started by this object from then on, since each task reads the field
     * in onPostExecute.
     */
    public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
		this.onImageLoadedListener = onImageLoadedListener;
	}
}
