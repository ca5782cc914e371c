/*
 * Static location helpers sharing one LocationManager, fetched from the first non-null context and
 * then reused. Before each lookup updateAvailability refreshes the provider flags and the chosen
 * provider, which getLastLocation and getLocation then read. getLocation registers a listener on
 * each enabled provider and starts a Timer that removes it after a delay. The class also holds a
 * reversible character-shifting pair for strings, a numeric check and a launcher that opens
 * coordinates in a map or Street View viewer.
 */
package com.tallevel.grdroid.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Screen;

import java.util.Timer;
import java.util.TimerTask;

public class GPS {

	private static double latitude, longitude;
	private static boolean pNetwork, pGps;
	private static String TAG = "GPS", provider;
	private static LocationManager locManager;
	
	private GPS() {}
	
	/**
	 * Provider ends as GPS when GPS is enabled, otherwise as network, whether or not network is
	 * enabled.
	 */
	private static void updateAvailability() {
		try{
	    	pNetwork = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    	provider = LocationManager.NETWORK_PROVIDER;
		}catch(Exception e){
			Log.w(TAG, "Ex getting provider status 1");
		}
		
		try{
	    	pGps = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    	if(pGps) provider = LocationManager.GPS_PROVIDER;
		}catch(Exception e){
			Log.w(TAG, "Ex getting provider status 2");
		}
	}
	
