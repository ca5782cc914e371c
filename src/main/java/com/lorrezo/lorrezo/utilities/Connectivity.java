/*
 * Checks network state through the system ConnectivityManager and keeps the result in one shared
 * instance. isOnline must run first: it sets the connected, Wi-Fi and mobile flags that the two
 * getters then return. isNetworkAvailable is a static check that keeps no state.
 */
package com.lorrezo.lorrezo.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tallevel.grdroid.log.Log;

public class Connectivity {

	private static Connectivity instance = new Connectivity();

	private boolean connected = false;
	private boolean haveConnectedWifi = false;
	private boolean haveConnectedMobile = false;

	public static Connectivity getInstance() {
		return instance;
	}
	
	public boolean isOnline(Context con) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Connected only when an active network exists and is both available and connected.
			connected = networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected();

			// Each call finds the Wi-Fi and mobile flags again; with no active network both stay
			// false.
			haveConnectedWifi = false;
			haveConnectedMobile = false;
			if (networkInfo == null)
				return connected;

			NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			// Scans every network, not just the active one, so Wi-Fi and mobile can both be true
			// at once.
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		} catch (Exception e) {
			Log.e("Exception Connectivity", e.getMessage());
		}
		return connected;
	}

	/**
	 * Returns the flag from the latest isOnline call, and false before any call.
	 */
	public boolean isConnectedWifi() {
		return haveConnectedWifi;
	}

	public boolean isConnectedMobile() {
		return haveConnectedMobile;
	}
	
    /**
     * Unlike isOnline, this also counts a network that is still connecting.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
