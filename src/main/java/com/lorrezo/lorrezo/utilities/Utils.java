package com.lorrezo.lorrezo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.GalleryActivity;
import com.lorrezo.lorrezo.fragments.DownloadFailureDialogFragment;
import com.lorrezo.lorrezo.infostats.InfoStats;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.ArticuloDetallado;
import com.lorrezo.lorrezo.objects.ArticuloFotogaleria;
import com.lorrezo.lorrezo.objects.Foto;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.views.CustomWebView;
import com.tallevel.grdroid.conexion.HttpGetResponse;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;
import com.tallevel.grdroid.utilerias.Html;
import com.tallevel.grdroid.utilerias.Images;
import com.tallevel.grdroid.utilerias.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Utilerias generales de la app (todas estaticas).
 */
public class Utils {

	private static final String TAG = "Utils";

	/*
	 * Delegados a la libreria grdroid
	 */

	/** MD5 en hexadecimal de la cadena (nombre del archivo en cache). */
	public static String md5(String s) {
		return Utilities.md5(s);
	}

	/** Reemplaza el token en el html. */
	public static void replaceToken(StringBuilder html, String token, String valor) {
		Html.replaceToken(html, token, valor);
	}

	/** Ejecuta la tarea en paralelo. */
	public static void runParallelAsyncTask(AsyncTask<Object, Object, Object> tarea) {
		AsyncTaskGR.runParallelAsyncTask(tarea);
	}

	/** Escala la imagen a ancho x alto (en dp si enDp). */
	public static Bitmap ResizeImage(Bitmap bitmap, int ancho, int alto, boolean enDp, Context ctx) {
		return Images.ResizeImage(bitmap, ancho, alto, enDp, ctx);
	}

	/*
	 * Version de la app
	 */

