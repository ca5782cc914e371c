package com.tallevel.grdroid.imagenes;

import android.os.Build;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Screen;

public final class ImageUtilities {

	//Prevent init
	private ImageUtilities(){  }
	
	
	private static final String TAG = "ImageUtilities";
	
	/**
	 * Metodo que genera la ruta del ImageTransformer
	 */
	public static String generateImageTransformerURL(String imgURL, int alto, int ancho, boolean esCarton){
		 // Cartoon images get a 1.5 screen multiplier; all others get 1.3.
		 return (esCarton ?
				 generateImageTransformerURL(imgURL, alto, ancho, 1.5) : 
					 generateImageTransformerURL(imgURL, alto, ancho, 1.3));
	}
	
	private static String generateImageTransformerURL(String imgURL, int alto, int ancho, double factor){
		String urlImageTransformer = getPathImgTransformer();
		final int altoPantalla = Screen.getHeight(Variables.getContext());
		final int anchoPantalla = Screen.getWidth(Variables.getContext());
		String newUrl = (urlImageTransformer +"?img="+ imgURL);
		newUrl = concatenaAltoAncho(newUrl, alto, ancho);
	 	
	 	//Se realiza una optimizacion en la imagen cuando el ancho o alto pedido
	 	//excede la resolucion del dispositivo por el factor dado (o no se indica tam).
	 	//Entonces se toma como max el Alto y Ancho actual por el factor.
	 	//Solo en dispositivos con SDK <= 10.
	 	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && 
	 			(alto > (altoPantalla * factor) ||
	 			 ancho > (anchoPantalla * factor) ||
	 			 (alto + ancho) == 0 )) {
	 		Log.e(TAG, "optimizar imagen | ("+ alto +" x "+ ancho +") a resolucion "+
	 					altoPantalla +"x"+ anchoPantalla +" se optimizara la img: "+ imgURL);
	 		newUrl = concatenaAltoAncho(urlImageTransformer +"?img="+ imgURL, 
	 				(int) (altoPantalla * factor), (int) (anchoPantalla * factor));
	 		Log.v(TAG, "se optimizo la img: "+ newUrl);
	 	}
		
		 // With no configured transformer path, the raw image URL is returned unchanged, whatever
		 // clamping was done above.
		 if (urlImageTransformer.length() == 0)
			newUrl = imgURL;
		return newUrl;
	}
	
	/**
	 * Metodo en el cual se genera el alto y ancho, 
	 * para el control de las imagenes.
	 */
	private static String concatenaAltoAncho(String imgURL, final int alto, final int ancho){
		// Zero means unconstrained, so that parameter is omitted. Parameters start with & because
		// the caller has already added ?img=.
		String newUrl = imgURL;
		if (alto != 0)
            newUrl += "&maxheight="+ alto;
		if (ancho != 0)
            newUrl += "&maxwidth="+ ancho;
		return newUrl;
	}
	
	/**
	 * Obtiene de las preferencias el pathImgTransformer
	 * @return <code>String</code> con la ruta del ImgTransformer
	 */
	public static String getPathImgTransformer(){
		return Variables.getContext().getSharedPreferences("GR_PREF_AUTH",0)
				.getString("path_imgTransformer", "");
	}
}
