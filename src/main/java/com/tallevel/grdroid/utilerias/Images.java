package com.tallevel.grdroid.utilerias;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Utiler&iacute;as de im&aacute;genes.
 */
public final class Images {

	private Images() {
	}

	/**
	 * Escala el bitmap a ancho x alto. Con enDp en true las medidas vienen en dp y se pasan a
	 * pixeles con la densidad de la pantalla de ctx; en false ya vienen en pixeles.
	 */
	public static Bitmap ResizeImage(Bitmap imagen, int ancho, int alto, boolean enDp, Context ctx) {
		if (enDp) {
			float densidad = ctx.getResources().getDisplayMetrics().density;
			// Rounded, not truncated: 33 dp at density 1.5 gives 50 px, not 49.
			ancho = Math.round(ancho * densidad);
			alto = Math.round(alto * densidad);
		}
		// filter true uses bilinear filtering, which gives smoother results when scaling.
		return Bitmap.createScaledBitmap(imagen, ancho, alto, true);
	}
}
