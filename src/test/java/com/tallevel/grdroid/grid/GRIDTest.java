/*
 * Tests GRID, which requests a device id from the stub server and keeps it both in GRIDPreferences
 * and in the library database, together with a retry counter. pedir starts a request, idles the
 * main looper and reads the stored id; guardado reads one value from the library database. Each
 * test starts the library with only grid on. Teardown calls AppRunner.server() again, since one
 * test switches the server to servir(null).
 */
package com.tallevel.grdroid.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrezo.lorrezo.AppRunner;
import com.tallevel.grdroid.Libreria;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.database.ConfigDAO;
import com.tallevel.grdroid.database.DatabaseUtils;
import com.tallevel.grdroid.database.GRDroidSQLiteHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GRIDTest {

	@Before
	public void iniciar() {
		Libreria.iniciar(true, false, false);
	}

	@After
	public void apagar() {
		AppRunner.server();
		Libreria.apagar();
	}

	@Test
	public void authGetGRIDGetsKeepsAndReusesTheDeviceId() {
		String grid = pedir();

		// The id is "GR" plus eight digits; it is saved with a timestamp, and the retry counter is
		// reset to 3.
		assertTrue(grid, grid.matches("GR\\d{8}"));
		assertEquals(grid, GRIDPreferences.getGRID(GRIDPreferences.GRID));
		assertEquals(grid, guardado(GRID.VAL_GRID));
		assertTrue(guardado(GRID.VAL_GRID_FECHA).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("3", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));

		// After reinitialising, a new request returns the same stored id.
		GRID.inicializar();
		assertEquals(grid, pedir());
	}

	@Test
	public void failedRequestsCostARetryAndBelowZeroTheStoredGridIsWiped() {
		String grid = pedir();
		// With servir(null) requests fail. Each failure keeps the stored id and lowers the counter
		// from 3 to 2, 1 and 0.
		AppRunner.servir(null);

		for (int restantes = 2; restantes >= 0; restantes--) {
			assertEquals(grid, pedir());
			assertEquals(String.valueOf(restantes), GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
		}
		// A fourth failure takes the counter to -1, which wipes the id from preferences and
		// database; the wipe is asynchronous, so the test waits up to 5000 ms for it.
		GRID.authGetGRID();
		AppRunner.esperar(() -> GRID.getStoredGRID().isEmpty(), 5000);

		assertEquals("-1", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
		assertEquals("", GRIDPreferences.getGRID(GRIDPreferences.GRID));
		assertEquals("", guardado(GRID.VAL_GRID));

		// Once the server answers again, a request brings back the same id and resets the counter
		// to 3.
		AppRunner.server();
		assertEquals(grid, pedir());
		assertEquals("3", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
	}

	@Test
	public void savingAConfigInTheLibraryDatabaseReportsSuccess() {
		ConfigDAO dao = new ConfigDAO(new GRDroidSQLiteHelper(Variables.getContext(), null).getWritableDatabase());

		// Saving the same key twice returns true both times, and the second value replaces the
		// first.
		assertTrue(dao.saveConfig("prueba", "1", true));
		assertTrue(dao.saveConfig("prueba", "2", true));
		assertEquals("2", dao.getConfig("prueba")[0]);
	}

	@Test
	public void withTheLibraryDatabaseUnopenableTheDeviceIdIsStillKeptInPreferences() throws Exception {
		// The database file is replaced by a directory so it cannot be opened. olvidarGestor
		// clears the cached manager before and after, so the broken file is really reopened and
		// later tests get a fresh one.
		File bd = Variables.getContext().getDatabasePath("grdroid.db");
		olvidarGestor();
		try {
			bd.delete();
			assertTrue(bd.mkdirs());

			GRID.inicializar();
			String grid = pedir();

			assertTrue(grid, grid.matches("GR\\d{8}"));
			assertEquals(grid, GRIDPreferences.getGRID(GRIDPreferences.GRID));
		} finally {
			bd.delete();
			olvidarGestor();
		}
	}

	private static void olvidarGestor() throws ReflectiveOperationException {
		// The static dbManager field is private, so reflection sets it to null.
		Field f = DatabaseUtils.class.getDeclaredField("dbManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static String pedir() {
		GRID.authGetGRID();
		shadowOf(Looper.getMainLooper()).idle();
		return GRID.getStoredGRID();
	}

	private static String guardado(String nombre) {
		Context ctx = Variables.getContext();
		return DatabaseUtils.getDataManager(ctx).getConfig(nombre)[0];
	}
}
