package com.tallevel.grdroid.utilerias;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorrezo.lorrezo.infostats.InfoStats;
import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;

/**
 * Datos del dispositivo y de la app. Los identificadores los arma InfoStats de la app, con el
 * contexto de la librer&iacute;a (Variables.getContext()).
 */
public final class InfoGR {

	private static final String TAG = "InfoGR";

	private InfoGR() {
	}

	/**
	 * ID de 27 caracteres a partir del ID del dispositivo (telefon&iacute;a o ANDROID_ID) y el
	 * modelo. Sin ID disponible se usa "" (queda relleno de ceros).
	 */
	public static String CreateDeviceID() {
		// The id comes from the app's InfoStats, built with the library context, so both produce
		// the same id for a device.
		return CreateDeviceID(InfoStats.getADID(Variables.getContext()), getModel());
	}

	/**
	 * Both overloads delegate, so an id from given values matches the one built from the device's
	 * own values.
	 */
	public static String CreateDeviceID(String id, String modelo) {
		return InfoStats.createDeviceID(id, modelo);
	}

	/**
	 * ID de 27 caracteres a partir de la MAC, o "NOTGET".
	 */
	public static String CreateDeviceID2() {
		return InfoStats.createDeviceID2(Variables.getContext());
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * User agent HTTP del sistema.
	 */
	public static String getUserAgent() {
		// The system's http.agent property; if it is not set, e.g. "Android 10".
		return System.getProperty("http.agent", "Android " + Build.VERSION.RELEASE);
	}

	/**
	 * versionName del paquete de la app; "" si no se puede leer.
	 */
	public static String getVersionName() {
		Context ctx = Variables.getContext();
		try {
			// A versionName missing from the manifest is returned as null, not "".
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getVersionName() NameNotFoundException: " + e.getMessage());
		}
		return "";
	}
}
