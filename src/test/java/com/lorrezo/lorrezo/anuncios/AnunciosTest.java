/*
 * Robolectric tests of where the app's ads appear: the flipped splash card, the ad row of the
 * front-page list and the strip under an opened story. They follow the real path from
 * SplashScreenActivity to MainActivity against served sample data. Each test alters that data by
 * deleting ad pages, switching every flag in ads_config.xml off or rewriting the front-page feed,
 * and the After hook resets the server. Ad content is read from each WebView's last
 * loadDataWithBaseURL, or from its last loaded URL when the ad is a plain link.
 */
package com.lorrezo.lorrezo.anuncios;

import static com.lorrezo.lorrezo.AppRunner.esperar;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.activities.SplashScreenActivity;
import com.lorrezo.lorrezo.fragments.FragmentSplashBack;
import com.lorrezo.lorrezo.fragments.FragmentSplashFront;
import com.lorrezo.lorrezo.infoparser.portada.PortadaSaxParser;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AnunciosTest {

	private static final String ANUNCIO = "img/anuncio.png";
	/**
	 * Adapter position of the ad row in the sample front page; the parser test checks the same
	 * index in the parsed list.
	 */
	private static final int RENGLON_ANUNCIO = 2;

	@After
	public void restaurarServidor() {
		AppRunner.servir(null);
	}

	@Test
	public void losAnunciosSalenEnElSplashLaListaYElArticulo() {
		AppRunner.server();
		SplashScreenActivity splash = abrirSplash();
		assertTrue("the splash card did not flip to the ad",
				esperar(() -> splash.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentSplashBack, 60000));
		assertThat(datos(splash.findViewById(R.id.AnuncioWebView_dialogo_card)), containsString(ANUNCIO));
		// The flip flag is not read here, since the flip was already asserted.
		MainActivity main = principal(splash, new boolean[1]);

		WebView renglon = renglonAnuncio(main);
		assertTrue(esperar(() -> datos(renglon) != null, 20000));
		assertThat(datos(renglon), containsString(ANUNCIO));

		View cintillo = abrirPrimeraNota(main);
		WebView anuncioNota = (WebView) cintillo.findViewById(R.id.anuncioWebview);
		assertTrue(esperar(() -> datos(anuncioNota) != null, 20000));
		assertThat(datos(anuncioNota), containsString(ANUNCIO));
		assertEquals(View.VISIBLE, cintillo.getVisibility());
	}

	@Test
	public void laRespuestaSinAnuncioLosQuitaYLaAppSigue() throws IOException {
		Path datos = AppRunner.copiaDatos();
		// With no ad page for any slot the splash must not flip, the list row loads empty data,
		// and the story's strip collapses.
		for (String slot : new String[] { "full", "lista", "portada" })
			Files.delete(datos.resolve("ad/" + slot + ".html"));
		AppRunner.servir(datos);
		boolean[] volteo = new boolean[1];
		SplashScreenActivity splash = abrirSplash();
		MainActivity main = principal(splash, volteo);
		assertFalse("the splash flipped to an empty ad", volteo[0]);
		assertTrue(splash.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentSplashFront);

		WebView renglon = renglonAnuncio(main);
		assertTrue(esperar(() -> datos(renglon) != null, 20000));
		assertEquals("", datos(renglon));

		View cintillo = abrirPrimeraNota(main);
		assertTrue(esperar(() -> cintillo.getVisibility() == View.GONE, 20000));
		// Once the strip is GONE, the article layout keeps weight 1 and the strip gets weight 0,
		// so the article takes the whole height.
		assertEquals(1f, ((LinearLayout.LayoutParams) main.findViewById(R.id.LinearLayout1).getLayoutParams()).weight, 0f);
		assertEquals(0f, ((LinearLayout.LayoutParams) cintillo.getLayoutParams()).weight, 0f);
	}

	@Test
	public void conLosAnunciosApagadosNoHayNinguno() throws IOException {
		Path datos = AppRunner.copiaDatos();
		Path config = datos.resolve("ads_config.xml");
		// Every flag written as >1< becomes >0<, so the list's seven items must all be stories and
		// the story strip never gets data.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replaceAll(">1<", ">0<").getBytes("UTF-8"));
		AppRunner.servir(datos);
		boolean[] volteo = new boolean[1];
		MainActivity main = principal(abrirSplash(), volteo);
		assertFalse(volteo[0]);

		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertTrue(esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0, 30000));
		assertEquals(7, lista.getAdapter().getCount());
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			assertFalse(lista.getAdapter().getItem(i) instanceof ArticuloAnuncio);

		View cintillo = abrirPrimeraNota(main);
		assertEquals(View.GONE, cintillo.getVisibility());
		assertEquals(null, datos(cintillo.findViewById(R.id.anuncioWebview)));
	}

	@Test
	public void unaPromoDeLaListaCargaSuLigaTalCual() throws IOException {
		String promo = "http://localhost:8765/info/anunciante.html";
		Path datos = AppRunner.copiaDatos();
		Path portada = datos.resolve("notas/portada.xml");
		// Points the ad row's address at a promo page with tipoInclude inc; the row must then load
		// that address with loadUrl, unchanged.
		Files.write(portada, new String(Files.readAllBytes(portada), "UTF-8")
				.replace("<url>http://localhost:8765/ad/lista</url><urlv2>http://localhost:8765/ad/lista</urlv2><tipoInclude></tipoInclude>",
						"<url>" + promo + "</url><urlv2>" + promo + "</urlv2><tipoInclude>inc</tipoInclude>")
				.getBytes("UTF-8"));
		AppRunner.servir(datos);
		WebView renglon = renglonAnuncio(principal(abrirSplash(), new boolean[1]));
		assertTrue(esperar(() -> shadowOf(renglon).getLastLoadedUrl() != null, 20000));
		assertEquals(promo, shadowOf(renglon).getLastLoadedUrl());
	}

	@Test
	public void elAnuncioDeLaPortadaTraeSuLigaDeClic() {
		String liga = "http://localhost:8765/info/anunciante.html";
		// copiaDatos with a file, a text and its replacement edits the copy before it is served;
		// the added urlclick must reach the parsed ad article.
		AppRunner.servir(AppRunner.copiaDatos("notas/portada.xml", "<urlv2>http://localhost:8765/ad/lista</urlv2>",
				"<urlv2>http://localhost:8765/ad/lista</urlv2><urlclick>" + liga + "</urlclick>"));
		List<Articulo> notas = new PortadaSaxParser(1, "http://localhost:8765/notas/portada.xml").parse();
		assertEquals(liga, ((ArticuloAnuncio) notas.get(RENGLON_ANUNCIO)).getUrlClick());
	}

	private static SplashScreenActivity abrirSplash() {
		AppRunner.dispositivo();
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	/** Follows the splash to MainActivity, noting in volteo[0] whether the card flipped on the way. */
	private static MainActivity principal(SplashScreenActivity splash, boolean[] volteo) {
		// One-element arrays let the polling lambda report the intent it found and whether the
		// card ever showed FragmentSplashBack; the |= keeps a flip seen in any poll.
		Intent[] intent = new Intent[1];
		esperar(() -> {
			volteo[0] |= splash.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentSplashBack;
			return (intent[0] = shadowOf(splash).getNextStartedActivity()) != null;
		}, 60000);
		assertNotNull("the splash did not start MainActivity", intent[0]);
		assertEquals(MainActivity.class.getName(), intent[0].getComponent().getClassName());
		// MainActivity is built from the exact intent the splash started, so whatever that intent
		// carries reaches it.
		return Robolectric.buildActivity(MainActivity.class, intent[0]).setup().get();
	}

	/** The ad row's WebView, scrolled into view as the user would. */
	private static WebView renglonAnuncio(MainActivity main) {
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertTrue(esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > RENGLON_ANUNCIO, 30000));
		assertTrue(lista.getAdapter().getItem(RENGLON_ANUNCIO) instanceof ArticuloAnuncio);
		lista.setSelection(RENGLON_ANUNCIO);
		// The result is not asserted; the child index below subtracts the first visible position
		// either way.
		esperar(() -> lista.getFirstVisiblePosition() == RENGLON_ANUNCIO, 5000);
		WebView renglon = (WebView) lista.getChildAt(RENGLON_ANUNCIO - lista.getFirstVisiblePosition()).findViewById(R.id.AnuncioWebView);
		assertNotNull(renglon);
		return renglon;
	}

	/** Taps the first story and returns the article's ad strip. */
	private static View abrirPrimeraNota(MainActivity main) {
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		lista.setSelection(0);
		esperar(() -> lista.getFirstVisiblePosition() == 0 && lista.getChildCount() > 0, 5000);
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		// The story is open once the article layout with the strip exists.
		assertTrue(esperar(() -> main.findViewById(R.id.LinearLayoutWV) != null, 10000));
		return main.findViewById(R.id.LinearLayoutWV);
	}

	private static String datos(View webView) {
		ShadowWebView.LoadDataWithBaseURL carga = shadowOf((WebView) webView).getLastLoadDataWithBaseURL();
		// Returns null until any loadDataWithBaseURL call has happened, which the polls rely on.
		return carga == null ? null : carga.data;
	}
}
