/*
 * Exercises the photo gallery from both ways in: a real front-page row (filaDeTipo) and a built
 * ArticuloFotogaleria of n photos sent through Utils.abrirArticuloGaleria. Either way the started
 * intent is fed into a new GalleryActivity. Helpers read the big ViewPager, the thumbnail strip,
 * the caption and a page's PhotoView. Taps are sent as real touch events through the window, so
 * gesture handling sees them. Built photos follow foto i, mini i and "Pie i", so assertions name
 * the expected item by index.
 */
package com.lorrezo.lorrezo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.interfaces.JavaScriptInterface;
import com.lorrezo.lorrezo.objects.ArticuloFotogaleria;
import com.lorrezo.lorrezo.objects.Foto;
import com.lorrezo.lorrezo.photoviewlib.PhotoView;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.lorrezo.lorrezo.views.CustomHorizontalListView;
import com.tallevel.grdroid.GRDroid;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

	/**
	 * Base of every built photo and thumbnail URL; the article test below finds the front page's
	 * photos under it too.
	 */
	private static final String IMG = "http://localhost:8765/img/";

	@Test
	public void fotogaleriaRowOpensItsPhotosAndTheGridReturnsTheChosenOne() {
		// Opens the first tipo-3 front-page row, a gallery of three photos whose captions come
		// from the loaded front page.
		GalleryActivity galeria = Robolectric.buildActivity(GalleryActivity.class, filaDeTipo(3)).setup().get();

		assertEquals("Las imágenes de la semana", galeria.getTitle());
		assertEquals(3, pager(galeria).getAdapter().getCount());
		assertEquals(3, tira(galeria).getAdapter().getCount());
		assertEquals("Sesión del Congreso.", pie(galeria));
		// The first photo must be drawn before moving on; cargada lets the clock run while it
		// waits.
		assertTrue(cargada(foto(galeria, 0)));

		galeria.findViewById(R.id.derechaFotoG).performClick();
		assertEquals(1, pager(galeria).getCurrentItem());
		assertEquals("Carnaval en el centro.", pie(galeria));

		galeria.findViewById(R.id.gridFotoG).performClick();
		// The grid is started for a result. The test builds it from that intent and taps cell 2,
		// then hands the grid's result back with receiveResult, and the gallery jumps to index 2.
		ShadowActivity.IntentForResult aGrid = shadowOf(galeria).getNextStartedActivityForResult();
		assertEquals(GalleryGridActivity.class.getName(), aGrid.intent.getComponent().getClassName());
		GalleryGridActivity grid = Robolectric.buildActivity(GalleryGridActivity.class, aGrid.intent).setup().get();
		assertEquals("3 fotos", ((TextView) grid.findViewById(R.id.GridPhotosQty)).getText().toString());
		GridView celdas = (GridView) grid.findViewById(R.id.gridview);
		celdas.performItemClick(celdas.getChildAt(2), 2, 2);
		assertTrue(grid.isFinishing());
		shadowOf(galeria).receiveResult(aGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertEquals(2, pager(galeria).getCurrentItem());
		assertEquals("Mercado Pino Suárez.", pie(galeria));
	}

	@Test
	public void articlePagesOpenTheirOwnPhotosPastTheAdRows() {
		MainActivity main = portada();
		// Opens the first tipo-1 row. Each article page is a WebView whose view id equals its page
		// index.
		tocarFila(main, 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Calls the page's JavaScript bridge as its script would. openImageGallery(101) opens one
		// in-article photo, and its single caption comes back in ArregloPies.
		interfaz(pager, 0).openImageGallery(101);
		Intent nota = AppRunner.siguiente(main, 2000);
		assertEquals(GalleryActivity.class.getName(), nota.getComponent().getClassName());
		assertEquals(Arrays.asList("Vista del malecón al atardecer."), Arrays.asList(nota.getStringArrayExtra("ArregloPies")));

		// Jumping to page 3 without animation, its no-argument openImageGallery must open that
		// page's own gallery: the title and photos foto2 to foto4.
		pager.setCurrentItem(3, false);
		interfaz(pager, 3).openImageGallery();
		Intent fotogaleria = AppRunner.siguiente(main, 2000);
		assertEquals("Las imágenes de la semana", fotogaleria.getStringExtra("titulo"));
		assertEquals(Arrays.asList(IMG + "foto2.png", IMG + "foto3.png", IMG + "foto4.png"),
				Arrays.asList(fotogaleria.getStringArrayExtra("ArregloUrl")));
	}

	private static JavaScriptInterface interfaz(ViewPager pager, int pagina) {
		// Waits up to 5 s for that page's WebView, then returns the object registered on it under
		// the JavaScript name "android".
		AppRunner.esperar(() -> pager.findViewById(pagina) != null, 5000);
		return (JavaScriptInterface) shadowOf((WebView) pager.findViewById(pagina)).getJavascriptInterface("android");
	}

	@Test
	public void arrowsStopAtBothEndsAndGreyOutTheirIcon() {
		GalleryActivity galeria = galeria(3);
		View izquierda = galeria.findViewById(R.id.izquierdaFotoG), derecha = galeria.findViewById(R.id.derechaFotoG);
		// Index 0 is shown at start, so the left arrow is disabled with its veil visible, and a
		// click on it stays at 0.
		assertFalse(izquierda.isEnabled());
		assertEquals(View.VISIBLE, galeria.findViewById(R.id.veloIzquierdaFotoG).getVisibility());
		izquierda.performClick();
		assertEquals(0, pager(galeria).getCurrentItem());

		// Two clicks go from 0 to 2, the last of three. The right arrow then disables and shows
		// its veil, while the left re-enables and its veil goes GONE. A third click stays at 2.
		derecha.performClick();
		derecha.performClick();
		assertEquals("Pie 3", pie(galeria));
		assertFalse(derecha.isEnabled());
		assertEquals(View.VISIBLE, galeria.findViewById(R.id.veloDerechaFotoG).getVisibility());
		assertTrue(izquierda.isEnabled());
		assertEquals(View.GONE, galeria.findViewById(R.id.veloIzquierdaFotoG).getVisibility());
		derecha.performClick();
		assertEquals(2, pager(galeria).getCurrentItem());
		assertEquals("Pie 3", pie(galeria));
	}

	@Test
	public void thumbnailTapAndSwipeMoveThePhotoCaptionAndHighlight() {
		GalleryActivity galeria = galeria(3);
		CustomHorizontalListView tira = tira(galeria);
		// A single tap on child 2 selects index 2. Thumbnails are found by an id equal to their
		// position.
		tocar(tira.getChildAt(2), 1);
		assertEquals(2, pager(galeria).getCurrentItem());
		assertEquals("Pie 3", pie(galeria));
		assertTrue(resaltada(tira.findViewById(2)));
		assertFalse(resaltada(tira.findViewById(0)));

		// Moving the pager directly, even animated, also moves the caption and highlight to index
		// 1.
		pager(galeria).setCurrentItem(1, true);
		assertEquals("Pie 2", pie(galeria));
		assertTrue(resaltada(tira.findViewById(1)));
	}

	@Test
	public void theStripFollowsThePageAcrossALongGallery() {
		GalleryActivity galeria = galeria(12);
		CustomHorizontalListView tira = tira(galeria);
		// Eleven clicks take a 12-photo gallery from 0 to 11, with 300 ms of clock after each.
		for (int i = 0; i < 11; i++) {
			galeria.findViewById(R.id.derechaFotoG).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertEquals("Pie 12", pie(galeria));
		assertTrue(resaltada(tira.findViewById(11)));
		// The last thumbnail's right edge must lie within the strip's width, so the strip has
		// scrolled to it.
		assertTrue(tira.findViewById(11).getRight() <= tira.getWidth());
	}

	@Test
	public void tapOnThePhotoAndFullScreenToggleTheBarsAndHideCyclesCaptionAndStrip() {
		GalleryActivity galeria = galeria(3);
		View barra = galeria.findViewById(R.id.bottom_bar_gallery), pie = galeria.findViewById(R.id.textViewPieImagen);
		CustomHorizontalListView tira = tira(galeria);
		assertTrue(cargada(foto(galeria, 0)));

		galeria.findViewById(R.id.fullScreenFotoG).performClick();
		// Full screen makes the bar, caption and strip INVISIBLE (not GONE); one tap on the photo
		// shows all three again.
		assertEquals(View.INVISIBLE, barra.getVisibility());
		assertEquals(View.INVISIBLE, pie.getVisibility());
		assertEquals(View.INVISIBLE, tira.getVisibility());
		tocar(foto(galeria, 0), 1);
		assertEquals(View.VISIBLE, barra.getVisibility());
		assertEquals(View.VISIBLE, pie.getVisibility());
		assertEquals(View.VISIBLE, tira.getVisibility());

		// The hide button cycles: the first press hides the strip, the second also hides the
		// caption, and the third shows both.
		View ocultar = galeria.findViewById(R.id.hideFotoG);
		ocultar.performClick();
		assertEquals(View.VISIBLE, pie.getVisibility());
		assertEquals(View.INVISIBLE, tira.getVisibility());
		ocultar.performClick();
		assertEquals(View.INVISIBLE, pie.getVisibility());
		ocultar.performClick();
		assertEquals(View.VISIBLE, pie.getVisibility());
		assertEquals(View.VISIBLE, tira.getVisibility());
	}

	@Test
	public void doubleTapAndZoomToEnlargeThePhotoWithinItsLimits() {
		GalleryActivity galeria = galeria(3);
		assertTrue(cargada(foto(galeria, 0)));
		PhotoView foto = foto(galeria, 0);
		// The fitted scale is the baseline. A double tap goes to 2x it and back, and zoomTo(10) is
		// clamped to 3x. For example, a fitted 0.5 gives 1.0, then 0.5, then 1.5.
		float ajustada = escala(foto);
		tocar(foto, 2);
		assertEquals(2 * ajustada, escala(foto), 0.01f);
		tocar(foto, 2);
		assertEquals(ajustada, escala(foto), 0.01f);
		foto.zoomTo(10f, 0, 0);
		assertEquals(3 * ajustada, escala(foto), 0.01f);
		// Zooming to getMinScale() lands back on the fitted scale.
		foto.zoomTo(foto.getMinScale(), 0, 0);
		assertEquals(ajustada, escala(foto), 0.01f);
	}

	@Test
	public void shareSendsTheCurrentPhotoWithItsCaptionAndOnePhotoHasNoGrid() {
		GalleryActivity galeria = galeria(3);
		// After one click the share carries index 1: its thumbnail mini2.png (not foto2) in a
		// list, its caption, and the article title "Galería".
		galeria.findViewById(R.id.derechaFotoG).performClick();
		galeria.findViewById(R.id.shareFotoG).performClick();
		Intent compartir = shadowOf(galeria).getNextStartedActivity();
		assertEquals(ComunidadesActivity.class.getName(), compartir.getComponent().getClassName());
		assertEquals(Arrays.asList(IMG + "mini2.png"), compartir.getStringArrayListExtra("Lista_Fotos_Compartir"));
		assertEquals("Pie 2", compartir.getStringExtra("descripcion"));
		assertEquals("Galería", compartir.getStringExtra("titulo"));

		// A one-photo gallery hides the grid button entirely.
		assertEquals(View.GONE, galeria(1).findViewById(R.id.gridFotoG).getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void joinedSupplementPagesShowAndShareTheirOwnPhotoStopAtTheLastAndKeepItWhenRecreated() {
		GRDroid.setContext(RuntimeEnvironment.getApplication());
		ActivityController<GalleryActivity> control = Robolectric.buildActivity(GalleryActivity.class,
				intentGaleria(7).putExtra("isSuplemento", true)).setup();
		GalleryActivity galeria = control.get();
		// In landscape, 7 supplement pages make 4 items. Item 3 holds pages 6 and 7, so its strip
		// cell has a second thumbnail view.
		assertEquals(4, pager(galeria).getAdapter().getCount());
		CustomHorizontalListView tira = tira(galeria);
		assertEquals("page 1 alone, then three pairs", 4, tira.getAdapter().getCount());
		assertNotNull(tira.getAdapter().getView(3, null, tira).findViewById(R.id.imageThumbnail_2));
		galeria.findViewById(R.id.derechaFotoG).performClick();
		galeria.findViewById(R.id.derechaFotoG).performClick();
		// Two clicks reach item 2, which holds photos 4 and 5. Its caption and shared mainimage
		// are those of photo 4, the first of the pair.
		assertEquals("Pie 4", pie(galeria));
		galeria.findViewById(R.id.shareFotoG).performClick();
		Intent compartir = shadowOf(galeria).getNextStartedActivity();
		assertEquals(IMG + "mini4.png", compartir.getStringExtra("mainimage"));
		assertEquals("Pie 4", compartir.getStringExtra("descripcion"));

		// Photo 4 stays shown when recreated in the same orientation and when turned to single pages and back.
		String[] giros = { "land", "port", "port", "land" };
		// Expected item at each step. In land, photo 4 is in item 2 (1 | 2-3 | 4-5); in port every
		// photo is its own item, so photo 4 is item 3.
		int[] paginas = { 2, 3, 3, 2 };
		for (int i = 0; i < giros.length; i++) {
			RuntimeEnvironment.setQualifiers(giros[i]);
			// recreate rebuilds the activity under the new qualifiers through the same controller,
			// so the restored state decides which item is shown.
			galeria = control.recreate().get();
			assertEquals(giros[i] + " " + i, paginas[i], pager(galeria).getCurrentItem());
			assertEquals("Pie 4", pie(galeria));
		}

		View derecha = galeria.findViewById(R.id.derechaFotoG);
		// From item 2, one click reaches the last item, 3 (photos 6 and 7), and disables the right
		// arrow. A further click stays at 3 with photo 6's caption.
		derecha.performClick();
		assertFalse(derecha.isEnabled());
		derecha.performClick();
		assertEquals(3, pager(galeria).getCurrentItem());
		assertEquals("Pie 6", pie(galeria));
	}

	/** Launches the app and taps the first front-page row of the given tipo; the intent it starts. */
	public static Intent filaDeTipo(int tipo) {
		return tocarFila(portada(), tipo);
	}

	/** The app launched, with its front page loaded. */
	public static MainActivity portada() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0, 30000);
		return main;
	}

	/** Taps the first front-page row of the given tipo; the intent it starts. */
	public static Intent tocarFila(MainActivity main, int tipo) {
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		int fila = 0;
		// Uses the same index for the article list and the list row. A tipo with no article ends
		// in an IndexOutOfBoundsException from get.
		while (GlobalInfo.getArticulos().get(fila).getTipo() != tipo)
			fila++;
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
		return AppRunner.siguiente(main, 5000);
	}

	/** A gallery of n photos opened the way the app opens a fotogaleria article. */
	static GalleryActivity galeria(int n) {
		return Robolectric.buildActivity(GalleryActivity.class, intentGaleria(n)).setup().get();
	}

	/** The intent that opens a gallery of n photos, as the app opens a fotogaleria article. */
	private static Intent intentGaleria(int n) {
		AppRunner.server();
		AppRunner.sinPicasso();
		List<Foto> fotos = new ArrayList<Foto>();
		// For example, n = 3 gives foto1 to foto3, mini1 to mini3, and "Pie 1" to "Pie 3".
		for (int i = 1; i <= n; i++)
			fotos.add(new Foto(1, IMG + "foto" + i + ".png", IMG + "mini" + i + ".png", "Pie " + i));
		// A bare Activity launches the gallery through the app's own Utils.abrirArticuloGaleria,
		// so the intent is built as the app builds it.
		Activity origen = Robolectric.setupActivity(Activity.class);
		Utils.abrirArticuloGaleria(origen, 0, new ArticuloFotogaleria(9, 1, "Galería", "Autor", "", "", "", "", "", "", fotos));
		Intent intent = shadowOf(origen).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static ViewPager pager(GalleryActivity galeria) {
		return (ViewPager) galeria.findViewById(R.id.galleryBig);
	}

	private static CustomHorizontalListView tira(GalleryActivity galeria) {
		return (CustomHorizontalListView) galeria.findViewById(R.id.gallerySmall);
	}

	private static String pie(GalleryActivity galeria) {
		return ((TextView) galeria.findViewById(R.id.textViewPieImagen)).getText().toString();
	}

	private static PhotoView foto(GalleryActivity galeria, int pagina) {
		ViewPager pager = pager(galeria);
		// Gets page pagina's fragment through the adapter and finds the PhotoView in its view;
		// that page must already have a view.
		Fragment pag = (Fragment) pager.getAdapter().instantiateItem(pager, pagina);
		return (PhotoView) pag.getView().findViewById(R.id.imagen_picasso_gallery_fragment);
	}

	private static boolean resaltada(View celda) {
		// A cell counts as highlighted only when its background is a ColorDrawable of exactly
		// white_transparent.
		return celda.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) celda.getBackground()).getColor() == celda.getResources().getColor(R.color.white_transparent);
	}

	/** Waits for Picasso to put the photo in, letting the clock run for its batched delivery. */
	private static boolean cargada(ImageView foto) {
		return AppRunner.esperar(() -> {
			// Each poll runs the main looper 100 ms so queued deliveries fire; the wait gives up
			// after 10000 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return foto.getDrawable() != null;
		}, 10000);
	}

	private static float escala(ImageView foto) {
		float[] valores = new float[9];
		foto.getImageMatrix().getValues(valores);
		// The horizontal scale factor from the matrix's nine values.
		return valores[Matrix.MSCALE_X];
	}

	/** Taps the view's centre through its window, veces times in a row (2 = double tap). */
	static void tocar(View vista, int veces) {
		int[] xy = new int[2];
		vista.getLocationInWindow(xy);
		// Centre in window coordinates: a view at (40, 100) sized 200x80 is tapped at (140, 140).
		float x = xy[0] + vista.getWidth() / 2f, y = xy[1] + vista.getHeight() / 2f;
		View raiz = vista.getRootView();
		long t = SystemClock.uptimeMillis();
		// Taps are 100 ms apart, each an UP 10 ms after its DOWN, well inside the platform's
		// double-tap window when veces is 2.
		for (int i = 0; i < veces; i++, t += 100) {
			raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		}
		// 500 ms of clock afterwards lets delayed tap callbacks fire before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
