/*
 * Checks ExternalStorage against the local HTTP server on port 8765, which serves the files under
 * stubs/server/data. Downloaded templates must equal those files with their line breaks removed,
 * and photos must match them byte for byte. Libreria is started inside the test and shut down
 * after it.
 */
package com.tallevel.grdroid.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import com.tallevel.grdroid.Libreria;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalStorageTest {

	/**
	 * This path is relative to the working directory, so the expected files resolve only when the
	 * tests run from the folder that holds stubs.
	 */
	private static final String DATOS = "stubs/server/data/";

	/**
	 * Runs after each test, even a failing one, so Libreria's started state does not carry into
	 * the next test.
	 */
	@After
	public void apagar() {
		Libreria.apagar();
	}

	@Test
	public void savedTemplatesAndPhotosReadBackFromTheExternalCache() throws IOException {
		Libreria.iniciar(false, false, false);
		Application app = RuntimeEnvironment.getApplication();

		ExternalStorage.saveArticleTemplate("http://localhost:8765/header.html", "http://localhost:8765/body.html");

		// Lines are joined with no separator, so the expected template is the file with its line
		// breaks stripped.
		List<String> header = Files.readAllLines(Paths.get(DATOS + "header.html"), StandardCharsets.UTF_8);
		assertEquals(String.join("", header), ExternalStorage.readTemplateSD("header.html", app));
		List<String> body = Files.readAllLines(Paths.get(DATOS + "body.html"), StandardCharsets.UTF_8);
		// The first line of body.html is left out of the saved template; it goes to the Html
		// preferences under Tokens instead.
		assertEquals(String.join("", body.subList(1, body.size())), ExternalStorage.readTemplateSD("body.html", app));
		assertEquals(body.get(0), app.getSharedPreferences("Html", 0).getString("Tokens", null));

		ExternalStorage.savePhotoToExternalStorage("http://localhost:8765/img/foto4.png", "foto4", app);
		assertArrayEquals(Files.readAllBytes(Paths.get(DATOS + "img/foto4.png")),
				Files.readAllBytes(Paths.get(ExternalStorage.getExternalStoragePath(app) + "foto4")));

		try {
			// The test expects nothing to answer on port 9. Saving must throw IOException and
			// leave no file named rota behind.
			ExternalStorage.savePhotoToExternalStorage("http://localhost:9/foto.png", "rota", app);
			fail("a photo that cannot be downloaded was saved");
		} catch (IOException e) {
			assertFalse(new File(ExternalStorage.getExternalStoragePath(app) + "rota").exists());
		}
		// A template that was never saved reads back as an empty string, not null or an exception.
		assertEquals("", ExternalStorage.readTemplateSD("no-existe.html", app));
	}
}
