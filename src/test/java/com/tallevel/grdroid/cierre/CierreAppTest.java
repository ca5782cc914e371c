/*
 * Tests the subscription-closing flow of CierreApp with only the cierre module started. Pantalla
 * is a real app screen that records the CierreDialog handed to it, so the test can wait for the
 * dialog, read the page it loads and press its close button. Closing leads to an ActivityResult
 * screen and leaves the subscription checks false.
 */
package com.tallevel.grdroid.cierre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.FragmentActivityPadre;
import com.tallevel.grdroid.Libreria;
import com.tallevel.grdroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CierreAppTest {

	/** An app screen (FragmentActivityPadre, the VerificarAccesoListener that CierreApp requires), noting the dialog it gets. */
	public static class Pantalla extends FragmentActivityPadre {
		/**
		 * volatile so that a dialog set on another thread is seen by the polling loop in
		 * AppRunner.esperar.
		 */
		volatile CierreDialog dialogo;

		@Override
		public void setDialogoCierre(CierreDialog dialogo) {
			// The parent's handling still runs; the override only adds the record.
			super.setDialogoCierre(dialogo);
			this.dialogo = dialogo;
		}
	}

	@After
	public void apagar() {
		// Any closing dialog left by a test is torn down before the module flags are reset.
		CierreApp.destroyAlertDialog();
		Libreria.apagar();
	}

	@Test
	public void refusedSubscriptionShowsTheClosingPageAndNothingPassesIt() {
		Libreria.iniciar(false, false, true);
		// Before any validation the subscription check already reports false.
		assertFalse(CierreApp.verificaSuscripcion());
		Pantalla pantalla = Robolectric.buildActivity(Pantalla.class).setup().get();

		// Validating with false makes the closing dialog appear asynchronously, hence the wait of
		// up to 5000 ms below.
		CierreApp.validaSubscripcion(false, pantalla);

		assertTrue(AppRunner.esperar(() -> pantalla.dialogo != null, 5000));
		assertTrue(pantalla.dialogo.isShowing());
		String url = shadowOf((WebView) pantalla.dialogo.findViewById(R.id.MyWebview)).getLastLoadedUrl();
		// The closing page's query starts with idDisp and later carries idApp=101 and version=1.0.
		assertTrue(url, url.startsWith("http://localhost:8765/cierre/acceso.html?idDisp="));
		assertTrue(url, url.contains("&idApp=101&version=1.0"));

		pantalla.dialogo.findViewById(R.id.closeWebView).performClick();
		// The close button leads to ActivityResult; siguiente waits up to 20000 ms for that
		// intent, which must carry resultCode 0 and estatus 0.
		Intent resultado = AppRunner.siguiente(pantalla, 20000);

		assertNotNull(resultado);
		assertEquals(ActivityResult.class.getName(), resultado.getComponent().getClassName());
		assertEquals(0, resultado.getIntExtra("resultCode", -1));
		assertEquals(0, resultado.getIntExtra("estatus", -1));
		assertEquals("", CierreApp.getEsquema());
		assertFalse(CierreApp.comprobarSubscripcion(pantalla));
		assertFalse(CierreApp.verificaSuscripcion());
	}
}
