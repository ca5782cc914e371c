package com.tallevel.grdroid.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrezo.lorrezo.AppRunner;
import com.tallevel.grdroid.Libreria;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.database.DatabaseUtils;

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

		assertTrue(grid, grid.matches("GR\\d{8}"));
		assertEquals(grid, GRIDPreferences.getGRID(GRIDPreferences.GRID));
		assertEquals(grid, guardado(GRID.VAL_GRID));
		assertTrue(guardado(GRID.VAL_GRID_FECHA).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("3", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));

		GRID.inicializar();
		assertEquals(grid, pedir());
	}

	@Test
	public void failedRequestsCostARetryAndBelowZeroTheStoredGridIsWiped() {
		String grid = pedir();
		AppRunner.servir(null);

		for (int restantes = 2; restantes >= 0; restantes--) {
			assertEquals(grid, pedir());
			assertEquals(String.valueOf(restantes), GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
		}
		GRID.authGetGRID();
		AppRunner.esperar(() -> GRID.getStoredGRID().isEmpty(), 5000);

		assertEquals("-1", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
		assertEquals("", GRIDPreferences.getGRID(GRIDPreferences.GRID));
		assertEquals("", guardado(GRID.VAL_GRID));

		AppRunner.server();
		assertEquals(grid, pedir());
		assertEquals("3", GRIDPreferences.getGRID(GRIDPreferences.REINTENTOS));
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
