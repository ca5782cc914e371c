/*
 * Tests the sliding section menu. entradas flattens the expandable adapter into the texts it
 * draws, and elegir opens the menu from the home item and taps one entry. primerTitulo waits for
 * the front-page list to show a given first title, and paginaInformacion reads the URL of an
 * information page. In the sample menu, group 0 holds the sections, group 1 the specials and group
 * 2 the information pages, so for example elegir(main, 0, 2) picks Deportes.
 */
package com.lorrezo.lorrezo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {

	@After
	public void datosDeMuestra() {
		AppRunner.servir(null);
		AppRunner.server();
	}

	@Test
	public void homeTogglesTheMenuAndAChosenSectionLoadsTitledAndStaysHighlighted() {
		// lanzarControl also returns the controller, so the test can recreate the activity later.
		ActivityController<MainActivity> control = AppRunner.lanzarControl();
		MainActivity main = control.get();
		// Each group title is followed by that group's entries, in the order drawn.
		assertEquals(Arrays.asList("SECCIONES", "Portada", "Local", "Deportes", "ESPECIALES", "Elecciones",
				"INFORMACIÓN", "Directorio", "Contacto"), entradas(main));
		// When the menu is closed, the frame behind is gone and the content is not shifted.
		View detras = main.findViewById(R.id.menu_frame), contenido = main.findViewById(R.id.fragment_single);
		assertEquals(View.GONE, detras.getVisibility());
		assertEquals(0f, contenido.getTranslationX(), 0f);

		shadowOf(main).clickMenuItem(android.R.id.home);
		// When the menu is open, the content slides right by the menu width minus the home-button
		// width, so a strip of the content stays visible. The 0.5 px tolerance covers float
		// rounding.
		int ancho = main.getSlidingMenu().getWidth(), visible = main.getResources().getDimensionPixelSize(R.dimen.actionbar_home_width);
		assertTrue(ancho > visible);
		assertEquals(View.VISIBLE, detras.getVisibility());
		assertEquals(ancho - visible, contenido.getTranslationX(), 0.5f);
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, detras.getVisibility());
		assertEquals(0f, contenido.getTranslationX(), 0f);

		// Choosing Local closes the menu, loads that section's feed and puts its name in the
		// action bar.
		elegir(main, 0, 1);
		assertEquals(View.GONE, detras.getVisibility());
		primerTitulo(main, "Reparan el puente de la avenida Universidad");
		assertTrue(AppRunner.esperar(() -> "Local".equals(String.valueOf(main.getSupportActionBar().getTitle())), 5000));

		// After recreation the section stays loaded, and its entry keeps the highlight colour
		// while Portada has the plain background.
		MainActivity otra = control.recreate().get();
		primerTitulo(otra, "Reparan el puente de la avenida Universidad");
		ExpandableListView menu = (ExpandableListView) otra.findViewById(R.id.expListView);
		assertEquals(Color.parseColor("#1E5AC8"), fondo(menu.getExpandableListAdapter().getChildView(0, 1, false, null, menu)));
		assertEquals(0xFF2E2E2E, fondo(menu.getExpandableListAdapter().getChildView(0, 0, false, null, menu)));
	}

	@Test
	public void especialMainSectionAndInformacionEntriesEachLoadTheirPage() {
		MainActivity main = AppRunner.lanzar();
		// Entry (1,0) is the special Elecciones. It loads from its own feed and sends a hit with
		// its title.
		elegir(main, 1, 0);
		primerTitulo(main, "Todo lo que debes saber para votar");
		assertTrue(AppRunner.esperar(() -> "Elecciones".equals(String.valueOf(main.getSupportActionBar().getTitle())), 5000));
		assertTrue(AppRunner.server().hits().stream().anyMatch(h -> h.contains("grcTitElemento=Elecciones")));

		// Portada shows the header logo, so the action bar title must become null and not keep
		// Elecciones.
		elegir(main, 0, 0);
		primerTitulo(main, "Inauguran el nuevo malecón de Villahermosa");
		assertTrue("the main section shows the header logo, no title",
				AppRunner.esperar(() -> main.getSupportActionBar().getTitle() == null, 5000));

		// Entry (2,1) is Contacto, which opens a web page instead of a feed.
		elegir(main, 2, 1);
		assertEquals("http://localhost:8765/info/contacto.html", paginaInformacion(main));

		elegir(main, 0, 2);
		primerTitulo(main, "Los Olmecas ganan en casa");
		assertTrue(AppRunner.esperar(() -> "Deportes".equals(String.valueOf(main.getSupportActionBar().getTitle())), 5000));
	}

	@Test
	public void refreshReloadsTheChosenSpecialSection() {
		MainActivity main = AppRunner.lanzar();
		elegir(main, 1, 0);
		primerTitulo(main, "Todo lo que debes saber para votar");
		// Refresh must reload the special's own feed, especial.xml, and keep its title.
		AppRunner.servir(AppRunner.copiaDatos("notas/especial.xml", "Todo lo que debes saber para votar", "Cambian las casillas"));
		shadowOf(main).clickMenuItem(R.id.update_seccion);
		primerTitulo(main, "Cambian las casillas");
		assertEquals("Elecciones", String.valueOf(main.getSupportActionBar().getTitle()));
	}

	@Test
	public void withoutEspecialesTheInformacionGroupFollowsTheSections() {
		// With no specials header and Elecciones moved to group 0, INFORMACIÓN becomes group 1.
		// That makes (1,1) the Contacto entry.
		AppRunner.servir(AppRunner.copiaDatos("config.xml", "<menu_especiales>ESPECIALES</menu_especiales>",
				"<menu_especiales></menu_especiales>", "secciones.xml", "<grupo>1</grupo>", "<grupo>0</grupo>"));
		MainActivity main = AppRunner.lanzar();
		List<String> menu = Arrays.asList("SECCIONES", "Portada", "Local", "Deportes", "Elecciones", "INFORMACIÓN",
				"Directorio", "Contacto");
		assertEquals(menu, entradas(main));
		elegir(main, 1, 1);
		assertEquals("http://localhost:8765/info/contacto.html", paginaInformacion(main));
		// Choosing an information page must leave the menu entries unchanged.
		assertEquals(menu, entradas(main));
	}

	/** Group and entry texts as the menu draws them. */
	private static List<String> entradas(MainActivity main) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expListView);
		ExpandableListAdapter adaptador = menu.getExpandableListAdapter();
		List<String> textos = new ArrayList<String>();
		for (int g = 0; g < adaptador.getGroupCount(); g++) {
			textos.add(texto(adaptador.getGroupView(g, true, null, menu), R.id.row_title));
			for (int h = 0; h < adaptador.getChildrenCount(g); h++)
				textos.add(texto(adaptador.getChildView(g, h, false, null, menu), R.id.row_child_title));
		}
		return textos;
	}

	/** Opens the menu from the home item and taps the entry. */
	private static void elegir(MainActivity main, int grupo, int hijo) {
		shadowOf(main).clickMenuItem(android.R.id.home);
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expListView);
		// Converts group and entry into the list view's flat row index. getChildAt counts only
		// visible rows, so the first visible position is subtracted.
		int plana = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, hijo));
		// The menu lays out its rows after opening, so the test waits for the target row before
		// clicking it.
		assertTrue(AppRunner.esperar(() -> menu.getChildAt(plana - menu.getFirstVisiblePosition()) != null, 5000));
		menu.performItemClick(menu.getChildAt(plana - menu.getFirstVisiblePosition()), plana, menu.getItemIdAtPosition(plana));
	}

	/** Waits until the front page's first row has the title. */
	private static void primerTitulo(MainActivity main, String titulo) {
		// The list is looked up again on every poll, because choosing a section can put a new list
		// in place.
		assertTrue(titulo, AppRunner.esperar(() -> {
			ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
			return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() > 0
					&& titulo.equals(texto(lista.getAdapter().getView(0, null, lista), R.id.titulo));
		}, 30000));
	}

	private static String paginaInformacion(MainActivity main) {
		// The information page is added asynchronously, so the test waits up to 10 s for its web
		// view before reading the last loaded URL.
		assertTrue(AppRunner.esperar(() -> main.findViewById(R.id.infoWebview) != null, 10000));
		return shadowOf((WebView) main.findViewById(R.id.infoWebview)).getLastLoadedUrl();
	}

	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	private static int fondo(View vista) {
		return ((ColorDrawable) vista.getBackground()).getColor();
	}
}
