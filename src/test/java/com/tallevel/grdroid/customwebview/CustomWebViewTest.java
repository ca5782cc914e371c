/*
 * Tests the library's own CustomWebView screen with infostats on. Opening a page appends device
 * and app parameters, shows the title from the extras and sends one infostats hit built from them;
 * the fourth entry of the options popup opens the loaded URL in an external browser. With
 * cerrarApp set, the back key asks for confirmation and a yes finishes with result code 3. Each
 * test starts the library before and resets its flags after.
 */
package com.tallevel.grdroid.customwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrezo.lorrezo.AppRunner;
import com.tallevel.grdroid.Libreria;
import com.tallevel.grdroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	/**
	 * The page already has a query, so the library adds its parameters with '&', as the check that
	 * the loaded URL starts with PAGINA + "&idDisp=" shows.
	 */
	private static final String PAGINA = "http://localhost:8765/info/web.html?seccion=1";
	private Application app;

	@Before
	public void iniciar() {
		Libreria.iniciar(false, true, false);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void apagar() {
		Libreria.apagar();
	}

	@Test
	public void optionsListOpensThePageInTheBrowserAndTheVisitIsCounted() {
		// Hits are counted before opening, so the hit at index antes belongs to this visit; it is
		// sent asynchronously, hence the wait of up to 10000 ms.
		int antes = AppRunner.server().hits().size();
		Intent intent = new Intent(app, CustomWebView.class).putExtra("url", PAGINA).putExtra("titulo", "Sitio web")
				.putExtra("id", "7").putExtra("idsubc", "3");
		CustomWebView navegador = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();

		String cargada = shadowOf((WebView) navegador.findViewById(R.id.webViewCustom)).getLastLoadedUrl();
		assertTrue(cargada, cargada.startsWith(PAGINA + "&idDisp="));
		assertTrue(cargada, cargada.contains("&idApp=101&version=1.0"));
		assertEquals("Sitio web", ((TextView) navegador.findViewById(R.id.tituloWebViewGreen)).getText().toString());
		assertTrue(AppRunner.esperar(() -> AppRunner.server().hits().size() > antes, 10000));
		// The extras map onto the hit: id 7 to grcCategoria, idsubc 3 to grcSubCategoria, titulo
		// to grcTitElemento and url, encoded, to grcLigaElemento. The link is PAGINA without the
		// added parameters.
		assertTrue(AppRunner.server().hits().get(antes), AppRunner.server().hits().get(antes).endsWith(
				"&grcCategoria=7&grcSubCategoria=3&grcLigaElemento=http%3A%2F%2Flocalhost%3A8765%2Finfo%2Fweb.html%3Fseccion%3D1"
						+ "&grcTitElemento=Sitio+web"));

		navegador.findViewById(R.id.listaOpciones).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView opciones = (ListView) menu.getContentView().findViewById(R.id.menu_lista);
		// The popup list holds four entries; position 3 is labelled Browser, and performItemClick
		// with position and id 3 selects it.
		assertEquals(4, opciones.getAdapter().getCount());
		assertEquals("Browser", ((TextView) opciones.getAdapter().getView(3, null, opciones)).getText().toString());
		opciones.performItemClick(opciones.getAdapter().getView(3, null, opciones), 3, 3);

		Intent navegadorExterno = shadowOf(navegador).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegadorExterno.getAction());
		// The external intent carries the URL as loaded, added parameters included.
		assertEquals(cargada, navegadorExterno.getDataString());
	}

	@Test
	public void backOnTheExitPageAsksBeforeClosing() {
		Intent intent = new Intent(app, CustomWebView.class).putExtra("url", PAGINA).putExtra("cerrarApp", true);
		CustomWebView navegador = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();

		// Both down and up are dispatched, as in a real press, before the question is looked up.
		navegador.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		navegador.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		// The question is checked by its exact Spanish text, so changing that string breaks the
		// test.
		assertEquals("¿Está seguro de salir?", shadowOf(pregunta).getMessage().toString());
		assertFalse(navegador.isFinishing());

		pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(navegador.isFinishing());
		assertEquals(3, shadowOf(navegador).getResultCode());
	}
}
