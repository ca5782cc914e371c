/*
 * Tests helpers the screens rely on. It covers how a tapped list row maps to a pager page and to
 * its tracking hit, how CargaAnuncios builds ad URLs from stored preferences, and how Connectivity
 * reports the network after the active network changes. red builds a NetworkInfo with a readable
 * type name, and ultimoHit reads the last request the server recorded.
 */
package com.lorrezo.lorrezo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.fragments.FragmentArticulo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void listRowsAfterAnAdRowOpenAndCountTheSameArticleInThePager() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		// Waits for all 8 rows. The result is not asserted, so a slow load shows up in the asserts
		// that follow.
		AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 8, 30000);

		// A click with no view at position 7 is enough. Because of the ad row, it opens page 6 of
		// a 7-page pager.
		lista.performItemClick(null, 7, 7);
		AppRunner.esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_single)
				instanceof FragmentArticulo, 5000);
		FragmentArticulo articulo = (FragmentArticulo) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_single);
		ViewPager pager = (ViewPager) articulo.getView().findViewById(R.id.viewpager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(6, pager.getCurrentItem());
		// The hit for the opened page carries grcidElemento=1 and the URL-encoded title.
		assertTrue(AppRunner.esperar(() -> ultimoHit().contains("grcidElemento=1&grcTitElemento="
				+ URLEncoder.encode("Sube la producción de cacao", StandardCharsets.UTF_8)), 5000));

		// Swiping to page 2 sends a hit with grcidElemento=2 for the carnaval article. openVideo
		// then starts Media with that page's article title.
		pager.setCurrentItem(2);
		assertTrue(AppRunner.esperar(() -> ultimoHit().contains("grcidElemento=2&grcTitElemento="
				+ URLEncoder.encode("Así se vivió el carnaval", StandardCharsets.UTF_8)), 5000));
		articulo.openVideo("http://localhost:8765/media/video.mp4");
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Media.class.getName(), video.getComponent().getClassName());
		assertEquals("Así se vivió el carnaval", video.getStringExtra("titulo"));
	}

	@Test
	public void adUrlsGetAFreshRandomTokenAsTheirOwnParameter() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Before any ad path is stored in the preferences, the full-screen ad, id 11, yields an
		// empty string.
		assertEquals("", CargaAnuncios.cargaAnuncio(ctx, 11));
		ctx.getSharedPreferences(ctx.getString(R.string.preferences_app_id), 0).edit()
				.putString(ctx.getString(R.string.config_pathAdFullScreen), "http://localhost:8765/ad/full")
				.putString(ctx.getString(R.string.config_pathAdPortada), "http://localhost:8765/ad/portada?zona=1")
				.commit();
		// The token goes in as its own parameter: with ? when the stored URL has no query, and
		// with & when it already has one, for example ...portada?zona=1&random=N.
		String completo = CargaAnuncios.cargaAnuncio(ctx, 11);
		assertTrue(completo, completo.matches("http://localhost:8765/ad/full\\?random=\\d+"));
		String portada = CargaAnuncios.cargaAnuncio(ctx, 1);
		assertTrue(portada, portada.matches("http://localhost:8765/ad/portada\\?zona=1&random=\\d+"));
		// Each call draws a new token, so two URLs built in a row differ.
		assertNotEquals(portada, CargaAnuncios.cargaAnuncio(ctx, 1));
	}

	@Test
	public void aWifiThatWentAwayNoLongerCountsAsConnected() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager redes = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both networks start connected, with wifi active. In each check, isOnline(ctx) is
		// evaluated before the wifi or mobile query, and those queries take no context.
		NetworkInfo wifi = red(ConnectivityManager.TYPE_WIFI, "WIFI", true), movil = red(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		redes.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		redes.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, movil);
		redes.setActiveNetworkInfo(wifi);
		assertTrue(Connectivity.getInstance().isOnline(ctx) && Connectivity.getInstance().isConnectedWifi());

		// Wifi is replaced by a disconnected one and mobile becomes active. The device must count
		// as online on mobile and no longer on wifi.
		redes.setNetworkInfo(ConnectivityManager.TYPE_WIFI, red(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		redes.setActiveNetworkInfo(movil);
		assertTrue(Connectivity.getInstance().isOnline(ctx) && Connectivity.getInstance().isConnectedMobile());
		assertFalse(Connectivity.getInstance().isConnectedWifi());
	}

	/** A network as a device reports it, with its type name. */
	private static NetworkInfo red(int tipo, String nombre, boolean conectada) {
		// newInstance takes the state, the type, subtype 0, the available flag and the connected
		// flag, but no type name. The name is set on the mTypeName field by reflection.
		NetworkInfo red = ShadowNetworkInfo.newInstance(conectada ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, tipo, 0, true, conectada);
		ReflectionHelpers.setField(red, "mTypeName", nombre);
		return red;
	}

	private static String ultimoHit() {
		List<String> hits = AppRunner.server().hits();
		// Returns an empty string when there are no hits yet, so the callers' contains() checks
		// are false and their waits keep polling.
		return hits.isEmpty() ? "" : hits.get(hits.size() - 1);
	}
}
