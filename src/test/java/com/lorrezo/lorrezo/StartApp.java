package com.lorrezo.lorrezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against the news-server stand-in and prints what the user
 * sees on the main screen: `mvn -q test -Dtest=StartApp` (not part of the plain test run).
 * Screenshots go to target/start-main.png and target/start-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		// Waits up to 30 s for the front page to have rows, so the first screenshot shows a loaded
		// page.
		AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0, 30000);
		dejarCorrer();
		AppRunner.captura(main, "start-main.png");

		CharSequence titulo = main.getSupportActionBar().getTitle();
		System.out.println("== Action bar: " + (titulo != null ? titulo : "(logo)"));
		System.out.println("== Side menu");
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expListView);
		ExpandableListAdapter grupos = menu.getExpandableListAdapter();
		for (int g = 0; g < grupos.getGroupCount(); g++) {
			System.out.println("[" + grupos.getGroup(g) + "]");
			for (int c = 0; c < grupos.getChildrenCount(g); c++)
				System.out.println("   " + grupos.getChild(g, c));
		}
		System.out.println("== Front page");
		ListAdapter filas = lista.getAdapter();
		for (int i = 0; i < filas.getCount(); i++) {
			// A null convertView builds a fresh row for every position, so rows off screen are
			// printed too.
			View fila = filas.getView(i, null, lista);
			System.out.println(i + ": " + texto(fila, R.id.seccion) + " | " + texto(fila, R.id.titulo)
					+ " | " + texto(fila, R.id.resumen));
		}
		// The menu is toggled before the second screenshot, start-menu.png.
		main.toggle();
		dejarCorrer();
		AppRunner.captura(main, "start-menu.png");
	}

	/** Lets the clock run for about two seconds, so that delayed work (Picasso's images) lands. */
	private static void dejarCorrer() {
		// Ten rounds of 200 ms advance the main looper clock by 2 s in all.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The condition is never true, so every round spends the full 100 ms of esperar,
			// giving background threads real time between clock steps.
			AppRunner.esperar(() -> false, 100);
		}
	}

	private static String texto(View fila, int id) {
		View vista = fila.findViewById(id);
		// Any row without a TextView under that id is printed as (anuncio).
		return vista instanceof TextView ? ((TextView) vista).getText().toString() : "(anuncio)";
	}
}
