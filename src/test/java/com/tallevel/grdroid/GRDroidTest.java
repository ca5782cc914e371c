/*
 * Tests the GRDroid library entry points against the local stub server: a full start through
 * Libreria.iniciar and the config feed, a basic start handed an activity, and sending one
 * infostats hit. After each test the module flags are switched off again, so modules activated by
 * one test do not carry into the next.
 */
package com.tallevel.grdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.objects.AlertaApp;
import com.tallevel.grdroid.grid.GRIDPreferences;
import com.tallevel.grdroid.infostats.InfoStatsVariables;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GRDroidTest {

	@After
	public void apagar() {
		Libreria.apagar();
	}

	@Test
	public void configFeedFillsModulesAlongsideTheAppAndStartsTheLibrary() {
		// With grid and infostats on and cierre off, iniciar returns the AlertaApp parsed from the
		// config feed. The asserts read values that the feed stored: the sections path in the app
		// preferences, a retry limit of 3 and the infostats URL.
		AlertaApp alerta = Libreria.iniciar(true, true, false);

		assertNotNull(alerta);
		SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.preferences_app_id), 0);
		assertEquals("http://localhost:8765/secciones.xml", app.getString("path_secciones", null));
		assertEquals("3", GRIDPreferences.getGRID(GRIDPreferences.MAXREINTENTOS));
		assertEquals("http://localhost:8765/infostats?", InfoStatsVariables.getUrlInfoStats());
		// The device id and a 27-character uid come from the device setup that iniciar performs.
		assertEquals("a1b2c3d4e5f60718", Variables.getAndroidDeviceId());
		assertEquals(27, Variables.getUid1().length());
	}

	@Test
	public void aScreenGivenToTheLibraryIsFreedOnceDestroyed() {
		ActivityController<Activity> pantalla = Robolectric.buildActivity(Activity.class).setup();
		// The library must not keep the screen alive. After destroy and dropping the controller,
		// the weak reference has to clear, while Variables.getContext() still returns a non-null
		// context.
		GRDroid.libreriaBasica(pantalla.get());
		WeakReference<Activity> ref = new WeakReference<>(pantalla.get());
		pantalla.pause().stop().destroy();
		pantalla = null;

		// Each round runs the collector and drains the main looper so posted work holding the
		// activity can finish; the loop stops early once the reference clears, after at most 20
		// rounds.
		for (int i = 0; i < 20 && ref.get() != null; i++) {
			System.gc();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ref.get());
		assertNotNull(Variables.getContext());
	}

	@Test
	public void hitInfostatsSendsTheHitBuiltFromTheConfigSettings() {
		Libreria.iniciar(false, true, false);
		// Counting hits first lets the test find its own hit at index antes, even if earlier work
		// already sent some.
		int antes = AppRunner.server().hits().size();

		GRDroid.hitInfostats("Gana el campeonato", "deportes", "futbol", "http://localhost:8765/notas/deportes.xml");

		List<String> hits = AppRunner.server().hits();
		assertEquals(antes + 1, hits.size());
		String hit = hits.get(antes);
		// The hit starts with the ids taken from the config (device, company, app, element). It
		// ends with category, subcategory, the form-encoded link and the title, with spaces turned
		// into '+'.
		assertTrue(hit, hit.startsWith("grcdisp1=a1b2c3d4e5f60718&grcidCom=1&grcidApp=101&grcidElem=1"));
		assertTrue(hit, hit.endsWith("&grcCategoria=deportes&grcSubCategoria=futbol"
				+ "&grcLigaElemento=http%3A%2F%2Flocalhost%3A8765%2Fnotas%2Fdeportes.xml&grcTitElemento=Gana+el+campeonato"));
	}
}
