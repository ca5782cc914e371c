/*
 * Inflates every layout from the app's own res/layout* folders with the app theme, once in the
 * default configuration and once as an xlarge landscape tablet, collecting failures instead of
 * stopping at the first. It then checks that nothing failed, that the inflate count matches the
 * unqualified layout folder, and that the tablet-landscape main screen contains fragment_lista.
 */
package com.lorrezo.gr_tabascohoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void cadaLayoutDeLaAppSeInflaConElTemaDeLaApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Configuration tabletaHorizontal = new Configuration(app.getResources().getConfiguration());
		// Clears only the size bits of screenLayout before setting XLARGE, so its other flags keep
		// the app's values.
		tabletaHorizontal.screenLayout = (tabletaHorizontal.screenLayout & ~Configuration.SCREENLAYOUT_SIZE_MASK)
				| Configuration.SCREENLAYOUT_SIZE_XLARGE;
		tabletaHorizontal.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Context[] contextos = { new ContextThemeWrapper(app, R.style.AppTheme),
				new ContextThemeWrapper(app.createConfigurationContext(tabletaHorizontal), R.style.AppTheme) };

		List<String> fallas = new ArrayList<String>();
		int inflados = 0;
		for (Field campo : R.layout.class.getFields()) {
			if (!deLaApp(campo.getName()))
				continue;
			for (Context contexto : contextos) {
				try {
					assertTrue(LayoutInflater.from(contexto).inflate(campo.getInt(null), new FrameLayout(contexto), false) != null);
					inflados++;
				} catch (Throwable t) {
					// Records the layout name with the orientation number, so one layout's
					// failures in the two contexts stay apart.
					fallas.add(campo.getName() + " (" + contexto.getResources().getConfiguration().orientation + "): " + t);
				}
			}
		}
		assertEquals(new ArrayList<String>(), fallas);
		// Each layout that deLaApp accepts is inflated twice, so this holds only when the app's
		// layout count equals the file count of the unqualified res/layout folder.
		assertEquals(2 * new File("src/main/res/layout").list().length, inflados);
		assertTrue("the large-land variant", LayoutInflater.from(contextos[1])
				.inflate(R.layout.activity_fa_principal, null).findViewById(R.id.fragment_lista) != null);
	}

	/** A layout of the app's own res/layout* folders, not one that the ActionBarSherlock library brings. */
	private static boolean deLaApp(String nombre) {
		for (File carpeta : new File("src/main/res").listFiles())
			if (carpeta.getName().startsWith("layout") && new File(carpeta, nombre + ".xml").isFile())
				return true;
		return false;
	}
}
