package com.lorrezo.lorrezo.asynctasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.interfaces.OnImageLoadedListener;
import com.lorrezo.lorrezo.utilities.Connectivity;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.storage.ExternalStorage;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Loads bitmaps into views through AsyncTasks. Every task shares this loader's listeners and
 * isFirstPos flag, so set the listeners before starting downloads.
 */
public class ImageLoaderTask {

	private OnImageLoadedListener onImageLoadedListener = null;
	private boolean isFirstPos;

	// Listener para cuando el bitmap sea null.
	private OnImgNull mOnImgNull;

	public interface OnImgNull {
		public void imagenError();
	}
	/**
	 * Indica si la imagen corresponde a la primera posicion; si su carga falla
	 * se notifica una sola vez a OnImgNull.
	 * @param val
	 */
	public void isFirstPos(boolean val){
		isFirstPos = val;
	}
	/**
	 * Sin referencia al ImageView
	 * @param position
	 * @param url
	 */
	public void startDownload(int position, String url, Context ctx) {
		// The position argument is not used. With no ImageView or view, the loaded bitmap only
		// reaches onImageLoadedListener, which is called with a null view.
		new ImageBitmapDownload(url, ctx).execute();
	}

	/**
	 * Con referencia al ImageView
	 * @param imagen
	 * @param url
	 */
	public void startDownload(ImageView imagen, String url, Context ctx) {
		new ImageBitmapDownload(imagen, url, ctx).execute();
	}

	/**
	 * Con referencia al ImageView y view del list controlList (view of getView)
	 * para ocultar su spinner al terminar
	 * @param controlList
	 * @param imagen
	 * @param url
	 */
	public AsyncTask<Object, Object, Object> startDownload(View controlList, ImageView imagen, String url, Context ctx) {
		ImageBitmapDownload descargarImagen = new ImageBitmapDownload(controlList, imagen, url, ctx);
		descargarImagen.execute();
		return descargarImagen;
	}

	/**
	 * Con referencia al ImageView y view del list controlList (view of getView)
	 * para ocultar su spinner al terminar. La tarea se ejecuta en paralelo.
	 * @param controlList
	 * @param imagen
	 * @param url
	 */
	@SuppressLint("NewApi")
	public AsyncTask<Object, Object, Object> startDownloadUIPrincipal(View controlList, ImageView imagen, String url, Context ctx) {
		ImageBitmapDownload descargarImagen = new ImageBitmapDownload(controlList, imagen, url, ctx);
		// Unlike the other overloads, which call execute(), this one runs the task through
		// AsyncTaskGR so it does not wait behind other tasks.
		AsyncTaskGR.runParallelAsyncTask(descargarImagen);
		return descargarImagen;
	}

	/**
	 * Tarea para descarga/carga de las imagenes
	 *
	 */
	protected class ImageBitmapDownload extends AsyncTask<Object, Object, Object>  {
		private String url;
		private ImageView imageView;
		private Context mContext;
		private View view;


		public ImageBitmapDownload(String url, Context ctx) {
			this.mContext = ctx;
			this.url = url;
		}

		public ImageBitmapDownload(ImageView imageView, String url, Context ctx) {
			this.imageView = imageView;
			this.mContext = ctx;
			this.url = url;
		}

		public ImageBitmapDownload(View view, ImageView imageView, String url, Context ctx) {
			this.view = view;
			this.imageView = imageView;
			this.mContext = ctx;
			this.url = url;
		}



