/*
 * Checks that the gzip-requesting GET helpers of HttpGetResponse return a plain, uncompressed body
 * unchanged, both as a String and as an InputStream, compared with the file the stub server
 * serves.
 */
package com.tallevel.grdroid.conexion;

import static org.junit.Assert.assertEquals;

import com.lorrezo.lorrezo.AppRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetResponseTest {

	private static final String HEADER = "http://localhost:8765/header.html";

	@Test
	public void aPlainBodyAnsweringTheGzipRequestIsReadAsItIs() throws Exception {
		AppRunner.server();
		// The expected text is read from the stub server's data directory, a path relative to the
		// working directory the tests run in.
		String texto = new String(Files.readAllBytes(Paths.get("stubs/server/data/header.html")), StandardCharsets.UTF_8);

		assertEquals(texto, new HttpGetResponse(HEADER).executeHttpGetStringCompressed());
		InputStream in = new HttpGetResponse(HEADER).executeHttpGetInputStreamCompressed();
		try {
			assertEquals(texto, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			// Closing in finally keeps a failed comparison from leaving the stream open.
			in.close();
		}
	}
}
