package com.lorrezo.lorrezo.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.HtmlUtilities;
import com.lorrezo.lorrezo.utilities.Utils;

/**
 ********************************************************************************
 * <b>ArticuloWeb extends <i>{@link Articulo}</i></b><br /><br />
 * Implementaci&oacute;n de <i>Articulo</i> que muestra una p&aacute;gina web
 * a partir de su URL.
 * <br /><br />
 *******************************************************************************
 */
public class ArticuloWeb extends Articulo
{
	/**
	 * Never null: both constructors and setUrl replace null with "".
	 */
	private String url;
	private int idSeccion;
	private String imgGdeUrl;

	public ArticuloWeb()
	{
		super();
		// Same token list as the full constructor. Keep the two in step.
		setWhiteTokensList("[_TITULO_]", "[_NIGHTMODE_]", "[_VIDEO_]", "[_IMG_]");
		url = "";
	}

	/**
	 * 		<p>Constructor principal de la clase mandandole todos los
	 * 		atributos que contendr&aacute; el art&iacute;culo.</p>
	 *
	 * @param id 			ID del art&iacute;culo
	 * @param idSeccion     ID de la secci&oacute;n a la que pertenece el art&iacute;culo.
	 * @param titulo		T&iacute;tulo del art&iacute;culo
	 * @param autor         El autor del art&iacute;culo.
     * @param balazo        El resumen de la noticia.
	 * @param fechaHora     Fecha y Hora en que se public&oacute; el art&iacute;culo.
	 * @param contenido     El cuerpo de la noticia.
	 * @param url           El URL de la p&aacute;gina a mostrar.
     * @param thumbnailUrl  Thumbnail del art&iacute;culo.
     * @param photoUrl      Imagen grande del art&iacute;culo.
     *
     * @see     Articulo
	 */
	public ArticuloWeb(int id, int idSeccion, String titulo,
			String autor, String balazo, String fechaHora, String contenido,
			String url, String thumbnailUrl, String photoUrl)
	{
		super(id, GlobalInfo.TIPO_ARTICULO_WEB, titulo, autor, balazo, fechaHora, contenido,
				thumbnailUrl, photoUrl);

		setWhiteTokensList("[_TITULO_]", "[_NIGHTMODE_]", "[_VIDEO_]", "[_IMG_]");
		this.url = url == null ? "" : url;
		this.idSeccion = idSeccion;
		this.imgGdeUrl = photoUrl == null ? "" : photoUrl;
	}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(Context mContext, StringBuilder header, String style, Object jsInterface)
    {
        WebView web = new WebView(mContext);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.addJavascriptInterface(jsInterface, "android");

        StringBuilder html = HtmlUtilities.html2StringFromAssets(
                "html/articuloweb.html", mContext);

        Utils.replaceToken(html, "[_TITLE_]", textoHtml(getTitulo()));
        // The page URL goes into the template's [_VIDEO_] slot, encoded by urlHtml.
        Utils.replaceToken(html, "[_VIDEO_]", urlHtml(url));
        // imgGdeUrl is null after the default constructor. urlHtml returns "" for it.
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

	@Override
	public StringBuilder generarBody(StringBuilder html, Context mContext) {
		// Only getView renders this type, so callers of generarBody get null here.
		return null;
	}

	public String getUrl()
	{
		return this.url;
	}

	public int getIdSeccion()
	{
		return this.idSeccion;
	}

	public void setUrl(String url)
	{
		this.url = url == null ? "" : url;
	}

	public void setIdSeccion(int idSeccion)
	{
		this.idSeccion = idSeccion;
	}
}
