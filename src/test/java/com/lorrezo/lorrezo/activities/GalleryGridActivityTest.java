/*
 * Checks the grid's multi-select share. The grid is opened from a real tipo-3 gallery, long
 * presses toggle cells into a selection, and a visible Compartir action shares it. An
 * Instrumentation monitor records each started share intent. Helpers find visible Compartir views,
 * read a cell's highlight colour, and long-press a cell by holding a real DOWN touch for a second
 * of clock.
 */
package com.lorrezo.lorrezo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorrezo.gr_tabascohoy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridActivityTest {

	@Test
	public void longClickStartsTheSelectionModeAndCompartirSharesTheSelectedPhotos() {
		GalleryActivity galeria = Robolectric.buildActivity(GalleryActivity.class, GalleryActivityTest.filaDeTipo(3)).setup().get();
		galeria.findViewById(R.id.gridFotoG).performClick();
		GalleryGridActivity grid = Robolectric.buildActivity(GalleryGridActivity.class,
				shadowOf(galeria).getNextStartedActivityForResult().intent).setup().get();
		GridView celdas = (GridView) grid.findViewById(R.id.gridview);
		assertTrue(compartir(grid).isEmpty());

		// The first long press starts selection mode and shows Compartir. Later long presses
		// toggle cells, so cell 1, pressed twice, ends unselected.
		pulsarLargo(celdas.getChildAt(0));
		assertFalse(compartir(grid).isEmpty());
		pulsarLargo(celdas.getChildAt(2));
		pulsarLargo(celdas.getChildAt(1));
		pulsarLargo(celdas.getChildAt(1));
		assertTrue(seleccionada(celdas.getChildAt(0)));
		assertFalse(seleccionada(celdas.getChildAt(1)));
		assertTrue(seleccionada(celdas.getChildAt(2)));

		List<ArrayList<String>> enviadas = new ArrayList<ArrayList<String>>();
		((Instrumentation) ReflectionHelpers.getField(grid, "mInstrumentation")).addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				enviadas.add(new ArrayList<String>(intent.getStringArrayListExtra("Lista_Fotos_Compartir")));
				return null;
			}
		});
		compartir(grid).get(0).performClick();
		Intent envio = shadowOf(grid).getNextStartedActivity();
		assertEquals(ComunidadesActivity.class.getName(), envio.getComponent().getClassName());
		// Cells 0 and 2 send mini2 and mini4, the thumbnails of that gallery's first and third
		// photos.
		assertEquals(Arrays.asList("http://localhost:8765/img/mini2.png", "http://localhost:8765/img/mini4.png"),
				enviadas.get(0));
		assertEquals("Las imágenes de la semana", envio.getStringExtra("titulo"));
		// Sharing ends selection mode: Compartir is no longer shown and cell 0 loses its
		// highlight.
		assertTrue(compartir(grid).isEmpty());
		assertFalse(seleccionada(celdas.getChildAt(0)));

		// A new long press starts a fresh selection of cell 1 alone, shared as mini3.
		pulsarLargo(celdas.getChildAt(1));
		compartir(grid).get(0).performClick();
		assertEquals(Arrays.asList("http://localhost:8765/img/mini3.png"), enviadas.get(1));
	}

	private static ArrayList<View> compartir(GalleryGridActivity grid) {
		// Runs 500 ms of clock first, then keeps only shown views found by text or content
		// description. An empty list therefore means no Compartir is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ArrayList<View> vistas = new ArrayList<View>();
		grid.getWindow().getDecorView().findViewsWithText(vistas, "Compartir",
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		vistas.removeIf(v -> !v.isShown());
		return vistas;
	}

	private static boolean seleccionada(View celda) {
		return celda.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) celda.getBackground()).getColor() == celda.getResources().getColor(R.color.white_transparent);
	}

	private static void pulsarLargo(View vista) {
		int[] xy = new int[2];
		vista.getLocationInWindow(xy);
		float x = xy[0] + vista.getWidth() / 2f, y = xy[1] + vista.getHeight() / 2f;
		View raiz = vista.getRootView();
		long t = SystemClock.uptimeMillis();
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding DOWN for 1000 ms of clock passes the long-press timeout, so the long click fires
		// before the UP is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
