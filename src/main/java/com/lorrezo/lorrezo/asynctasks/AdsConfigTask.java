/*
 * Downloads and parses the ads configuration in the background from the path kept in the app's
 * config preferences, then reports to the listener with code 1: true from onPostExecute, false
 * from onCancelled. The listener must be set before execute, as both callbacks use it directly.
 */
package com.lorrezo.lorrezo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.infoparser.AdsConfigSaxParser;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.preferences.Prefs;

public class AdsConfigTask extends AsyncTask<Object, Object, Object>{
	private Context					mContext;	
	private DownloadStatusListener	downloadStatusListener;
	
	public AdsConfigTask(Context mContext){
		this.mContext			= mContext;		
	}
	 @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
				
		String 				pathAdsConfig 	= Prefs.getConfigItem(R.string.config_pathAdsConfig, R.string.preferences_app_id, mContext);		
		AdsConfigSaxParser 	parser 			= new AdsConfigSaxParser(mContext,pathAdsConfig);
		boolean descargaExitosa				= parser.parse();
		
		if(!descargaExitosa){
			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is how a
			// failed parse reaches the listener.
			cancel(false);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		downloadStatusListener.downloadSuccess(true,1);
		super.onPostExecute(result);				
	}
	
	@Override
	protected void onCancelled() {		
		downloadStatusListener.downloadSuccess(false,1);
		super.onCancelled();
	}	
	
	public void setDownloadStatusListener(DownloadStatusListener downloadStatusListener){
		this.downloadStatusListener	= downloadStatusListener;
	}
	
		
}
