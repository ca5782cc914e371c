package com.lorrezo.lorrezo.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.lorrezo.utilities.HtmlUtilities;
import com.lorrezo.lorrezo.utilities.Utils;

/**
 * <b>ArticuloMultimedia extends <i>{@link Articulo}</i></b>
 * Implementaci&oacute;n de <i>Articulo</i> por ser multimedia pero no implementa a
 * <i>Galeria</i> ya que es solo un link al video ya sea de YouTube o a otro servidor.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticuloMultimedia extends Articulo
{
	private String url;
	private int idSeccion;
	private String imgGdeUrl;
	private String resumen;

	public ArticuloMultimedia()
	{
		super();
		setWhiteTokensList("[_TITULO_]", "[_NIGHTMODE_]", "[_VIDEO_]", "[_IMG_]");
		url = "";
	}

	/**
	 * 		<p>Constructor principal de la clase mandandole todos los
	 * 		atributos que contendr&aacute; el art&iacute;culo.</p>
	 * 
	 * @param idGral 		ID del art&iacute;culo
	 * @param type          Tipo del art&iacute;culo.
	 * @param idSeccion     ID de la secci&oacute;n a la que pertenece el art&iacute;culo.
	 * @param titulo		T&iacute;tulo del art&iacute;culo
	 * @param autor         El autor del art&iacute;culo.
	 * @param balazo        El resumen de la noticia.
	 * @param horaPublicacion Fecha y Hora en que se public&oacute; el art&iacute;culo.
	 * @param contenido     El cuerpo de la noticia.
	 * @param mediaUrl      El URL del media (Youtube).
	 * @param thumbnailUrl  Thumbnail del art&iacute;culo.
	 * @param photoUrl      Imagen grande del art&iacute;culo.
	 *
	 * @see     Articulo
	 */
	public ArticuloMultimedia(int idGral, int type, int idSeccion, String titulo,
			String autor, String balazo, String horaPublicacion, String contenido,
			String mediaUrl, String thumbnailUrl, String photoUrl)
	{
		super(idGral, type, titulo, autor, balazo, horaPublicacion, contenido,
				thumbnailUrl, photoUrl);

		setWhiteTokensList("[_TITULO_]", "[_NIGHTMODE_]", "[_VIDEO_]", "[_IMG_]");
		this.url = mediaUrl == null ? "" : mediaUrl;
		this.idSeccion = idSeccion;
		this.imgGdeUrl = photoUrl == null ? "" : photoUrl;
		this.resumen = balazo;
	}

	@Override
	public View getView(Context mContext, StringBuilder header, String style, Object jsInterface)
	{
		View view;

		// The match is case-sensitive. Any URL containing "youtube" uses youtube.html, and
		// everything else, including "", uses multimedia.html. url is never null, so indexOf
		// cannot throw.
		if (this.url.indexOf("youtube") != -1)
			view = getYoutubeView(mContext, jsInterface);
		else
			view = getVideoView(mContext, jsInterface);

		return view;
	}

	@Override
	public StringBuilder generarBody(StringBuilder html, Context mContext) {
		// This type renders only through getView, so callers of generarBody get null here.
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private View getVideoView(Context mContext, Object jsInterface) {
		WebView web = new WebView(mContext);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(true);
		web.addJavascriptInterface(jsInterface, "android");

		StringBuilder html = HtmlUtilities.html2StringFromAssets(
				"html/multimedia.html", mContext);

		Utils.replaceToken(html, "[_TITLE_]", textoHtml(getTitulo()));
		// The media URL is encoded before insertion so that a quote in it cannot break out of the
		// template's attribute.
		Utils.replaceToken(html, "[_VIDEO_]", urlHtml(url));
		// The default constructor leaves imgGdeUrl null. urlHtml turns that into "".
		Utils.replaceToken(html, "[_IMG_]", urlHtml(imgGdeUrl));

		web.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

		return web;
	}

	private View getYoutubeView(Context mContext, Object jsInterface) {
		WebView web = new WebView(mContext);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(true);
		web.addJavascriptInterface(jsInterface, "android");

		StringBuilder html = HtmlUtilities.html2StringFromAssets(
				"html/youtube.html", mContext);

		Utils.replaceToken(html, "[_TITLE_]", textoHtml(getTitulo()));
		Utils.replaceToken(html, "[_VIDEO_]", urlHtml(url));
		Utils.replaceToken(html, "[_IMG_]", urlHtml(imgGdeUrl));

		web.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

		return web;
	}

	private static String textoHtml(String texto)
	{
		return texto == null ? "" : TextUtils.htmlEncode(Html.fromHtml(texto).toString());
	}

	private static String urlHtml(String url)
	{
		if (url == null)
			return "";
		return url.replace("\\", "%5C").replace("\"", "%22").replace("'", "%27")
				.replace("<", "%3C").replace(">", "%3E");
	}

	public String getUrlMedia()
	{
		return this.url;
	}

	public int getIdSeccion()
	{
		return this.idSeccion;
	}

	public void setUrlMedia(String url)
	{
		// Null becomes "", which keeps the never-null rule that getView relies on.
		this.url = url == null ? "" : url;
	}

	public void setIdSeccion(int idSeccion)
	{
		this.idSeccion = idSeccion;
	}

	public String getResumen()
	{
		// Returns plain text with the markup removed. A null resumen gives "".
		return resumen == null ? "" : Html.fromHtml(resumen).toString();
	}

	public void setResumen(String resumen)
	{
		this.resumen = resumen;
	}
}
