package com.tallevel.grdroid.grid;

import android.content.Context;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identificador &uacute;nico de la instalaci&oacute;n: un UUID aleatorio que se crea una vez y
 * se guarda en el archivo INSTALLATION, dentro del directorio de instalaci&oacute;n de la
 * librer&iacute;a (install_directory de libreriaCompleta) bajo los archivos internos de la app.
 */
public class GRIDInstallation {

	/**
	 * Tag for this class's log lines.
	 */
	private static final String TAG = "GRIDInstallation";
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Cached for the life of the process; stays null until a read succeeds.
	 */
	private static String sID = null;

	private GRIDInstallation() {
	}

	/**
	 * Synchronized so two first callers in one process cannot both write the file with different
	 * UUIDs.
	 */
	public static synchronized String id() {
		if (sID == null) {
			Context ctx = Variables.getContext();
			File dir = ctx.getFilesDir();
			// An empty or null install directory keeps the file directly under getFilesDir().
			if (!Utilities.isNullorEmpty(Variables.getInstallDirectory()))
				dir = new File(dir, Variables.getInstallDirectory());
			File installation = new File(dir, INSTALLATION);
			try {
				// The file is written only when missing, so the id survives restarts for as long
				// as the file does.
				if (!installation.exists()) {
					dir.mkdirs();
					writeInstallationFile(installation);
				}
				// Read back even right after writing, so the id returned is always the file's
				// content (36 characters for a UUID).
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				// sID stays null: this call returns null and the next call tries again.
				Log.e(TAG, "id() IOException: " + e.getMessage());
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			// The whole file is the id; no trimming, so any extra bytes in the file become part of
			// it.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
