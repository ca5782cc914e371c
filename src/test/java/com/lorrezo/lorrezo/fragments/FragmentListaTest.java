/*
 * Tests the front-page list and its refresh. lanzar starts the app on the served sample feed.
 * lista waits for rows, fila builds a row view through the adapter, and texto and ancho read a
 * row's text and thumbnail width. barra reduces the action bar to listo, actualizando or otro by
 * looking for a shown refresh item and a shown indeterminate spinner. The failure tests switch the
 * served data off with servir(null) so that a refresh fails, then bring the server back with
 * server() before a retry.
 */
package com.lorrezo.lorrezo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentListaTest {

	/**
	 * The first row's title in the sample feed. The refresh and summary tests also use it as the
	 * text they replace in the data copy.
	 */
	private static final String PRIMERA = "Inauguran el nuevo malecón de Villahermosa";

	/**
	 * Drops any data set a test installed, then calls server() again, the same call the retry test
	 * makes before a reload has to succeed.
	 */
	@After
	public void datosDeMuestra() {
		AppRunner.servir(null);
		AppRunner.server();
	}

	@Test
	public void mainSectionShowsItsFeedRowsAndRefreshReloadsTheFeed() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = lista(main);
		// There are 8 rows, counting the ad row at position 2.
		assertEquals(8, lista.getAdapter().getCount());
		View principal = fila(lista, 0);
		assertEquals("Local", texto(principal, R.id.seccion));
		assertEquals(PRIMERA, texto(principal, R.id.titulo));
		assertEquals("El paseo junto al río Grijalva abre con 2 kilómetros de andador.", texto(principal, R.id.resumen));
		ImageView foto = (ImageView) principal.findViewById(R.id.foto);
		// The wait passes once Picasso has set a bitmap 640 px wide on row 0. Row 1, below, gets
		// the 160 px thumbnail instead.
		assertTrue("Picasso loads the large thumbnail", AppRunner.esperar(() -> ancho(foto.getDrawable()) == 640, 10000));
		assertEquals(View.GONE, principal.findViewById(R.id.ImageVideo).getVisibility());
		// Row 0 is drawn with the selected section's cell colour, #DDDDDD.
		assertEquals("the selected row has the section's cell colour", Color.parseColor("#DDDDDD"),
				((ColorDrawable) principal.getBackground()).getColor());
		ImageView miniatura = (ImageView) fila(lista, 1).findViewById(R.id.foto);
		assertTrue("other rows load the small thumbnail", AppRunner.esperar(() -> ancho(miniatura.getDrawable()) == 160, 10000));
		assertNotNull("tipo 5 is an ad row", fila(lista, 2).findViewById(R.id.AnuncioWebView));
		assertEquals("Así se vivió el carnaval", texto(fila(lista, 3), R.id.titulo));
		// Rows 3 and 5 are media rows and show the video icon. Row 7 is a plain article and hides
		// it.
		assertEquals(View.VISIBLE, fila(lista, 3).findViewById(R.id.ImageVideo).getVisibility());
		assertEquals(View.VISIBLE, fila(lista, 5).findViewById(R.id.ImageVideo).getVisibility());
		assertEquals(View.GONE, fila(lista, 7).findViewById(R.id.ImageVideo).getVisibility());

		assertEquals("listo", barra(main));
		// The copy renames the first article, so the refreshed list shows the new title only if
		// refresh downloads the feed again.
		AppRunner.servir(AppRunner.copiaDatos("notas/portada.xml", PRIMERA, "Cierran el viejo muelle"));
		shadowOf(main).clickMenuItem(R.id.update_seccion);
		assertTrue(AppRunner.esperar(() -> "Cierran el viejo muelle".equals(texto(fila(lista(main), 0), R.id.titulo)), 30000));
		// Across all hits the server recorded in this test, only one carries the Portada section
		// title.
		assertEquals(1, AppRunner.server().hits().stream().filter(h -> h.contains("grcTitElemento=Portada")).count());
		assertTrue(AppRunner.esperar(() -> "listo".equals(barra(main)), 5000));
	}

	@Test
	public void failedSectionDownloadShowsTheFailureDialogCancelarEndsAndReintentarReloads() {
		MainActivity main = AppRunner.lanzar();
		// With the served data dropped, the refresh download fails and the retry dialog appears.
		AppRunner.servir(null);
		AlertDialog dialogo = actualizarConError(main);
		assertEquals("Ocurrió un error al descargar la información. ¿Deseas reintentar?",
				shadowOf(dialogo).getMessage().toString());
		// Cancelar must close the update and bring back the refresh item.
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.esperar(() -> "listo".equals(barra(main)), 5000));

		dialogo = actualizarConError(main);
		// The server is back before Reintentar is tapped, so the retry downloads again. The test
		// waits for a Portada hit and the listo state, and the dialog must be gone.
		AppRunner.server();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.esperar(() -> AppRunner.server().hits().stream()
				.anyMatch(h -> h.contains("grcTitElemento=Portada")) && "listo".equals(barra(main)), 30000));
		assertFalse(dialogo.isShowing());
		assertEquals(PRIMERA, texto(fila(lista(main), 0), R.id.titulo));
	}

	@Test
	public void offlineRefreshShowsTheNoConnectionDialogAndAceptarEndsTheUpdate() {
		MainActivity main = AppRunner.lanzar();
		AppRunner.servir(null);
		// With no active network, the app reports that it is offline instead of trying the
		// download.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlertDialog dialogo = actualizarConError(main);
		assertEquals("No hay conexión a Internet. Verifica tu conexión e intenta más tarde.",
				shadowOf(dialogo).getMessage().toString());
		// The offline dialog offers only the positive button, because the negative one is hidden.
		assertEquals(View.GONE, dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.esperar(() -> "listo".equals(barra(main)), 5000));
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void listAdsSwitchedOffLeaveNoAdRows() {
		// With list ads off for Portada there are 7 rows, and the carnaval item moves up from row
		// 3 to row 2.
		AppRunner.servir(AppRunner.copiaDatos("ads_config.xml", "<ad_listview_portada>1<", "<ad_listview_portada>0<"));
		ListView lista = lista(AppRunner.lanzar());
		assertEquals(7, lista.getAdapter().getCount());
		assertEquals("Así se vivió el carnaval", texto(fila(lista, 2), R.id.titulo));
	}

	@Test
	public void aVideoWithoutSummaryShowsAnEmptySummary() {
		// Two replacements in the feed: element 101 becomes type 2 and its summary is removed. The
		// first row then shows the video icon and an empty summary.
		AppRunner.servir(AppRunner.copiaDatos("notas/portada.xml", "<tipo>1</tipo><id>101</id>", "<tipo>2</tipo><id>101</id>",
				"notas/portada.xml", "<resumen>El paseo junto al río Grijalva abre con 2 kilómetros de andador.</resumen>", ""));
		View principal = fila(lista(AppRunner.lanzar()), 0);
		assertEquals(PRIMERA, texto(principal, R.id.titulo));
		assertEquals("", texto(principal, R.id.resumen));
		assertEquals(View.VISIBLE, principal.findViewById(R.id.ImageVideo).getVisibility());
	}

	/** Taps refresh while the download cannot succeed and returns the dialog shown over the updating action bar. */
	private static AlertDialog actualizarConError(MainActivity main) {
		AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).clickMenuItem(R.id.update_seccion);
		assertTrue(AppRunner.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000));
		// While the dialog is up, the update has not ended, so the bar still shows the spinner.
		assertEquals("actualizando", barra(main));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ListView lista(MainActivity main) {
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		// Waits up to 30 s for at least one row, because the feed loads asynchronously after
		// launch.
		assertTrue(AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0, 30000));
		return lista;
	}

	private static View fila(ListView lista, int posicion) {
		// Passing null as the convertView makes the adapter build a new row, so each call reads
		// the row's current data.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private static int ancho(Drawable imagen) {
		// Returns 0 for a null drawable or one that is not a bitmap, such as a placeholder, so the
		// width waits keep polling.
		return imagen instanceof BitmapDrawable ? ((BitmapDrawable) imagen).getBitmap().getWidth() : 0;
	}

	/** The action bar as the user sees it: "listo" with the refresh item, "actualizando" with the spinner instead. */
	private static String barra(MainActivity main) {
		View decor = main.getWindow().getDecorView();
		ArrayList<View> boton = new ArrayList<View>();
		// Collects every view under the window that shows the refresh item's text. The item counts
		// as present only if one of them is shown.
		decor.findViewsWithText(boton, main.getString(R.string.menu_actualizar), View.FIND_VIEWS_WITH_TEXT);
		boolean hayBoton = boton.stream().anyMatch(View::isShown);
		boolean girando = girando(decor);
		// The state is listo only with the button shown and no spinner, and actualizando only with
		// the reverse. Both shown or neither shown gives otro, which fails both checks.
		return hayBoton && !girando ? "listo" : !hayBoton && girando ? "actualizando" : "otro";
	}

	/**
	 * Searches the view tree depth-first and returns true at the first shown, indeterminate
	 * ProgressBar.
	 */
	private static boolean girando(View vista) {
		if (vista instanceof ProgressBar)
			return vista.isShown() && ((ProgressBar) vista).isIndeterminate();
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				if (girando(((ViewGroup) vista).getChildAt(i)))
					return true;
		return false;
	}
}
