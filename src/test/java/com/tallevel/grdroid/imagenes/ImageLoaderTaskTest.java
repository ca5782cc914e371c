/*
 * Tests image loading. ImageLoaderTask downloads into an external-storage cache file named by the
 * md5 of the URL and loads from that file when it is already present. ImageDownloader fills a
 * batch of thumbnails and calls back when done, and ImageUtilities builds transformer URLs once
 * the config feed supplies a transformer path. Loading runs off the test thread, so results are
 * polled with AppRunner.esperar.
 */
package com.tallevel.grdroid.imagenes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.sax.RootElement;
import android.util.Xml;
import android.widget.ImageView;

import com.lorrezo.lorrezo.AppRunner;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.Libreria;
import com.tallevel.grdroid.storage.ExternalStorage;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTaskTest {

	private static final String IMG = "http://localhost:8765/img/";
	private Application app;

	@Before
	public void iniciar() {
		Libreria.iniciar(false, false, false);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void apagar() {
		Libreria.apagar();
	}

	@Test
	public void imageLoaderTaskDownloadsIntoTheExternalCacheAndLoadsFromIt() throws Exception {
		ImageView vista = new ImageView(app);
		new ImageLoaderTask().startDownload(vista, IMG + "foto1.png", app);

		assertTrue(AppRunner.esperar(() -> vista.getDrawable() != null, 10000));
		// The cache file is the storage path plus the md5 of the full URL; its bytes must match
		// the served file exactly, and its path must lie under gr_tabascohoy.
		File cache = new File(ExternalStorage.getExternalStoragePath(app) + Utilities.md5(IMG + "foto1.png"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/img/foto1.png")), Files.readAllBytes(cache.toPath()));
		assertTrue(cache.getPath(), cache.getPath().contains("gr_tabascohoy"));

		// The cache file for this URL is written here by hand, so the bitmap with a positive width
		// below comes from the cache.
		String soloEnCache = IMG + "retirada.png";
		ExternalStorage.writeFileToDisk(Files.readAllBytes(Paths.get("stubs/server/data/img/foto2.png")),
				ExternalStorage.getExternalStoragePath(app), Utilities.md5(soloEnCache));
		ImageView otra = new ImageView(app);
		new ImageLoaderTask().startDownload(otra, soloEnCache, app);

		assertTrue(AppRunner.esperar(() -> otra.getDrawable() != null, 10000));
		assertTrue(((BitmapDrawable) otra.getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void imageDownloaderFillsThumbnailsDimsMissingOnesAndCachesTheRest() throws Exception {
		Thumbnail mini = thumbnail(IMG + "mini1.png"), falta = thumbnail(IMG + "no-existe.png"), sinUrl = thumbnail(null);
		// A one-element array lets the completion lambda set a flag that the test can poll.
		boolean[] listas = new boolean[1];

		// The batch mixes an image that exists, one that does not and a thumbnail with a null URL.
		new ImageDownloader(app, new Thumbnail[] { mini, falta, sinUrl }, () -> listas[0] = true).start();

		assertTrue(AppRunner.esperar(() -> listas[0], 10000));
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/mini1.png"));
		assertArrayEquals(png, mini.getThumbnailBytes());
		assertFalse(mini.isDim());
		// A missing image gets empty bytes and is marked dim, while a found one keeps its bytes
		// and is not dim.
		assertEquals(0, falta.getThumbnailBytes().length);
		assertTrue(falta.isDim());
		File cache = new File(ExternalStorage.getExternalStoragePath(app) + Utilities.md5(IMG + "mini1.png"));
		// The cache write may finish after the callback, so the test waits until the file reaches
		// the PNG's length.
		assertTrue(AppRunner.esperar(() -> cache.length() == png.length, 5000));
	}

	@Test
	public void imageTransformerUrlScalesThroughThePathFromTheConfigFeed() throws Exception {
		String imagen = IMG + "foto3.png";
		// Without a transformer path from the config, the URL comes back unchanged.
		assertEquals(imagen, ImageUtilities.generateImageTransformerURL(imagen, 200, 300, false));

		RootElement raiz = new RootElement("config");
		// The root is handed to the library before parsing so that the path_imgTransformer element
		// is picked up.
		GRDroid.setConfigElement(raiz);
		Xml.parse(new ByteArrayInputStream("<config><path_imgTransformer>http://localhost:8765/transformer</path_imgTransformer></config>"
				.getBytes(StandardCharsets.UTF_8)), Xml.Encoding.UTF_8, raiz.getContentHandler());

		// Height 200 and width 300 give ?img=...&maxheight=200&maxwidth=300; with height 0 and
		// true as the last argument, maxheight is left out.
		assertEquals("http://localhost:8765/transformer?img=" + imagen + "&maxheight=200&maxwidth=300",
				ImageUtilities.generateImageTransformerURL(imagen, 200, 300, false));
		assertEquals("http://localhost:8765/transformer?img=" + imagen + "&maxwidth=300",
				ImageUtilities.generateImageTransformerURL(imagen, 0, 300, true));
	}

	/**
	 * A Thumbnail with only its URL set, which may be null.
	 */
	private static Thumbnail thumbnail(String url) {
		Thumbnail t = new Thumbnail();
		t.setThumbnailUrl(url);
		return t;
	}
}
