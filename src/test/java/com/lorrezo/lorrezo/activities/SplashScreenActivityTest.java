/*
 * Robolectric tests of the splash screen's start-up. It registers the device, downloads the
 * config, the ad config and the sections into preferences, and reacts to version alerts. When a
 * stage or the connection fails it shows a failure dialog with retry or cancel. Most tests serve
 * an editable copy of the sample data, hide a file by renaming it to .bak or rewrite config.xml,
 * then open a fresh splash and wait for the next started activity or a dialog. The alerta and
 * fallo helpers take the previous dialog so an old one is never taken for the new one.
 */
package com.lorrezo.lorrezo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.tallevel.grdroid.grid.GRID;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	/**
	 * Directory of the copied sample data, set only by servirCopia; while it is null the After
	 * hook leaves the server as it is.
	 */
	private Path datos;

	@After
	public void restaurarServidor() {
		if (datos != null)
			AppRunner.servir(null);
	}

	@Test
	public void launchRegistersTheDeviceStoresConfigAdsAndSectionsAndOpensTheMainScreen() {
		MainActivity main = AppRunner.lanzar();
		Context ctx = RuntimeEnvironment.getApplication();

		// The stored device id must read GR followed by eight digits once registration finishes.
		assertTrue(AppRunner.esperar(() -> GRID.getStoredGRID().matches("GR\\d{8}"), 10000));
		assertEquals("http://localhost:8765/secciones.xml",
				Prefs.getConfigItem(R.string.config_pathSecciones, R.string.preferences_app_id, ctx));
		assertEquals("Contacto", Prefs.getConfigItem(R.string.config_menu_i2, R.string.preferences_app_id, ctx));
		assertTrue(Prefs.getAdsConfigItem(R.string.config_ad_listview_portada, R.string.preferences_ads_app_id, ctx));
		assertFalse(Prefs.getAdsConfigItem(R.string.config_ad_splash_fondo, R.string.preferences_ads_app_id, ctx));
		List<String> nombres = new ArrayList<String>();
		for (Seccion seccion : GlobalInfo.getListaSecciones(ctx))
			nombres.add(seccion.getNombre());
		// Section names must come back in feed order, with nothing extra.
		assertEquals(List.of("Portada", "Local", "Deportes", "Elecciones"), nombres);
		// The stored items of the current section, whose last item is its feed address.
		assertEquals(List.of("1", "1", "1", "4", "http://localhost:8765/notas/portada.xml"),
				List.of(Prefs.getSeccionItems(R.string.datos_seccion, ctx)));
		assertFalse(main.isFinishing());
	}

	/**
	 * Walks through the version alert kinds on one data copy. Tipo 1 warns and still goes on after
	 * offering the store. Tipo 2 ends the app. Tipo 3 is shown only once. Tipo 4 has no alert of
	 * its own. The update notification is posted only when the served app_version is newer and
	 * habilitar_update is 1.
	 */
	@Test
	public void configAlertForThisVersionShowsByTipoAndANewerVersionPostsTheUpdateNotice() throws IOException {
		servirCopia();
		Context ctx = RuntimeEnvironment.getApplication();
		NotificationManager notificaciones = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// The message shown is the num 1.0 entry's, so the 1.0.0 entry does not count as a match
		// here.
		config("1.1", "1", "<version num=\"1.0\" tipo=\"1\">Hay una versión nueva.</version>"
				+ "<version num=\"1.0.0\" tipo=\"2\">Otra.</version>");
		SplashScreenActivity splash = abrir();
		AlertDialog alerta = alerta(null);
		assertEquals("Hay una versión nueva.", shadowOf(alerta).getMessage().toString());
		List<Notification> avisos = shadowOf(notificaciones).getAllNotifications();
		assertEquals(1, avisos.size());
		assertEquals("Instala la nueva versión!", shadowOf(avisos.get(0)).getContentText().toString());
		// Positive first opens the store page by ACTION_VIEW, and the splash then still goes on to
		// MainActivity.
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent tienda = AppRunner.siguiente(splash, 5000);
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.lorrezo.gr_tabascohoy", tienda.getDataString());
		assertEquals(MainActivity.class.getName(), AppRunner.siguiente(splash, 30000).getComponent().getClassName());

		// With tipo 2, accepting finishes the splash without starting anything. With the same
		// app_version and habilitar_update 0, the notification count stays at one.
		config("1.0", "0", "<version num=\"1.0\" tipo=\"2\">Esta versión ya no funciona.</version>");
		splash = abrir();
		alerta = alerta(alerta);
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.esperar(splash::isFinishing, 2000));
		assertNull(AppRunner.siguiente(splash, 3000));
		assertEquals(1, shadowOf(notificaciones).getAllNotifications().size());

		// Tipo 3: after it is accepted once, a second launch with the same config shows no new
		// alert and goes straight on.
		config("1.0", "0", "<version num=\"1.0\" tipo=\"3\">Aviso único.</version>");
		splash = abrir();
		alerta = alerta(alerta);
		assertEquals("Aviso único.", shadowOf(alerta).getMessage().toString());
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(AppRunner.siguiente(splash, 30000));
		splash = abrir();
		assertNotNull(AppRunner.siguiente(splash, 30000));
		assertEquals(alerta, ShadowAlertDialog.getLatestAlertDialog());

		config("1.0", "0", "<version num=\"1.0\" tipo=\"4\">Otro aviso.</version>");
		assertNotNull("a tipo without its own alert goes on", AppRunner.siguiente(abrir(), 30000));
		assertEquals(alerta, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineStartShowsTheNoConnectionDialogAndAceptarCloses() {
		ConnectivityManager conexiones = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the one-button variant of the dialog appears, and Aceptar just
		// closes the splash.
		shadowOf(conexiones).setActiveNetworkInfo(null);
		SplashScreenActivity splash = abrir();
		AlertDialog dialogo = fallo(splash, null);
		assertEquals("No hay conexión a Internet. Verifica tu conexión e intenta más tarde.",
				shadowOf(dialogo).getMessage().toString());
		assertEquals("Aceptar", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.esperar(splash::isFinishing, 2000));
	}

	/**
	 * Fails each stage in turn and checks that Reintentar repeats only that stage. It then checks
	 * that an empty sections feed fails cleanly, and that a failed retry followed by Cancelar
	 * closes the app.
	 */
	@Test
	public void aFailedStageShowsTheRetryDialogAndReintentarRepeatsOnlyThatStage() throws IOException {
		servirCopia();
		// Stages in download order; the inner loops depend on this order.
		String[] etapas = { "config.xml", "ads_config.xml", "secciones.xml" };
		for (int i = 0; i < etapas.length; i++) {
			esconder(etapas[i]);
			SplashScreenActivity splash = abrir();
			AlertDialog dialogo = fallo(splash, null);
			assertEquals("Tabasco Hoy", shadowOf(dialogo).getTitle().toString());
			assertEquals("Ocurrió un error al descargar la información. ¿Deseas reintentar?",
					shadowOf(dialogo).getMessage().toString());
			// Back must leave the dialog showing, so the user has to choose a button.
			dialogo.onBackPressed();
			assertTrue(dialogo.isShowing());
			// Before the retry the failed file comes back and each earlier stage's file is hidden.
			// MainActivity can then open only if the retry repeats this stage alone: for i = 2,
			// config.xml and ads_config.xml are both missing during the retry.
			mostrar(etapas[i]);
			for (int j = 0; j < i; j++)
				esconder(etapas[j]);
			assertEquals("Reintentar", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent main = AppRunner.siguiente(splash, 30000);
			assertEquals(etapas[i], MainActivity.class.getName(), main.getComponent().getClassName());
			for (int j = 0; j < i; j++)
				mostrar(etapas[j]);
		}

		// a feed without sections fails the stage; an uncaught exception would end the app on a device
		Files.writeString(datos.resolve("secciones.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<secciones>\n</secciones>\n");
		List<Throwable> caidas = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler manejador = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected while the empty feed is handled. The previous
		// handler is put back in finally so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> caidas.add(e));
		try {
			fallo(abrir(), null);
			AppRunner.tareas(10000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(manejador);
		}
		// Comparing the list's text with [] puts any caught exception into the failure message.
		assertEquals("[]", caidas.toString());
		esconder("secciones.xml");
		SplashScreenActivity splash = abrir();
		AlertDialog dialogo = fallo(splash, null);
		// The retry runs with a null data source, so it fails again and fallo must find a dialog
		// other than the first.
		AppRunner.servir(null);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogo = fallo(splash, dialogo);
		assertEquals("Cancelar", dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.esperar(splash::isFinishing, 2000));
		assertNull(AppRunner.siguiente(splash, 2000));
	}

	/**
	 * A failure dialog kept across recreation must answer the new splash: cancelling finishes the
	 * new activity, and the old one stays open.
	 */
	@Test
	public void theFailureDialogKeptAcrossARecreationAnswersTheNewSplash() throws IOException {
		servirCopia();
		esconder("secciones.xml");
		AppRunner.dispositivo();
		ActivityController<SplashScreenActivity> control = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity vieja = control.get();
		fallo(vieja, null);
		mostrar("secciones.xml");
		SplashScreenActivity nueva = control.recreate().get();
		fallo(nueva, null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRunner.esperar(nueva::isFinishing, 2000));
		assertFalse("the old splash got the answer", vieja.isFinishing());
	}

	@Test
	public void backingOutWhileItLoadsOpensNothingAndFreesTheTaskQueue() {
		AppRunner.server();
		AppRunner.dispositivo();
		ActivityController<SplashScreenActivity> control = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity splash = control.get();
		splash.onBackPressed();
		control.pause().stop().destroy();
		Context ctx = RuntimeEnvironment.getApplication();
		// The start-up download still completes after the splash is destroyed, as the stored
		// sections show, but it starts no activity.
		assertTrue(AppRunner.esperar(() -> !GlobalInfo.getListaSecciones(ctx).isEmpty(), 30000));
		assertNull(AppRunner.siguiente(splash, 3000));
		// A do-nothing task must finish within five seconds. AsyncTask.execute runs tasks one at a
		// time on the serial executor, so a start-up task left stuck would hold the probe back.
		AsyncTask<Object, Object, Object> sonda = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}.execute();
		assertTrue(AppRunner.esperar(() -> sonda.getStatus() == AsyncTask.Status.FINISHED, 5000));
	}

	private static SplashScreenActivity abrir() {
		AppRunner.dispositivo();
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	/** The app's alert dialog shown after the given one. */
	private static AlertDialog alerta(AlertDialog anterior) {
		// The wait's result is not used; the assertion after it reports a timeout.
		AppRunner.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alerta != anterior && alerta.isShowing());
		return alerta;
	}

	/** The download-failure dialog that the splash shows after the given one. */
	private static AlertDialog fallo(SplashScreenActivity splash, AlertDialog anterior) {
		// A one-element array lets the lambda hand back the dialog it found. The fragment is
		// looked up by tag on each poll because it may not have been added yet.
		AlertDialog[] dialogo = new AlertDialog[1];
		AppRunner.esperar(() -> {
			DialogFragment fragmento = (DialogFragment) splash.getSupportFragmentManager()
					.findFragmentByTag("DownloadFailureDialog");
			dialogo[0] = fragmento == null ? null : (AlertDialog) fragmento.getDialog();
			return dialogo[0] != null && dialogo[0] != anterior && dialogo[0].isShowing();
		}, 60000);
		assertTrue("no failure dialog", dialogo[0] != null && dialogo[0] != anterior);
		return dialogo[0];
	}

	/** Serves a copy of the sample data with no splash ad. */
	private void servirCopia() throws IOException {
		datos = AppRunner.copiaDatos();
		Files.delete(datos.resolve("ad/full.html"));
		AppRunner.servir(datos);
	}

	private void config(String appVersion, String habilitarUpdate, String versiones) throws IOException {
		// Always starts from the unchanged sample config, so each call replaces the previous one.
		// It swaps the first app_version and habilitar_update values and the whole versiones
		// block; (?s) lets .* cross line breaks.
		String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/config.xml")), "UTF-8")
				.replaceFirst("<app_version>[^<]*", "<app_version>" + appVersion)
				.replaceFirst("<habilitar_update>[^<]*", "<habilitar_update>" + habilitarUpdate)
				.replaceFirst("(?s)<versiones>.*</versiones>", "<versiones>" + versiones + "</versiones>");
		Files.write(datos.resolve("config.xml"), config.getBytes("UTF-8"));
	}

	private void esconder(String archivo) throws IOException {
		// Files.move fails if the .bak target already exists, so mostrar must undo this before the
		// same file is hidden again.
		Files.move(datos.resolve(archivo), datos.resolve(archivo + ".bak"));
	}

	private void mostrar(String archivo) throws IOException {
		Files.move(datos.resolve(archivo + ".bak"), datos.resolve(archivo));
	}
}
