/*
 * Sends a stats hit off the main thread, moving the fourth string to the front, and logs any
 * failure instead of rethrowing it.
 */
package com.tallevel.grdroid.customwebview;

import android.os.AsyncTask;

import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.log.Log;

public class InfoStatsAsync extends AsyncTask<String, Object, Object> {

	private static final String TAG = "InfoStatsAsync";

	@Override
	protected Object doInBackground(String... params) {
		try {
			GRDroid.hitInfostats(params[3], params[0], params[1], params[2]);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return null;
	}

}
