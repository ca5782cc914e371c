package com.tallevel.grdroid.storage;

import android.content.Context;

import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.conexion.HttpGetResponse;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Archivos de la app en la cach&eacute; externa: im&aacute;genes descargadas y los templates
 * HTML de los art&iacute;culos.
 */
public final class ExternalStorage {

	private static final String TAG = "ExternalStorage";

	private ExternalStorage() {
	}

	/**
	 * Directorio de cach&eacute; externa de la app m&aacute;s el directorio de la librer&iacute;a
	 * (storage_directory de libreriaCompleta), terminado en separador. Se crea si no existe.
	 */
	public static String getExternalStoragePath(Context ctx) {
		File dir = ctx.getExternalCacheDir();
		// hasContext() comes first, so this works before GRDroid has a context; files then go
		// straight into the cache directory.
		if (GRDroid.hasContext() && !Utilities.isNullorEmpty(Variables.getStorageDirectory()))
			dir = new File(dir, Variables.getStorageDirectory());
		// mkdirs() returning false for an existing directory is fine.
		dir.mkdirs();
		// Ends in a separator because callers append the file name directly, e.g. ".../cache/dir/"
		// + "a.jpg".
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Abre el archivo de la ruta dada; null si no existe.
	 */
	public static InputStream getFile(String ruta) {
		try {
			// Returns null instead of throwing; callers must check for it.
			return new FileInputStream(ruta);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Lee un template guardado por saveArticleTemplate; "" si no existe o no se puede leer.
	 */
	public static String readTemplateSD(String nombre, Context ctx) {
		File archivo = new File(getExternalStoragePath(ctx) + nombre);
		try {
			// The size is taken before opening. A missing file gives 0 here and
			// FileNotFoundException below, so "" is returned.
			byte[] datos = new byte[(int) archivo.length()];
			FileInputStream in = new FileInputStream(archivo);
			try {
				int leidos = 0;
				while (leidos < datos.length) {
					int n = in.read(datos, leidos, datos.length - leidos);
					// The file got shorter after length(): the rest of the array stays zero and is
					// decoded as NUL characters.
					if (n < 0)
						break;
					leidos += n;
				}
			} finally {
				in.close();
			}
			return new String(datos, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "readTemplateSD() IOException " + nombre + ": " + e.getMessage());
		}
		return "";
	}

	/**
	 * Descarga los templates del art&iacute;culo y los guarda con los nombres que lee
	 * ViewPagerAdapter (strings nombre_archivo_header y nombre_archivo_body de la app). La
	 * primera l&iacute;nea del body es la lista de tokens: executeInputStreamBuffer la guarda en
	 * las preferencias "Html" y no la incluye en el texto. Una descarga vac&iacute;a no
	 * sobreescribe el template guardado antes.
	 */
	public static void saveArticleTemplate(String urlHeader, String urlBody) {
		Context ctx = Variables.getContext();
		String nombreHeader = ctx.getString(com.lorrezo.gr_tabascohoy.R.string.nombre_archivo_header);
		String nombreBody = ctx.getString(com.lorrezo.gr_tabascohoy.R.string.nombre_archivo_body);

		// Both downloads run on the calling thread, header first. Only the body call passes true,
		// which is the one whose first line holds the tokens.
		StringBuilder header = new HttpGetResponse(urlHeader).executeInputStreamBuffer(urlHeader, ctx, false, "header");
		StringBuilder body = new HttpGetResponse(urlBody).executeInputStreamBuffer(urlBody, ctx, true, "body");

		String ruta = getExternalStoragePath(ctx);
		// An empty download leaves the file from the last successful download in place.
		if (header.length() > 0)
			writeFileToDisk(header.toString().getBytes(StandardCharsets.UTF_8), ruta, nombreHeader);
		if (body.length() > 0)
			writeFileToDisk(body.toString().getBytes(StandardCharsets.UTF_8), ruta, nombreBody);
	}

	/**
	 * Descarga la imagen de url y la guarda como nombre en la cach&eacute; externa. Si la copia
	 * falla se borra el archivo incompleto.
	 */
	public static void savePhotoToExternalStorage(String url, String nombre, Context ctx) throws IOException {
		InputStream in = new HttpGetResponse(url).executeImageRequest(url);
		if (in == null)
			throw new IOException("Sin respuesta: " + url);
		File archivo = new File(getExternalStoragePath(ctx) + nombre);
		OutputStream out = new FileOutputStream(archivo);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Closed before delete so no descriptor stays open on the removed file; the second
			// close in finally does no harm.
			out.close();
			archivo.delete();
			throw e;
		} finally {
			out.close();
			// The download stream is closed on every path, including a failed copy.
			in.close();
		}
	}

	/**
	 * Escribe los bytes en ruta + nombre; ruta debe terminar en separador.
	 */
	public static void writeFileToDisk(byte[] datos, String ruta, String nombre) {
		try {
			// Overwrites an existing file. Failures are only logged, so callers cannot tell that
			// nothing was written.
			OutputStream out = new FileOutputStream(ruta + nombre);
			try {
				out.write(datos);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "writeFileToDisk() IOException " + ruta + nombre + ": " + e.getMessage());
		}
	}
}
