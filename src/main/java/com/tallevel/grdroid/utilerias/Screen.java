package com.tallevel.grdroid.utilerias;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.tallevel.grdroid.Variables;

/**
 * Medidas de la pantalla en pixeles, seg&uacute;n la orientaci&oacute;n actual.
 */
public final class Screen {

	private Screen() {
	}

	private static DisplayMetrics getMetrics(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics() gives the area available to apps, which can be smaller than the physical
		// panel when system bars are excluded.
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int getWidth(Context ctx) {
		return getMetrics(ctx).widthPixels;
	}

	public static int getHeight(Context ctx) {
		return getMetrics(ctx).heightPixels;
	}

	/**
	 * Resoluci&oacute;n "anchoxalto" con el contexto de la librer&iacute;a, p. ej. "720x1280".
	 */
	public static String getResolucion() {
		Context ctx = Variables.getContext();
		// Width and height swap with rotation: "720x1280" in portrait becomes "1280x720" in
		// landscape.
		return getWidth(ctx) + "x" + getHeight(ctx);
	}

	/**
	 * Misma regla que GlobalInfo.isTablet de la app (pantallas large y xlarge).
	 */
	public static boolean isTablet(Context ctx) {
		return GlobalInfo.isTablet(ctx);
	}
}
