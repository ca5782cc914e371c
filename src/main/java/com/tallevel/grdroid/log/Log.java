package com.tallevel.grdroid.log;

/**
 * Fachada de bit&aacute;cora de la librer&iacute;a sobre android.util.Log. A diferencia de
 * android.util.Log acepta mensajes nulos (p. ej. e.getMessage()): se registran como "null".
 */
public final class Log {

	private Log() {
	}

	/**
	 * String.valueOf turns a null message into "null"; android.util.Log throws on a null message.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Same null handling as d(), so e.getMessage() can be passed directly.
	 */
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}
}
