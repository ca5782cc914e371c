/*
 * Robolectric tests of the main screen on extra-large screens. In portrait the front page is a
 * ListaPrincipalTabletAdapter of tiles with ad rows mixed in, and a tile opens its story on its
 * own. In landscape a list panel and an article pager sit side by side and follow each other. Each
 * test launches the app through AppRunner and polls with esperar, which takes a condition and a
 * budget in milliseconds and returns whether the condition was met, so assertions wait for feeds
 * and WebView loads that arrive later. Small helpers read a fragment by container id, WebView data
 * through the Robolectric shadow and TextView text, and two portrait helpers chain picking a
 * section from the side menu with a failed refresh.
 */
package com.lorrezo.lorrezo.activities;

import static com.lorrezo.lorrezo.AppRunner.esperar;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.adapters.ListaPrincipalAdapter;
import com.lorrezo.lorrezo.adapters.ListaPrincipalTabletAdapter;
import com.lorrezo.lorrezo.fragments.FragmentArticulo;
import com.lorrezo.lorrezo.fragments.FragmentInformacion;
import com.lorrezo.lorrezo.fragments.FragmentLista;
import com.lorrezo.lorrezo.fragments.FragmentLogo;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabletTest {

	/**
	 * A fragment of a path that each served ad's HTML must contain; checks use containsString, so
	 * the rest of the HTML can change freely.
	 */
	private static final String ANUNCIO = "img/anuncio.png";

	/**
	 * The ad strip is child 1, and row 2 is a two-up row whose second cell holds an ad. The last
	 * row, 6, holds a single story, and tapping its first cell must open that story in the single
	 * fragment container.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void enVerticalLaPortadaSonMosaicosConAnunciosYUnMosaicoAbreSuNota() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		// Waits for the tablet adapter and for more than three laid-out children, because children
		// 0 to 2 are read directly below.
		assertTrue(esperar(() -> lista.getAdapter() instanceof ListaPrincipalTabletAdapter && lista.getChildCount() > 3, 30000));
		assertEquals("first story, 3 two-up rows, 2 ad strips", 7, lista.getAdapter().getCount());

		View primera = lista.getChildAt(0);
		assertEquals("Inauguran el nuevo malecón de Villahermosa", texto(primera, R.id.primerNotaTitulo));
		WebView cintillo = (WebView) lista.getChildAt(1).findViewById(R.id.AnuncioWebView);
		View dosNotas = lista.getChildAt(2);
		assertEquals("Congreso aprueba el presupuesto estatal", texto(dosNotas, R.id.primerNotaTitulo));
		// In this row the second story container is GONE and the second cell shows its ad WebView
		// inside segundoContenedor instead.
		assertEquals(View.GONE, dosNotas.findViewById(R.id.segundoContenedor_noticia).getVisibility());
		WebView cuadro = (WebView) dosNotas.findViewById(R.id.segundoContenedor).findViewById(R.id.AnuncioWebView);
		// Both ad WebViews fill in later, so their data is polled first; datos stays null until a
		// loadDataWithBaseURL call has happened.
		assertTrue(esperar(() -> datos(cintillo) != null && datos(cuadro) != null, 20000));
		assertThat(datos(cintillo), containsString(ANUNCIO));
		assertThat(datos(cuadro), containsString(ANUNCIO));

		// Row 6 is the last adapter row; once it is selected its child index is 6 minus the first
		// visible position, because ListView children cover only visible rows.
		lista.setSelection(6);
		assertTrue(esperar(() -> lista.getLastVisiblePosition() == 6, 5000));
		View ultima = lista.getChildAt(6 - lista.getFirstVisiblePosition());
		assertEquals("Sube la producción de cacao", texto(ultima, R.id.primerNotaTitulo));
		// With no second story the cell is INVISIBLE, not GONE, so it keeps its space and the
		// single tile keeps half the row width.
		assertEquals(View.INVISIBLE, ultima.findViewById(R.id.segundoContenedor).getVisibility());
		ultima.findViewById(R.id.primerContenedor).performClick();

		assertTrue(esperar(() -> panel(main, R.id.fragment_single) instanceof FragmentArticulo, 10000));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The tile in row 6 opens pager page 6, and that page's WebView must carry the same title.
		assertEquals(6, pager.getCurrentItem());
		assertThat(pagina(pager, 6), containsString("Sube la producción de cacao"));
	}

	/**
	 * A short section must keep all its stories after ad rows are mixed in: the lead story plus
	 * one two-up row, and no ad rows.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void enVerticalUnaSeccionCortaNoPierdeNotasPorLosAnuncios() {
		MainActivity main = AppRunner.lanzar();
		elegirElecciones(main);
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertEquals("first story, one two-up row, no ad rows", 2, lista.getAdapter().getCount());
		// Row 1 is built with getView and no convertView, so it can be checked whether or not it
		// is laid out on screen.
		assertEquals("Los candidatos en campaña", texto(lista.getAdapter().getView(1, null, lista), R.id.primerNotaTitulo));
	}

	/**
	 * Covers an adapter first built from a short list that starts with an ad, then given the full
	 * front page. The row count is recomputed with ads, and the reused header view is reset from
	 * its ad look to a story look.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void losMosaicosDeUnaListaCortaCuentanLosAnunciosAlRecibirUnaLargaYRehacenLaCabecera() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertTrue(esperar(() -> lista.getAdapter() instanceof ListaPrincipalTabletAdapter && lista.getAdapter().getCount() > 0, 30000));
		List<Articulo> notas = ((ListaPrincipalTabletAdapter) lista.getAdapter()).getArticulos();
		// Position 2 of the parsed front page is an ad article; it becomes the first entry of the
		// short list.
		Articulo anuncio = notas.get(2);
		assertTrue(anuncio instanceof ArticuloAnuncio);
		// A separate adapter outside the ListView, so its count and views can be driven directly.
		ListaPrincipalTabletAdapter mosaicos = new ListaPrincipalTabletAdapter(new ArrayList<Articulo>(Arrays.asList(anuncio, notas.get(0), notas.get(1))), main.getApplicationContext());
		assertEquals("ad story, one two-up row, no ad rows", 2, mosaicos.getCount());
		View cabecera = mosaicos.getView(0, null, lista);
		// Built from an ad entry, the header shows its ad WebView.
		assertEquals(View.VISIBLE, cabecera.findViewById(R.id.AnuncioWebView).getVisibility());

		// After setArticulos the header built for the ad is passed back as convertView. It must
		// come back as the same object, with the ad WebView GONE and the lead image and subfondo
		// VISIBLE again.
		mosaicos.setArticulos(notas);
		assertEquals("first story, 3 two-up rows, 2 ad strips", 7, mosaicos.getCount());
		assertEquals(cabecera, mosaicos.getView(0, cabecera, lista));
		assertEquals("Inauguran el nuevo malecón de Villahermosa", texto(cabecera, R.id.primerNotaTitulo));
		assertEquals(View.GONE, cabecera.findViewById(R.id.AnuncioWebView).getVisibility());
		assertEquals(View.VISIBLE, cabecera.findViewById(R.id.primerNotaImagen).getVisibility());
		assertEquals(View.VISIBLE, cabecera.findViewById(R.id.contenedorSubfondo).getVisibility());
		// Row 1 of the full list is an ad strip, which has no story container.
		assertNull(mosaicos.getView(1, null, lista).findViewById(R.id.primerContenedor));
		assertEquals("Sube la producción de cacao", texto(mosaicos.getView(6, null, lista), R.id.primerNotaTitulo));
	}

	/**
	 * Runs the failed-refresh scenario twice: first on the front page, then in the Elecciones
	 * section after going back. The second run expects that section's lead title.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void enVerticalTrasUnaRecargaFallidaLosMosaicosAbrenSuNota() {
		MainActivity main = AppRunner.lanzar();
		recargaFallidaYMosaico(main, "Inauguran el nuevo malecón de Villahermosa");
		main.onBackPressed();
		elegirElecciones(main);
		recargaFallidaYMosaico(main, "Todo lo que debes saber para votar");
	}

	/** Chooses the special "Elecciones" in the side menu and waits for its first tile. */
	private static void elegirElecciones(MainActivity main) {
		shadowOf(main).clickMenuItem(android.R.id.home);
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expListView);
		// Group 1, child 0 of the side menu becomes a flat position, then a child index by
		// subtracting the first visible position; the wait covers the row not yet being laid out.
		int elecciones = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		assertTrue(esperar(() -> menu.getChildAt(elecciones - menu.getFirstVisiblePosition()) != null, 5000));
		menu.performItemClick(menu.getChildAt(elecciones - menu.getFirstVisiblePosition()), elecciones, 0);
		// The ListView is looked up on each poll with null checks, so a list or adapter that is
		// not there yet only delays the check. The wait ends when row 0 shows the section's lead
		// story.
		assertTrue(esperar(() -> {
			ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
			return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0
					&& "Todo lo que debes saber para votar".equals(texto(lista.getAdapter().getView(0, null, lista), R.id.primerNotaTitulo));
		}, 30000));
	}

	/** A refresh that fails and is cancelled, then a tap on the first tile, which opens its story. */
	private static void recargaFallidaYMosaico(MainActivity main, String titulo) {
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertTrue(esperar(() -> lista.getAdapter() instanceof ListaPrincipalTabletAdapter && lista.getChildCount() > 0, 30000));
		// With a null data source the refresh below is expected to fail, and the dialog's negative
		// button is pressed to cancel it.
		AppRunner.servir(null);
		// Keeps the last dialog so the wait can tell a new one from an older one the shadow still
		// reports.
		AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).clickMenuItem(R.id.update_seccion);
		assertTrue(esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.server();
		// After the cancelled refresh the first tile must still open a story whose page carries
		// the expected title.
		lista.getChildAt(0).findViewById(R.id.LinearLayoutMainTablet).performClick();
		assertTrue(esperar(() -> panel(main, R.id.fragment_single) instanceof FragmentArticulo, 10000));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertThat(pagina(pager, pager.getCurrentItem()), containsString(titulo));
	}

	/**
	 * Landscape shows both panels with the single-column adapter. List row 3 maps to pager page 2,
	 * and pager page 5 maps back to list row 6, because one ad row sits above. Picking the menu's
	 * group 2, child 0 then swaps in the information and logo panels.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void enHorizontalLosPanelesVanJuntosYSeSiguen() {
		MainActivity main = AppRunner.lanzar();
		assertTrue(esperar(() -> panel(main, R.id.fragment_lista) instanceof FragmentLista
				&& panel(main, R.id.fragment_articulo) instanceof FragmentArticulo, 10000));
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertTrue(esperar(() -> lista.getChildCount() > 3, 30000));
		assertTrue(lista.getAdapter() instanceof ListaPrincipalAdapter);
		assertEquals(0, pager.getCurrentItem());

		lista.performItemClick(lista.getChildAt(3), 3, 3);
		// The condition is never met, so the call spends its whole 500 ms budget before the
		// checks; its result is ignored.
		esperar(() -> false, 500);
		assertEquals("list row 3 is the pager's page 2 (one ad row above it)", 2, pager.getCurrentItem());
		assertThat(pagina(pager, 2), containsString("Así se vivió el carnaval"));
		assertSeleccionado(main, lista, 3);

		pager.setCurrentItem(5);
		esperar(() -> false, 500);
		assertSeleccionado(main, lista, 6);

		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expListView);
		// The menu entry is clicked through its visible child view; the wait below covers both
		// panels being replaced.
		int directorio = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
		menu.performItemClick(menu.getChildAt(directorio - menu.getFirstVisiblePosition()), directorio, 0);
		assertTrue(esperar(() -> panel(main, R.id.fragment_lista) instanceof FragmentInformacion
				&& panel(main, R.id.fragment_articulo) instanceof FragmentLogo, 10000));
		WebView info = (WebView) main.findViewById(R.id.infoWebview);
		// The information panel's WebView loads the directory page through loadUrl.
		assertEquals("http://localhost:8765/info/directorio.html", shadowOf(info).getLastLoadedUrl());
		// The logo fragment must have created its view, not only been added.
		assertNotNull(panel(main, R.id.fragment_articulo).getView());
	}

	/**
	 * Recreating the activity, as a rotation does, must keep the story chosen in landscape.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void enHorizontalTrasGirarSigueLaNotaElegida() {
		ActivityController<MainActivity> control = AppRunner.lanzarControl();
		assertTrue(esperar(() -> panel(control.get(), R.id.fragment_articulo) instanceof FragmentArticulo, 10000));
		ListView lista = (ListView) control.get().findViewById(R.id.listaPrincipal);
		assertTrue(esperar(() -> lista.getChildCount() > 3, 30000));
		// Row 4 is clicked with a newly built view because it may not be among the laid-out
		// children; with one ad row above, it maps to pager page 3.
		lista.performItemClick(lista.getAdapter().getView(4, null, lista), 4, 4);
		esperar(() -> false, 500);

		// recreate returns the controller, and get gives the new activity; views from the old one
		// are no longer read.
		MainActivity girada = control.recreate().get();
		assertTrue(esperar(() -> girada.findViewById(R.id.viewpager) != null, 10000));
		ViewPager pager = (ViewPager) girada.findViewById(R.id.viewpager);
		assertEquals("list row 4 is the pager's page 3", 3, pager.getCurrentItem());
		assertThat(pagina(pager, 3), containsString("Las imágenes de la semana"));
	}

	/** The list has scrolled to the row, shows it in the cell colour, and remembers it. */
	private static void assertSeleccionado(MainActivity main, ListView lista, int fila) {
		// Only a visible row has a child view to inspect.
		assertTrue(fila >= lista.getFirstVisiblePosition() && fila <= lista.getLastVisiblePosition());
		View renglon = lista.getChildAt(fila - lista.getFirstVisiblePosition());
		assertEquals(Utils.getColorCell(main), ((ColorDrawable) renglon.getBackground()).getColor());
		assertEquals(fila, Prefs.getIndiceSeleccionado(R.string.registro_indice_seleccionado, R.string.indice_seleccionado, main));
	}

	private static Fragment panel(MainActivity main, int id) {
		// Returns null when the container holds no fragment, which keeps the polls above false
		// rather than throwing.
		return main.getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * Each pager page's WebView is found by using its position as the view id, and its content is
	 * the data from its last loadDataWithBaseURL.
	 */
	private static String pagina(ViewPager pager, int posicion) {
		return shadowOf((WebView) pager.findViewById(posicion)).getLastLoadDataWithBaseURL().data;
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null while the WebView has had no loadDataWithBaseURL call, so polls can wait for
	 * the first load.
	 */
	private static String datos(WebView webView) {
		return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}
}
