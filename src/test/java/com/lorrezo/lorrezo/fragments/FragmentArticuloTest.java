/*
 * Drives the article reader end to end against the local news server. lanzar starts the main
 * activity on the served data, abrir taps a front-page row and waits for the pager, pagina reads
 * the HTML last loaded into the web view at one pager position, and assertHit waits for the server
 * to record a hit carrying an article title. Each pager page's web view is found by an id equal to
 * its position. Tests that install their own data set with servir rely on the @After method to
 * drop it before the next test.
 */
package com.lorrezo.lorrezo.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.GalleryActivity;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.activities.SplashScreenActivity;
import com.lorrezo.lorrezo.interfaces.JavaScriptInterface;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentArticuloTest {

	@Test
	public void tappedArticleIsReadSwipedResizedCountedAndBackLeadsToExit() {
		// The list holds 8 rows and row 2 is an ad row, so rows before it open the same pager
		// position and later rows open one position lower.
		MainActivity main = AppRunner.lanzar();
		ListView lista = lista(main);
		abrir(main, lista, 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		String nota = pagina(pager, 1);
		// The headline is written with a 33px font size, and the body sits inside the div with id
		// contenido.
		assertTrue(nota, nota.contains("<h1 style='font-size:33px;'>Congreso aprueba el presupuesto estatal</h1>"));
		assertTrue(nota, nota.contains("<div id=\"contenido\"><p>El pleno aprobó el presupuesto por mayoría.</p>"));
		// The page must carry cambiartamletra, because the larger-text menu item calls that
		// function in the page instead of reloading it.
		assertTrue(nota, nota.contains("function cambiartamletra"));
		// Opening an article must make the app send a hit whose grcTitElemento parameter is that
		// article's title.
		assertHit("Congreso aprueba el presupuesto estatal");

		WebView anuncio = (WebView) main.findViewById(R.id.anuncioWebview);
		// The ad strip is filled asynchronously, so the test waits up to 10 s for its first
		// loadDataWithBaseURL before checking that the HTML shows the served ad image.
		assertTrue(AppRunner.esperar(() -> shadowOf(anuncio).getLastLoadDataWithBaseURL() != null, 10000));
		assertTrue(shadowOf(anuncio).getLastLoadDataWithBaseURL().data.contains("<img src=\"http://localhost:8765/img/anuncio.png\""));
		// When the ad request gets an answer, the strip under the article stays visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayoutWV).getVisibility());

		shadowOf(main).clickMenuItem(R.id.mas_texto);
		WebView vista = (WebView) pager.findViewById(1);
		assertEquals("javascript:cambiartamletra(2,1);", shadowOf(vista).getLastLoadedUrl());
		((JavaScriptInterface) shadowOf(vista).getJavascriptInterface("android")).changeDefaultFontSize(20);

		// Pages are built lazily, so after the swipe the test waits for page 2's web view to exist
		// before reading it. The result of that wait is not asserted.
		pager.setCurrentItem(2);
		AppRunner.esperar(() -> pager.findViewById(2) != null, 5000);
		String video = pagina(pager, 2);
		assertTrue(video, video.contains("Así se vivió el carnaval") && video.contains("http://localhost:8765/media/video.mp4"));
		assertHit("Así se vivió el carnaval");

		// Back from the reader rebuilds the front-page list, and the test waits until it is shown
		// before tapping again.
		main.onBackPressed();
		assertTrue(AppRunner.esperar(() -> lista(main) != null && lista(main).isShown(), 5000));
		// Row 7 comes after the ad row, so it opens pager position 6, not 7.
		abrir(main, lista(main), 7);
		ViewPager otro = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(6, otro.getCurrentItem());
		String cacao = pagina(otro, 6);
		// The body font size of 20px comes from the changeDefaultFontSize(20) call made on the
		// first article.
		assertTrue(cacao, cacao.contains("<body style=\"font-size:20px;\">") && cacao.contains("Sube la producción de cacao"));
		assertHit("Sube la producción de cacao");

		// The first back leaves the article for the list. A second back on the list asks for
		// confirmation, and its positive button must finish the activity.
		main.onBackPressed();
		assertTrue(AppRunner.esperar(() -> lista(main) != null && lista(main).isShown(), 5000));
		main.onBackPressed();
		AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Está seguro de salir?", ((TextView) salir.findViewById(android.R.id.message)).getText().toString());
		salir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.esperar(main::isFinishing, 2000));
	}

	/**
	 * The cacao article is row 7, which is pager page 6. Its first photo carries a badge and the
	 * count 2 because it has two photos.
	 */
	@Test
	public void articlePhotoWithBadgeOpensTheGalleryOfThatArticle() {
		MainActivity main = AppRunner.lanzar();
		abrir(main, lista(main), 7);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		String cacao = pagina(pager, 6);
		assertTrue(cacao, cacao.contains("onclick=\"window.android.openImageGallery(0);\"><img src=\"http://localhost:8765/img/foto3.png\"/>"
				+ "<img class='badge' src='file:///android_asset/img/badge.png'/><span>2</span>"));
		WebView vista = (WebView) pager.findViewById(6);
		((JavaScriptInterface) shadowOf(vista).getJavascriptInterface("android")).openImageGallery(0);
		// siguiente returns the next activity intent the main activity started, waiting up to 2000
		// ms. It must target GalleryActivity with the article title and every photo URL in order.
		Intent galeria = AppRunner.siguiente(main, 2000);
		assertEquals(GalleryActivity.class.getName(), galeria.getComponent().getClassName());
		assertEquals("Sube la producción de cacao", galeria.getStringExtra("titulo"));
		assertArrayEquals(new String[] { "http://localhost:8765/img/foto3.png", "http://localhost:8765/img/foto5.png" },
				galeria.getStringArrayExtra("ArregloUrl"));
	}

	@Test
	public void anArticleWithoutAFotosBlockShowsItsPhotoWithoutTheBadgeOfTheOneBefore() {
		// Each triple given to copiaDatos is a file, a text and its replacement. Here the empty
		// fotos block after the first type-1 element is removed, so that article has no photo list
		// of its own.
		AppRunner.servir(AppRunner.copiaDatos("notas/portada.xml", "<tipoElemento>1</tipoElemento><fotos></fotos>", "<tipoElemento>1</tipoElemento>"));
		MainActivity main = AppRunner.lanzar();
		abrir(main, lista(main), 1);
		String nota = pagina((ViewPager) main.findViewById(R.id.viewpager), 1);
		// The photo must appear bare. A badge would mean it took the photo count of an earlier
		// article.
		assertTrue(nota, nota.contains("<img src=\"http://localhost:8765/img/foto2.png\"/>") && !nota.contains("class='badge'"));
	}

	@Test
	public void adStripHidesOnTheNoAdAnswerAndWhenSwitchedOff() throws IOException {
		Path datos = AppRunner.copiaDatos();
		Files.delete(datos.resolve("ad/portada.html"));
		AppRunner.servir(datos);
		sinAnuncio(AppRunner.lanzar());

		// The ad file is put back from the server's original data, and the article-bottom ad flag
		// is set to 0 instead. The second launch must hide the strip for this other reason.
		Files.copy(Paths.get(NewsServer.DATOS, "ad/portada.html"), datos.resolve("ad/portada.html"));
		Path config = datos.resolve("ads_config.xml");
		Files.writeString(config, Files.readString(config).replace("<ad_articulo_fondo>1<", "<ad_articulo_fondo>0<"));
		sinAnuncio(AppRunner.lanzar());
	}

	@Test
	public void rotatedArticleKeepsItsPlaceAndBackRebuildsTheList() {
		// This test starts the server and device setup itself and builds the splash by hand. The
		// intent the splash starts then builds MainActivity under an ActivityController, so that
		// recreate() can stand in for a rotation.
		AppRunner.server();
		AppRunner.dispositivo();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class, AppRunner.siguiente(splash, 60000)).setup();
		abrir(control.get(), lista(control.get()), 7);
		// After recreation the reader must reopen at page 6 with the same article.
		MainActivity rotada = control.recreate().get();
		AppRunner.esperar(() -> rotada.findViewById(R.id.viewpager) != null, 5000);
		ViewPager pager = (ViewPager) rotada.findViewById(R.id.viewpager);
		assertEquals(6, pager.getCurrentItem());
		assertTrue(pagina(pager, 6).contains("Sube la producción de cacao"));

		// Back from the recreated activity must rebuild the list and remove the pager.
		rotada.onBackPressed();
		assertTrue(AppRunner.esperar(() -> lista(rotada) != null && lista(rotada).isShown(), 5000));
		assertNull(rotada.findViewById(R.id.viewpager));

		// Back from an article opened after that, then a rotation: the list stays.
		abrir(rotada, lista(rotada), 7);
		rotada.onBackPressed();
		assertTrue(AppRunner.esperar(() -> lista(rotada) != null && lista(rotada).isShown(), 5000));
		MainActivity otraVez = control.recreate().get();
		assertTrue(AppRunner.esperar(() -> lista(otraVez) != null && lista(otraVez).isShown(), 5000));
		assertNull(otraVez.findViewById(R.id.viewpager));
	}

	/**
	 * Gives servir null so a data set one test installed does not carry into the next.
	 */
	@After
	public void restaurarServidor() {
		AppRunner.servir(null);
	}

	/**
	 * Opens row 1 and waits up to 10 s for the strip to be hidden. Its weight must drop to 0 and
	 * the content's weight must be 1, so the article gets all the height while its text still
	 * loads.
	 */
	private static void sinAnuncio(MainActivity main) {
		abrir(main, lista(main), 1);
		View franja = main.findViewById(R.id.LinearLayoutWV);
		assertTrue(AppRunner.esperar(() -> franja.getVisibility() == View.GONE, 10000));
		assertEquals(0f, ((LinearLayout.LayoutParams) franja.getLayoutParams()).weight, 0f);
		assertEquals(1f, ((LinearLayout.LayoutParams) main.findViewById(R.id.LinearLayout1).getLayoutParams()).weight, 0f);
		assertTrue(pagina((ViewPager) main.findViewById(R.id.viewpager), 1).contains("Congreso aprueba el presupuesto estatal"));
	}

	private static ListView lista(MainActivity main) {
		return (ListView) main.findViewById(R.id.listaPrincipal);
	}

	/**
	 * Waits up to 30 s until the adapter has more than fila rows, then clicks with a freshly built
	 * row view. The tapped row is at position fila and also has id fila.
	 */
	private static void abrir(MainActivity main, ListView lista, int fila) {
		assertTrue(AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > fila, 30000));
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
		assertTrue(AppRunner.esperar(() -> main.findViewById(R.id.viewpager) != null, 5000));
	}

	/**
	 * Fails with the position in the message when that page has no web view yet, for example a
	 * page the pager has not built.
	 */
	private static String pagina(ViewPager pager, int posicion) {
		WebView vista = (WebView) pager.findViewById(posicion);
		assertNotNull("page " + posicion, vista);
		return shadowOf(vista).getLastLoadDataWithBaseURL().data;
	}

	private static void assertHit(String titulo) {
		// The trailing "&" makes the match end at the end of the parameter. Without it, a title
		// that is a prefix of a longer title would also match. On failure the message lists every
		// recorded hit.
		String buscado = "grcTitElemento=" + URLEncoder.encode(titulo, StandardCharsets.UTF_8) + "&";
		assertTrue(AppRunner.server().hits().toString(),
				AppRunner.esperar(() -> AppRunner.server().hits().stream().anyMatch(h -> h.contains(buscado)), 10000));
	}
}