		/**
		 * Runs on the background thread. The cache file name is the md5 of the url, so the same
		 * url always maps to the same file. Returns null when decoding fails, when there is no
		 * file and no connection, or on any exception.
		 */
		private Bitmap generaBitmap() {
			Bitmap bitmap = null;
			try {

				String fotoname = Utils.md5(url);
				File imageFile = new File(ExternalStorage.getExternalStoragePath(mContext) + fotoname);

				// Si la imagen no existe.
				if(!(imageFile.exists()) && Connectivity.getInstance().isOnline(mContext)) {

					// downloadImage writes nothing, so imageFile.exists() below stays false on
					// this path, and the result is a log entry and a null bitmap.
					downloadImage(mContext, url, fotoname);
					if(imageFile.exists()) {
						try{
							bitmap = BitmapFactory.decodeFile(ExternalStorage.getExternalStoragePath(mContext) + fotoname);
						} catch(OutOfMemoryError e) {
							Log.e("***ImageLoaderTask doInBackground OutOfMemoryError(a):: ", "  :: "+ e.getMessage()+"\n"+e.getCause());
							// After an OutOfMemoryError, collection and finalization run once
							// before the single retry. If the retry also fails, bitmap stays
							// null.
							System.gc();
							System.runFinalization();
							System.gc();

							try{
								bitmap = BitmapFactory.decodeFile(ExternalStorage.getExternalStoragePath(mContext) + fotoname);
							} catch(OutOfMemoryError er) {
								Log.e("***ImageLoaderTask doInBackground OutOfMemoryError(b):: ", "intento 2  :: "+ e.getMessage()+"\n"+e.getCause());
								System.gc();
								System.runFinalization();
								System.gc();
							}

						}


						// Si bitmap es null entonces tiene el Listener para llamar un modulo.
						if(bitmap == null) {
							// mOnImgNull has no null check here. If setOnImgNull was never called,
							// this throws, the outer catch logs it, and null is returned.
							mOnImgNull.imagenError();
						}
					} else {
						Log.e("img", "Error al grabar img..." + url);
					}
				}
				else if(imageFile.exists()) {
					try{
						try{
							bitmap = BitmapFactory.decodeFile(ExternalStorage.getExternalStoragePath(mContext) + fotoname);
						} catch(OutOfMemoryError e) {
							Log.e("***ImageLoaderTask doInBackground OutOfMemoryError(c):: ", "  :: "+ e.getMessage()+"\n"+e.getCause());
						}

						// Si bitmap es null entonces tiene el Listener para llamar un modulo.
						if(bitmap == null) {
							// This call is not tied to isFirstPos, so a failed decode of a cached
							// file notifies OnImgNull every time, not just once.
							mOnImgNull.imagenError();
						}
					} catch(Exception e) {
						Log.e("***ImageLoaderTask doInBackground OutOfMemoryError(d):: ", "  :: "+ e.getMessage()+"\n"+e.getCause());
					}

				} else {
					Log.e("img", "No hay coneccion!");
				}

			} catch (Exception e) {
				Log.e("***ImageLoaderTask doInBackground EXCEPTION:: ", "  :: "+ e.getMessage()+"\n"+e.getCause());
			}
			return bitmap;

		}

		/**
		 * Picks a power-free sample ratio from the smaller side. For example, a 2000x1000 image
		 * with a 500x500 request takes the height branch: 1000/500 = 2. It stays 1 when both sides
		 * already fit.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (height > reqHeight || width > reqWidth) {
				if (width > height) {
					inSampleSize = Math.round((float) height / (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}
			return inSampleSize;
		}

		@Override
		protected Bitmap doInBackground(Object... paramsTask) {
			return generaBitmap();
		}

		@Override
		protected void onProgressUpdate(Object... values) {

		}

		@Override
		protected void onPostExecute(Object resultB) {
			// The cast is safe because doInBackground only returns a Bitmap or null.
			Bitmap result = (Bitmap) resultB;
			if (null != result) {
				if (imageView != null)
					imageView.setImageBitmap(result);
				// The listener gets the row view, which is null for the first two startDownload
				// overloads.
				if(null != onImageLoadedListener)
					onImageLoadedListener.onImageLoaded(view);
			}
			else {
				Log.e("*** ImageLoaderTask onPostExecute::", "Imagen es NULL!!!   "+url);
				/*
				 * Si la imagen es de la primera posicion se notifica el error
				 * para que el usuario del modulo provea una alternativa.
				 */
				if(isFirstPos) {
					// Only the first failing task with isFirstPos set reports here. Clearing the
					// shared flag keeps later failures quiet until isFirstPos(true) is called
					// again.
					mOnImgNull.imagenError();
					isFirstPos = false;
				}
			}
			// The spinner is hidden whether the load succeeded or failed.
			quitarLoading();
		}

		public Bitmap getPlaceholder() {
			return drawableToBitmap(mContext.getResources().getDrawable(R.drawable.nothumb));
		}

		public Bitmap drawableToBitmap(Drawable drawable) {
			// A non-opaque drawable gets ARGB_8888 so transparency is kept. An opaque one uses
			// RGB_565 at half the memory. This needs a drawable with positive intrinsic width and
			// height.
			Bitmap bitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
			);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		}

		private void downloadImage(Context ctx, String url, String saveFilename) {
			// Sin implementar: no guarda ningun archivo.
		}


		public Object fetch(String address) throws IOException {
			// The address parameter is ignored, and the task's url field is always used instead.
			// The caller owns the returned stream and must close it.
			URL url = new URL(this.url);
			return url.openConnection().getInputStream();
		}

		private void quitarLoading() {
			if(view != null) {
				// The spinner is looked up inside the row view, so a row without ProgressBarFoto
				// is simply skipped.
				ProgressBar spinner = (ProgressBar) view.findViewById(R.id.ProgressBarFoto);
				if (spinner != null) {
					spinner.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Set del Listener
	 * @param onImageLoadedListener
	 */
	public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
		this.onImageLoadedListener = onImageLoadedListener;
	}


	public void setOnImgNull(OnImgNull onImagenNull) {
		mOnImgNull = onImagenNull;
	}

}
