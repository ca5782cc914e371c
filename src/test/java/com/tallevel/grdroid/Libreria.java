package com.tallevel.grdroid;

import android.Manifest;
import android.app.Application;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.infoparser.ConfigSaxParser;
import com.lorrezo.lorrezo.objects.AlertaApp;
import com.tallevel.grdroid.infostats.InfoStatsVariables;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the library up as the app does (SplashScreenActivity.updateGRID, then the config feed read
 * by ConfigSaxParser), with the modules a test asks for; and turns the modules off again, since
 * the library keeps them in static fields across the tests of one JVM.
 */
public final class Libreria {

	/**
	 * The config feed served by the local stub server.
	 */
	public static final String CONFIG = "http://localhost:8765/config.xml";

	private Libreria() {
	}

	public static AlertaApp iniciar(boolean grid, boolean infostats, boolean cierre) {
		// The server and the device are prepared before the library reads them.
		AppRunner.server();
		AppRunner.dispositivo();
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before libreriaCompleta runs, so the library starts with it
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String nombre = app.getString(R.string.app_name);
		GRDroid.libreriaCompleta(app, app.getString(R.string.grcIdApp), "1.0", nombre, "4", nombre, "1", "1",
				app.getString(R.string.external_directory), app.getString(R.string.install_directory_gruuid));
		// Modules are switched on after libreriaCompleta and before the feed is parsed.
		if (grid)
			GRDroid.activarGRID();
		if (infostats)
			GRDroid.activarInfostats();
		if (cierre)
			GRDroid.activarCierre();
		return new ConfigSaxParser(CONFIG, app).parse();
	}

	public static void apagar() {
		try {
			// These field names must match GRDroid's private statics; a mismatch ends the test
			// through the AssertionError below.
			for (String campo : new String[] { "gridActivado", "infostatsActivado", "cierreActivado" }) {
				Field f = GRDroid.class.getDeclaredField(campo);
				f.setAccessible(true);
				f.setBoolean(null, false);
			}
			// The infostats URL is cleared too, so a later test without infostats does not inherit
			// it.
			InfoStatsVariables.setUrlInfoStats("");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
