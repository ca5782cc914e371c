/*
 * Tests the GPS helpers: the last known location, taken from the GPS provider when it is enabled
 * and from the network provider after GPS is turned off; the map link intent; and the reversible
 * encryption of coordinate strings. Locations and provider states are fed in through the
 * LocationManager shadow.
 */
package com.tallevel.grdroid.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.tallevel.grdroid.GRDroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSTest {

	@Test
	public void lastLocationOpensInTheMapLink() {
		Application app = RuntimeEnvironment.getApplication();
		// libreriaBasica hands the library the application, and the map intent is later read from
		// the application's shadow.
		GRDroid.libreriaBasica(app);
		LocationManager gestor = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gestor).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location lugar = new Location(LocationManager.GPS_PROVIDER);
		lugar.setLatitude(17.9869);
		lugar.setLongitude(-92.9303);
		shadowOf(gestor).setLastKnownLocation(LocationManager.GPS_PROVIDER, lugar);

		Location ultima = GPS.getLastLocation(app);
		// Coordinates pass as strings: latitude 17.9869 and longitude -92.9303 with label
		// Villahermosa give q=17.9869,-92.9303(Villahermosa), followed by iwloc=A and hl=es.
		GPS.loadMapPosition(String.valueOf(ultima.getLatitude()), String.valueOf(ultima.getLongitude()), "Villahermosa", false);

		Intent mapa = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mapa.getAction());
		assertEquals("http://maps.google.com/maps?q=17.9869,-92.9303(Villahermosa)&iwloc=A&hl=es", mapa.getDataString());
		// The intent is started from the application context rather than an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK there.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, mapa.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// With GPS disabled and network enabled, getLastLocation must return the network location
		// instead.
		shadowOf(gestor).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(gestor).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location red = new Location(LocationManager.NETWORK_PROVIDER);
		red.setLatitude(18.0011);
		red.setLongitude(-92.9431);
		shadowOf(gestor).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, red);
		assertEquals(red, GPS.getLastLocation(app));
	}

	@Test
	public void coordinatesSentToTheSubscriptionServiceDecryptBack() {
		// Each value, the negative one and "0" included, must change when encrypted and come back
		// unchanged when decrypted.
		for (String coordenada : new String[] { "17.9869", "-92.9303", "0" }) {
			String cifrada = GPS.EncriptALfaNum(coordenada);
			assertNotEquals(coordenada, cifrada);
			assertEquals(coordenada, GPS.DecriptALfaNum(cifrada));
		}
	}
}
