/*
 * Fills an array of Thumbnail objects with image bytes on a background thread, taking each one
 * from external storage when a file named by the MD5 of its URL exists and otherwise from the
 * network. run() walks the array in order, marks each thumbnail whose download fails as dim, and
 * queues fresh downloads for saving. It tells either a BaseAdapter or a DownloadListener on the
 * main looper, every interval-th thumbnail and once at the end. The caller sets the interval
 * before start(), and stopExecution() ends the loop early.
 */
package com.tallevel.grdroid.imagenes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.tallevel.grdroid.interfaces.DownloadListener;
import com.tallevel.grdroid.interfaces.Stopable;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.storage.ExternalStorage;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a background thread in charge of downloading images.
 * Keeps downloaded images in external storage and does not download the same image twice.
 * If an image cannot be downloaded, the field dim={@link Thumbnail#setDim(boolean)}
 * is set as true so the front end knows it.
 * If interval is set by means of {@link #setNotifyInterval(int)}, the caller will be notified every x'th thumbnail.
 */
public class ImageDownloader extends Thread implements Stopable{
	private static final String TAG = "ImageDownloader";
	private Thumbnail[] thumbnails;
	private Context ctx;
	private BaseAdapter adapter;
	private DownloadListener listener;
	private int interval;
	private long last;
	private boolean done;
	/**
	 * Volatile because stopExecution() is called from another thread while run() reads it in the
	 * loop and in notifyDownload().
	 */
	private volatile boolean stop;
	private final static int ONE_SECOND = 1000;
	private final static int TEN_SECONDS = 10000;
	private String rootPath;
	/**
	 * Thumbnails fetched from the network in this run; they are written to disk on a separate
	 * thread after the loop.
	 */
	private List<Thumbnail> toSave;
	
	public ImageDownloader(Context ctx, Thumbnail[] thumbnails, BaseAdapter adapter){
		this.ctx = ctx;
		// A null array becomes an empty one, so run() finishes straight away but still sends the
		// final notification.
		this.thumbnails = (thumbnails == null ? new Thumbnail[0] : thumbnails);
		this.adapter = adapter;
	}
	
	public ImageDownloader(Context ctx, Thumbnail[] thumbnails, DownloadListener listener){
		this.ctx = ctx;
		this.thumbnails = (thumbnails == null ? new Thumbnail[0] : thumbnails);
		this.listener = listener;
	}
	
	public ImageDownloader(Context ctx, Thumbnail thumbnail, BaseAdapter adapter){
		this.ctx = ctx;
		this.thumbnails = (thumbnail != null ? new Thumbnail[]{ thumbnail } : new Thumbnail[0]);
		this.adapter = adapter;
	}
	
	public ImageDownloader(Context ctx, Thumbnail thumbnail, DownloadListener listener){
		this.ctx = ctx;
		this.thumbnails = (thumbnail != null ? new Thumbnail[]{ thumbnail } : new Thumbnail[0]);
		this.listener = listener;
	}
	
	/**
	 * Calls back the adapter or listener every interval-th thumbnail.
	 */
	public void setNotifyInterval(int interval){
		this.interval = interval;
	}
	
	/**
	 * Returns a stream only when the reported content type contains "image". For any other type,
	 * the HTTP connection is disconnected and null is returned. Any exception also gives null,
	 * which getImgBytes turns into an empty array.
	 */
	private InputStream getUrlStream(String url){
		InputStream is = null;
		try{
			URL urlIt = new URL(url);
			URLConnection con = urlIt.openConnection();	  
			con.setConnectTimeout(TEN_SECONDS);
			String mime = con.getContentType();
			if (mime != null && mime.contains("image"))
				is    = con.getInputStream();
			else if (con instanceof HttpURLConnection)
				((HttpURLConnection) con).disconnect();
		}catch(Exception ex){
			Log.w(TAG, "getUrlStream:: Ex getting IS "+ ex.getMessage());
		}
		return is;
	}
	
	/**
	 * Reads the whole stream into memory and closes it. A null stream or any read error gives an
	 * empty array, and run() takes an empty array to mean the image was not found.
	 */
	private byte[] getImgBytes(InputStream in){
        byte[] img;
        ByteArrayOutputStream buffer = null;
        try{
            if (in == null)
                img = new byte[0];
            else{
	            int bRead = 0;
	            byte[] buf = new byte[1024];
	            buffer = new ByteArrayOutputStream();
	            // On the first pass bRead is 0, so nothing is written. The loop ends when read()
	            // returns -1 at end of stream.
	            do{
	                buffer.write(buf, 0, bRead);
	                bRead = in.read(buf);
	            } while (bRead > 0);
	            img = buffer.toByteArray();
	            buffer.close();
            }
        }catch (Exception ex){
        	Log.w(TAG, "getImgBytes:: Ex getting bytes "+ ex.getMessage());
            img = new byte[0];
        }
        finally{
            try{
            	if (buffer != null)
            		buffer.close();
                if (in != null)
                    in.close();
            }catch (IOException ex){
            	Log.w(TAG, "getImgBytes:: Ex closing buffer "+ ex.getMessage());
            }
        }
        return img;
    }
	
	/**
	 * Posts to the main looper only when not stopped and more than ONE_SECOND has passed since
	 * last. The adapter, if set, takes precedence over the listener.
	 */
	private void notifyDownload(){
		if (!stop && System.currentTimeMillis() - last > ONE_SECOND)
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run(){
					if (adapter != null)
						adapter.notifyDataSetChanged();
					else if (listener != null)
						listener.onImagesReady();
					// After the final notification the references are dropped, so the adapter or
					// listener is not held once the work is finished.
					if (done){
						adapter = null;
						listener = null;
					}
				}
			});
	}
	
	private void saveToDisk(List<Thumbnail> lst, String rootPath){
		for (Thumbnail thumb : lst)
			ExternalStorage.writeFileToDisk(thumb.getThumbnailBytes(), rootPath, 
					Utilities.md5(thumb.getThumbnailUrl()));
	}
	
	@Override
	public void run(){
		// The storage path is read once per run, and the same path is used for both the cache
		// lookup and the later save.
		toSave = new ArrayList<Thumbnail>();
		rootPath = ExternalStorage.getExternalStoragePath(ctx);
		for (int i=0;i<thumbnails.length && !stop;i++){
			Thumbnail thumb = thumbnails[i];
			// A thumbnail with a null or empty URL is skipped and keeps its dim flag and bytes
			// unchanged.
			if (Utilities.isNullorEmpty(thumb.getThumbnailUrl()))
				continue;
			InputStream is = ExternalStorage.getFile(rootPath +
				Utilities.md5(thumb.getThumbnailUrl()));
			thumb.setThumbnailBytes(getImgBytes(is));
			// Only a cache miss triggers the network. A thumbnail served from disk never has its
			// dim flag changed here.
			if (thumb.getThumbnailBytes().length == 0){
				thumb.setThumbnailBytes(getImgBytes(getUrlStream(thumb.getThumbnailUrl())));
				if (thumb.getThumbnailBytes().length > 0){
					thumb.setDim(false);
					toSave.add(thumb);
				}else
					thumb.setDim(true);
			}
			// Uses the index, not a count of downloads. For example, with interval 5 a
			// notification is attempted at i = 0, 5 and 10.
			if (interval > 0 && i % interval == 0)
				notifyDownload();
		}
		// Saving runs on its own thread, so the final notification is not held back by disk
		// writes.
		if (toSave.size() > 0)
			new Thread(){
				@Override
				public void run(){
					saveToDisk(toSave, rootPath);
					toSave = null;
				}
			}.start();
		//Hay que notificar siempre para que se actualicen las vistas de los elementos
		//que no llevaban y no tienen imagen...
		done = true;
		// done is set first, so the posted runnable clears adapter and listener after calling
		// them.
		notifyDownload();
		// Drops the array and Context so they are not held after the work ends; the saving thread
		// keeps its own toSave list.
		thumbnails = null;
		ctx = null;
	}
	
	@Override
	public void stopExecution(){
		stop = true;
	}
}