	/** versionName instalado, "" si no se puede leer. */
	public static String getVersionName(Context ctx) {
		String version = "";
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getVersionName() " + e.getMessage());
		}
		// A missing package and a null versionName both end as "", so this never returns null.
		return version == null ? "" : version;
	}

	/**
	 * Same value as getVersionName.
	 */
	public static String getAppVersion(Context ctx) {
		return getVersionName(ctx);
	}

	/*
	 * Dialogos, estadisticas y preferences
	 */

	/**
	 * Muestra el dialogo de error de descarga; tipoDescarga SIN_CONEXION (3) solo ofrece Aceptar.
	 */
	public static void showDownloadFailureDialog(FragmentActivity actividad, FragmentManager fm, int tipoDescarga) {
		String titulo = actividad.getResources().getString(R.string.app_name);
		String descripcion;
		if (tipoDescarga == DownloadFailureDialogFragment.SIN_CONEXION)
			descripcion = "No hay conexión a Internet. Verifica tu conexión e intenta más tarde.";
		else
			descripcion = "Ocurrió un error al descargar la información. ¿Deseas reintentar?";
		DownloadFailureDialogFragment dialogo = DownloadFailureDialogFragment.newInstance(titulo, descripcion, actividad, tipoDescarga);
		// Sin cancelar con back: la respuesta llega solo por los botones.
		dialogo.setCancelable(false);
		dialogo.show(fm, "DownloadFailureDialog");
	}

	/** Envia un hit de InfoStats (en paralelo). */
	public static void generaHitInfoStats(Context ctx, String idCliente, String idSeccion, String tipoSeccion,
			String plazaSeccion, String idElemento, String titElemento, String ligaElemento) {
		runParallelAsyncTask(new InfoStats(ctx, idCliente, idSeccion, tipoSeccion, plazaSeccion, idElemento, titElemento, ligaElemento));
	}

	/**
	 * Codigo de elemento de InfoStats para un articulo: su tipo (1 nota, 2 video, 3 fotogaleria,
	 * 4 audio, 7 web). La portada usa 19.
	 */
	public static int generaTipoArticuloInfoStats(int tipo) {
		// Returns tipo unchanged because the InfoStats code equals the article type.
		return tipo;
	}

	/** Guarda los datos de la seccion actual que lee Prefs.getSeccionItems (llaves "0".."4"). */
	public static void saveSeccionData(Context ctx, Seccion seccion) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.datos_seccion), 0);
		SharedPreferences.Editor editor = settings.edit();
		// All five keys are stored as strings, so the numeric ids become text with "" + value.
		editor.putString("0", "" + seccion.getgrcIdCliente());
		editor.putString("1", "" + seccion.getgrcIdSeccion());
		editor.putString("2", "" + seccion.getgrcIdTipoSeccion());
		editor.putString("3", "" + seccion.getgrcIdPlazaSeccion());
		editor.putString("4", seccion.getFeedUrl());
		// commit writes synchronously, so the values are saved before this method returns.
		editor.commit();
	}

	/** Guarda el renglon seleccionado de la lista (lo lee Prefs.getIndiceSeleccionado). */
	public static void saveListItemSelected(Context ctx, int indice) {
		SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.indice_seleccionado), 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(ctx.getResources().getString(R.string.registro_indice_seleccionado), indice);
		editor.commit();
	}

	/**
	 * Color del renglon seleccionado: color_bkgcell de la seccion actual, o
	 * bkgRowsChildMenuLeftSelected si no tiene uno valido.
	 */
	public static int getColorCell(Context ctx) {
		Seccion seccion = GlobalInfo.getSeccion(ctx, GlobalInfo.getIdSeccionActual());
		// A missing section, an empty color and an unparseable color string all fall through to
		// the default color.
		if (seccion != null && !Utilities.isNullorEmpty(seccion.getColorCell())) {
			try {
				return Color.parseColor(seccion.getColorCell());
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "getColorCell() " + e.getMessage());
			}
		}
		return ctx.getResources().getColor(R.color.bkgRowsChildMenuLeftSelected);
	}

	/*
	 * Anuncios
	 */

	/** Anuncios de lista activados: los renglones de anuncio se conservan. */
	public static List<Articulo> removeAdArticle(List<Articulo> articulos) {
		// Returns a new list, so the caller can change it without touching the one passed in.
		return new ArrayList<Articulo>(articulos);
	}

	/** Anuncios de lista desactivados: quita los renglones de anuncio (tipo 5). */
	public static List<Articulo> desactivaAnuncios(List<Articulo> articulos) {
		List<Articulo> sinAnuncios = new ArrayList<Articulo>();
		for (Articulo art : articulos) {
			// Ads are recognised by their class, ArticuloAnuncio.
			if (!(art instanceof ArticuloAnuncio))
				sinAnuncios.add(art);
		}
		return sinAnuncios;
	}

	/**
	 * Posicion de la lista (con anuncios) a posicion del ViewPager (sin anuncios): resta los
	 * anuncios que hay antes. Ej. anuncios en 2 y 5: 6 da 4.
	 */
	public static int obtenerIndiceMenosAnuncios(int posicionLista) {
		int restaPorAnuncios = 0;
		for (Integer posAnuncio : GlobalInfo.getPosicionAnuncios()) {
			// An ad at exactly posicionLista is not subtracted.
			if (posAnuncio < posicionLista)
				restaPorAnuncios++;
		}
		return posicionLista - restaPorAnuncios;
	}

	/**
	 * Posicion del ViewPager (sin anuncios) a posicion de la lista (con anuncios), como
	 * FragmentArticulo.onPageSelected. Ej. anuncios en 2 y 5: 4 da 6.
	 */
	public static int obtenerIndiceMasAnuncios(int posicionPager) {
		int sumaPorAnuncios = 0;
		for (Integer posAnuncio : GlobalInfo.getPosicionAnuncios()) {
			// Expects the positions in ascending order, since each ad already passed shifts the
			// target right. For example, with ads at 2 and 5 and pager 4: 4 >= 2 gives 5, then 5
			// >= 5 gives 6.
			if (posicionPager + sumaPorAnuncios >= posAnuncio)
				sumaPorAnuncios++;
		}
		return posicionPager + sumaPorAnuncios;
	}

	/** Numero aleatorio para evitar la cache de los anuncios. */
	public static String createRandom() {
		// A value from 0 to 999999999.
		return String.valueOf(new Random().nextInt(1000000000));
	}

	/** Agrega el aleatorio como parametro "random" al url; un url vacio se queda vacio. */
	public static String processRandom(String url, String random) {
		if (url.length() == 0)
			return url;
		// Keeps any existing query: "a?b=1" becomes "a?b=1&random=42", and "a" becomes
		// "a?random=42".
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "random=" + random;
	}

	/** GET del url; regresa el cuerpo o "" si falla. */
	public static String getHtml(String url) {
		String html = new HttpGetResponse(url).executeHttpGetString();
		// Callers get "" both when the request fails and when the body is empty.
		return html == null ? "" : html;
	}

	/**
	 * Escala inicial (porcentaje para WebView.setInitialScale) para que el anuncio "anchoxalto"
	 * quepa en el ancho disponible (pixeles) o, si escalarPorAlto, en el alto disponible (dp,
	 * como se lee de dimens).
	 */
	public static int calcularEscalado(Context ctx, String anchoAlto, boolean escalarPorAlto, int disponible) {
		// Expects "widthxheight", for example "300x250". A missing part or a non-number throws.
		String[] medidas = anchoAlto.split("x");
		int ancho = Integer.parseInt(medidas[0].trim());
		int alto = Integer.parseInt(medidas[1].trim());
		if (escalarPorAlto) {
			// By height, dp times density gives pixels. For example, 50 dp at density 2 is 100 px,
			// and an ad 250 high then gives 40.
			float altoPx = disponible * ctx.getResources().getDisplayMetrics().density;
			return (int) (100 * altoPx / alto);
		}
		// By width, disponible is already in pixels. For example, 720 for a 300 wide ad gives 240;
		// the cast truncates.
		return (int) (100.0 * disponible / ancho);
	}

	/*
	 * Pantalla
	 */

	public static boolean isNumeric(String texto) {
		try {
			// True only for what parseInt accepts: an optional sign and decimal digits within int
			// range. null gives false.
			Integer.parseInt(texto);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isLandscape(Context ctx) {
		return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context ctx) {
		return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** Fija la orientacion actual. */
	public static void mLockScreenRotation(Activity actividad) {
		// Every orientation that is not landscape, undefined included, is locked as portrait.
		if (isLandscape(actividad))
			actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Vuelve a permitir la rotacion. */
	public static void mEnableScreenRotation(Activity actividad) {
		// UNSPECIFIED lets the system choose the orientation again.
		actividad.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/*
	 * Abrir ligas y articulos
	 */

	/** Abre el url en el navegador de la app. */
	public static void openUrl(Activity actividad, String url) {
		Intent intent = new Intent(actividad, CustomWebView.class);
		intent.putExtra("url", url);
		actividad.startActivity(intent);
	}

	/** Abre el url en el navegador externo. */
	public static void openUrlinBrowser(Activity actividad, String url) {
		// With no app to handle the intent, startActivity throws ActivityNotFoundException.
		actividad.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Abre una liga rtsp en la app externa que la reproduzca. */
	public static void openRTSP(Activity actividad, String url) {
		actividad.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Video/audio del articulo en la posicion indice de GlobalInfo: YouTube afuera, lo demas en
	 * Media.
	 */
	public static void abrirArticuloAudioVideo(Activity actividad, String url, int indice) {
		// The YouTube test is a substring check over the whole url. An empty url opens nothing.
		if (url.contains("youtube")) {
			openUrlinBrowser(actividad, url);
		} else if (!url.equals("")) {
			Bundle bundle = new Bundle();
			// indice must be a valid position in GlobalInfo.getArticulos(); only the title is
			// taken from there.
			bundle.putString("titulo", GlobalInfo.getArticulos().get(indice).getTitulo());
			bundle.putString("urlMedia", url);
			Intent intent = new Intent(actividad, Media.class);
			intent.putExtras(bundle);
			actividad.startActivity(intent);
		}
	}

	/** Abre las fotos del articulo (fotogaleria o nota con fotos) en GalleryActivity. */
	public static void abrirArticuloGaleria(Activity actividad, int indice, Articulo articulo) {
		// Any other article type opens the gallery with empty arrays.
		List<Foto> fotos = new ArrayList<Foto>();
		if (articulo instanceof ArticuloFotogaleria)
			fotos = ((ArticuloFotogaleria) articulo).getGaleria();
		else if (articulo instanceof ArticuloDetallado)
			fotos = ((ArticuloDetallado) articulo).getGaleria();

		// Three parallel arrays of the same length; index i belongs to photo i.
		String[] urls = new String[fotos.size()];
		String[] prevUrls = new String[fotos.size()];
		String[] pies = new String[fotos.size()];
		for (int i = 0; i < fotos.size(); i++) {
			urls[i] = fotos.get(i).getUrl();
			prevUrls[i] = fotos.get(i).getPrevUrl();
			pies[i] = fotos.get(i).getPie();
		}

		Bundle bundle = new Bundle();
		bundle.putString("titulo", articulo.getTitulo());
		bundle.putStringArray("ArregloUrl", urls);
		bundle.putStringArray("ArregloPrevUrl", prevUrls);
		bundle.putStringArray("ArregloPies", pies);
		bundle.putString("autor", articulo.getAutor());
		Intent intent = new Intent(actividad, GalleryActivity.class);
		intent.putExtras(bundle);
		actividad.startActivity(intent);
	}
}
