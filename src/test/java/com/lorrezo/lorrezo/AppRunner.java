package com.lorrezo.lorrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.activities.SplashScreenActivity;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as Android would: the news-server stand-in, the launcher activity, the looper
 * while background work finishes, and the activity that the app starts next.
 */
public final class AppRunner {

	private static NewsServer server;
	/**
	 * Stops this AppRunner's stand-in. Test classes in another Robolectric sandbox (another graphics
	 * mode) load an AppRunner of their own, so the one whose stand-in holds the port keeps this
	 * JVM-wide, in the system properties under PUERTO_TOMADO, where the other can stop it.
	 */
	private static Runnable parar;
	/**
	 * System properties are shared by the whole JVM, so every sandbox's AppRunner sees this key.
	 */
	private static final String PUERTO_TOMADO = "newsserver.parar";

	private AppRunner() {
	}

	/**
	 * The news-server stand-in on this machine, started once (or the one already running), and
	 * again when another sandbox's AppRunner has taken the port.
	 */
	public static NewsServer server() {
		// Compared by identity: another sandbox's tomarPuerto stores a different Runnable, and
		// then this one restarts.
		if (server == null || System.getProperties().get(PUERTO_TOMADO) != parar) {
			// Stops whoever holds the port before binding it again.
			servir(null);
			try {
				tomarPuerto(NewsServer.start(NewsServer.PUERTO));
			} catch (BindException e) {
				// another process already serves the port
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/**
	 * Runs the main looper until the condition holds; false when the time runs out. The clock moves
	 * on as it would on a device, so delayed work (Picasso's batches) lands too.
	 */
	public static boolean esperar(BooleanSupplier condicion, long milis) {
		// Bounded by the wall clock. The sleep lets background threads progress between looper
		// passes.
		long fin = System.currentTimeMillis() + milis;
		while (System.currentTimeMillis() < fin) {
			// idleFor moves the Robolectric clock on, so delayed messages run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condicion.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One last idle after time runs out, so work already posted can still satisfy the
		// condition.
		shadowOf(Looper.getMainLooper()).idle();
		return condicion.getAsBoolean();
	}

	/** The next activity that the given one starts, waiting for it. */
	public static Intent siguiente(Activity actividad, long milis) {
		final Intent[] intent = new Intent[1];
		// getNextStartedActivity() consumes the intent, so it is kept in the array once it
		// appears.
		esperar(() -> (intent[0] = shadowOf(actividad).getNextStartedActivity()) != null, milis);
		return intent[0];
	}

	/** The device's own id, which a phone always has and Robolectric leaves unset. */
	public static void dispositivo() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** Launches the app from its launcher and follows it to the visible MainActivity. */
	public static MainActivity lanzar() {
		return lanzarControl().get();
	}

	/** Saves a picture of the activity's window under target/. */
	public static void captura(Activity actividad, String nombre) {
		View vista = actividad.getWindow().getDecorView();
		// At least 1 pixel because createBitmap rejects a zero size, as happens before layout.
		int ancho = Math.max(vista.getWidth(), 1), alto = Math.max(vista.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(bitmap));
		// target/ must already exist; the path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream(new File("target", nombre))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stops the stand-in, this sandbox's or another's, and serves the given data folder on its port
	 * instead; with null it stays stopped until server() starts the sample one again.
	 */
	public static NewsServer servir(java.nio.file.Path datos) {
		// Removed first, so a second call finds nothing to stop. The cast works across sandboxes
		// because Runnable is a platform type that all of them share.
		Object otro = System.getProperties().remove(PUERTO_TOMADO);
		if (otro != null)
			((Runnable) otro).run();
		server = null;
		if (datos != null) {
			try {
				// A failed bind throws here, unlike in server(), since the given data must
				// actually be served.
				tomarPuerto(NewsServer.start(NewsServer.PUERTO, datos));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	private static void tomarPuerto(NewsServer nuevo) {
		server = nuevo;
		// The same Runnable object is stored and kept, which is what server() compares.
		parar = nuevo::stop;
		System.getProperties().put(PUERTO_TOMADO, parar);
	}

	/**
	 * Runs the main looper until the AsyncTasks on the parallel pool (AsyncTaskGR) have finished:
	 * idle at two checks in a row, as a task just handed to a worker is not counted active yet.
	 */
	public static boolean tareas(long milis) {
		// The cast holds because AsyncTask's parallel pool is a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] quietas = { 0 };
		// The counter resets whenever the pool is busy; the condition holds only on the second
		// idle check in a row.
		return esperar(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? ++quietas[0] : (quietas[0] = 0)) >= 2, milis);
	}

	/** A temporary copy of the sample data with text replaced: triples (file, old text, new text). */
	public static Path copiaDatos(String... cambios) {
		try {
			Path origen = Paths.get(NewsServer.DATOS), copia = Files.createTempDirectory("datos");
			try (Stream<Path> rutas = Files.walk(origen)) {
				// walk() lists a directory before its contents, so each folder exists before its
				// files are copied.
				for (Path p : (Iterable<Path>) rutas::iterator)
					if (Files.isDirectory(p))
						Files.createDirectories(copia.resolve(origen.relativize(p)));
					else
						Files.copy(p, copia.resolve(origen.relativize(p)));
			}
			// Arguments come in triples; a count that is not a multiple of 3 throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < cambios.length; i += 3) {
				Path f = copia.resolve(cambios[i]);
				String texto = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				// Fails if the old text is missing, so a change that no longer applies cannot pass
				// unnoticed.
				if (!texto.contains(cambios[i + 1]))
					throw new IllegalArgumentException(cambios[i] + " has no " + cambios[i + 1]);
				// Every occurrence of the old text in the file is replaced.
				Files.write(f, texto.replace(cambios[i + 1], cambios[i + 2]).getBytes(StandardCharsets.UTF_8));
			}
			return copia;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops Picasso's singleton, as a new process starts without one. The old one holds the last
	 * test's application and images, and Robolectric empties its dispatcher thread's queue between
	 * tests: a download that was waiting there to be retried then never ends, and a later request
	 * for that image waits on it instead of reaching the server. (Its shutdown would unregister a
	 * receiver from the last test's application, which Robolectric no longer knows.)
	 */
	public static void sinPicasso() {
		try {
			// Picasso's private static field; renaming it would make this throw.
			Field singleton = Picasso.class.getDeclaredField("singleton");
			singleton.setAccessible(true);
			singleton.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Like lanzar(), but hands back the controller, to recreate or pause the main screen. */
	public static ActivityController<MainActivity> lanzarControl() {
		server();
		dispositivo();
		// A new process starts on the sections group; GlobalInfo keeps it in a static field.
		GlobalInfo.setGrupoActual(0);
		// Cleared before the splash, so every image request goes through a fresh Picasso.
		sinPicasso();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The splash has up to 60 seconds to start MainActivity.
		Intent intent = siguiente(splash, 60000);
		if (intent == null)
			throw new AssertionError("the splash did not start MainActivity");
		// setup() takes the activity through create, start and resume, so it is visible.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}
}