	public static Location getLastLocation(Context ctx) {
	    Location loc = null;
	    if(ctx != null){
		    if(locManager == null){
		    	locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);	    	
		    }
	        updateAvailability();
	        // provider stays null only if the network check threw before any earlier call set it,
	        // hence the guard; getLastKnownLocation may still return null.
	        if(provider != null) loc = locManager.getLastKnownLocation(provider);
	    }
	    return loc;
	}
	
	public static boolean getLocation(Context ctx, final LocationListener listener, long stopAfter) {
		boolean requested = false;
		if(ctx != null && listener != null){
		    if(locManager == null)
		    	locManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		    
		    updateAvailability();
		    if(pGps){
		    	Log.e(TAG, "Set listener on GPS");
		    	// A minTime and minDistance of 0 ask for every update, and callbacks run on the
		    	// main looper; with both providers enabled the same listener receives fixes from
		    	// both.
		    	locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, Looper.getMainLooper());
		    	requested = true;
		    }
		    if(pNetwork){
		    	Log.e(TAG, "Set listener on Network");
		    	locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, listener, Looper.getMainLooper());
		    	requested = true;
		    }
		}
		
		// The timer starts even when nothing was requested, in which case removeListener does
		// nothing. Each call makes its own Timer thread, which cancel ends after its one run; a
		// negative stopAfter makes schedule throw IllegalArgumentException.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run() {
				removeListener(listener);
				timer.cancel();
			}
		}, stopAfter);
		
		return requested;
	}
	
	public static void removeListener(LocationListener listener){
		if(locManager != null && listener != null){
			locManager.removeUpdates(listener);
		}
	}

	
	/**
	 * Only '-', '.', digits and ASCII letters change, others pass through; strPrm must be
	 * non-null. Example at n = 0, offset (0*13+31)%51 = 31: 'A' (65) compacts to 57, shifts to
	 * (57-45+31)%64+45 = 88, and expands to 102, 'f'.
	 */
	public static String EncriptALfaNum(String strPrm){
		char[] chrsEncr = strPrm.toCharArray();
		
		for(int n=0; n<chrsEncr.length; n++){
			if(
				(chrsEncr[n] >= '-' && chrsEncr[n] <= '.') || //(45-46) .- EN GENERAL "-." ESTAN EN EL CAMBIO.
				(chrsEncr[n] >= '0' && chrsEncr[n] <= '9') || //(48-57) 0-9
				(chrsEncr[n] >= 'A' && chrsEncr[n] <= 'Z') || //(65-90) A-Z
				(chrsEncr[n] >= 'a' && chrsEncr[n] <= 'z')	  //(97-122)a-z
			){
				//Compacta -. 0-9 A-Z a-z al rango continuo 45-108
				char myChr = chrsEncr[n];
				if(myChr >= 'a')
						myChr = (char) (myChr  - 6);
				if(myChr >= 'A')
						myChr = (char) (myChr  - 7);
				if(myChr >= '0')
						myChr = (char) (myChr  - 1);
				//Desplaza segun la posicion, modulo 64
				myChr = (char) ( (myChr-45 + ((n*13)+31)%51)%64 + 45 );
				//Regresa el rango continuo a -. 0-9 A-Z a-z
				if(myChr >= 'S')
						myChr = (char) (myChr  + 6);
				if(myChr >= '9')
						myChr = (char) (myChr  + 7);
				if(myChr >= '/')
						myChr = (char) (myChr  + 1);
				chrsEncr[n] = myChr;
			}
		}
		
		return new String(chrsEncr);
	}

	public static String DecriptALfaNum(String strPrm){
		char[] chrsEncr = strPrm.toCharArray();
		
		for(int n=0; n<chrsEncr.length; n++){
			if(
				(chrsEncr[n] >= '-' && chrsEncr[n] <= '.') || //(45-46) .- EN GENERAL "-." ESTAN EN EL CAMBIO.
				(chrsEncr[n] >= '0' && chrsEncr[n] <= '9') || //(48-57) 0-9
				(chrsEncr[n] >= 'A' && chrsEncr[n] <= 'Z') || //(65-90) A-Z
				(chrsEncr[n] >= 'a' && chrsEncr[n] <= 'z')	  //(97-122)a-z
			){
				//Compacta -. 0-9 A-Z a-z al rango continuo 45-108
				char myChr = chrsEncr[n];
				if(myChr >= 'a')
						myChr = (char) (myChr  - 6);
				if(myChr >= 'A')
						myChr = (char) (myChr  - 7);
				if(myChr >= '0')
						myChr = (char) (myChr  - 1);
				//Deshace el desplazamiento segun la posicion, modulo 64
				myChr = (char) ( (myChr+19 - ((n*13)+31)%51)%64 + 45 );
				//Regresa el rango continuo a -. 0-9 A-Z a-z
				if(myChr >= 'S')
						myChr = (char) (myChr  + 6);
				if(myChr >= '9')
						myChr = (char) (myChr  + 7);
				if(myChr >= '/')
						myChr = (char) (myChr  + 1);
				chrsEncr[n] = myChr;
			}
		}
		
		return new String(chrsEncr);
	}

	
	public static boolean isNumeric(String number) {
		boolean isNumeric = false;
		if(number != null) {
			try {
	 
				// Double.valueOf also accepts forms such as "1e3", "NaN" and surrounding
				// whitespace, so these count as numeric.
				Double.valueOf(number);
				isNumeric = true;
	 
			} catch (NumberFormatException nfe) {
				Log.w(TAG, "Numeric | NFE on value " + number);
			}
		}
		return isNumeric;
	}

	
	public static void loadMapPosition(String flatitude, String flongitud, String title,  boolean is_streetview){
		
		// Non-numeric input throws NumberFormatException here before any intent is built, so
		// callers can check with isNumeric first.
		latitude  = Double.valueOf(flatitude);
		longitude = Double.valueOf(flongitud);
		
		String locationUriString;
		// The Street View size uses the screen width for both sides, giving a square image.
		if(is_streetview)
			locationUriString = "http://maps.googleapis.com/maps/api/streetview?size="+Screen.getWidth(Variables.getContext())+"x"+Screen.getWidth(Variables.getContext())+"&location="+latitude+","+longitude+"&fov=90&heading=235&pitch=10&sensor=false";
		else
			locationUriString = "http://maps.google.com/maps?q="+latitude+","+longitude+"("+title+")&iwloc=A&hl=es";
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(locationUriString));
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Variables.getContext().startActivity(i);
	}
	
}
