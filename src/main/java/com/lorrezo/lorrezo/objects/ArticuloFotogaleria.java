/*
 * Represents a photo-gallery article that holds a list of Foto entries plus thumbnail and
 * large-image URLs, and turns them into HTML in two ways. getView loads the fotogaleria.html asset
 * into a new WebView and fills only its title and large-image placeholders. generarBody fills the
 * list-cell placeholders of a template the caller supplies. The Galeria methods expose the photos
 * as three parallel lists built in the same order. Title, author, date and URLs pass through
 * textoHtml or urlHtml before entering markup, while the summary text is inserted as is.
 */
package com.lorrezo.lorrezo.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.interfaces.Galeria;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.HtmlUtilities;
import com.lorrezo.lorrezo.utilities.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <b>public class ArticuloFotogaleria extends  {@link Articulo} implements {@link Galeria}</b>
 * Implementaci&oacute;n de <i>{@link Articulo}</i> que pertenece
 * a las Fotogaler&iacute;as, estas son una colecci&oacute;n de fotograf&iacute;as
 * que vienen en un solo art&iacute;culo.
 */
public class ArticuloFotogaleria extends Articulo implements Galeria
{
    /**
     * Photos in display order; after either constructor this is never null, since both fall back
     * to an empty list.
     */
    private List<Foto> galeria;
    /**
     * Thumbnail URL; after either constructor it is a string, never null, and the empty string is
     * what generarBody treats as "no picture".
     */
    private String imgUrl;
	/**
	 * Large image URL shown by getView; the no-argument constructor leaves it null, which urlHtml
	 * turns into an empty string.
	 */
	private String imgGdeUrl;
	/**
	 * Summary inserted as [_CONTENIDO_]; the full constructor copies balazo here.
	 */
	private String resumen;
	private int idSeccion;
    /**
     * Kept apart from galeria: setGaleria and setCantidadFotos change them independently, and
     * generarBody's badge choice follows this count, not the list.
     */
    private int cantidadFotos;

    /**
     * Builds an empty gallery with no photos, empty thumbnail and summary, and count and section
     * id both 0.
     */
    public ArticuloFotogaleria()
    {
        super();
        // Passes the same seventeen placeholder names as the full constructor.
        setWhiteTokensList("[_BADGE_]", "[_IMAGESIZE_]", "[_MARGINGBOTTOM_]",
                "[_MARGINGRIGHT_]", "[_NOPICTURE_]", "[_NOPICTURELATERAL_]",
                "[_URLFOTO_]", "[_TITULO_]", "[_BALAZO_]",
                "[_AUTOR_]", "[_FECHA_]", "[_NIGHTMODE_]", "[_FONTSIZE_]",
                "[_TITLESIZE_]", "[_COPYR_]", "[_CONTENIDO_]", "[_GALERIA_]");
        imgUrl = "";
        resumen = "";
        galeria = new ArrayList<Foto>();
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
	 * @param imgUrl		Thumbnail de la foto
	 * @param imgGdeUrl     Foto grande.
	 * @param resumen       No se usa, el resumen se toma de <i>balazo</i>.
	 * @param galeria       Las fotos de la galer&iacute;a.
	 */
    public ArticuloFotogaleria(int id, int idSeccion, String titulo, String autor, String balazo,
			String fechaHora, String contenido, String imgUrl, String imgGdeUrl, String resumen, List<Foto> galeria)
	{
        // The article type is fixed to the photo-gallery constant rather than taken as an
        // argument; imgUrl and imgGdeUrl also go to Articulo.
        super(id, GlobalInfo.TIPO_ARTICULO_FOTOGALERIA, titulo, autor, balazo, fechaHora,
				contenido, imgUrl, imgGdeUrl);

        setWhiteTokensList("[_BADGE_]", "[_IMAGESIZE_]", "[_MARGINGBOTTOM_]",
                "[_MARGINGRIGHT_]", "[_NOPICTURE_]", "[_NOPICTURELATERAL_]",
                "[_URLFOTO_]", "[_TITULO_]", "[_BALAZO_]",
                "[_AUTOR_]", "[_FECHA_]", "[_NIGHTMODE_]", "[_FONTSIZE_]",
                "[_TITLESIZE_]", "[_COPYR_]", "[_CONTENIDO_]", "[_GALERIA_]");
		// Null URLs become empty strings, so the "".equals check in generarBody sees a definite
		// value.
		this.imgUrl = imgUrl == null ? "" : imgUrl;
		this.imgGdeUrl = imgGdeUrl == null ? "" : imgGdeUrl;
		// The resumen argument is not read; the summary comes from balazo.
		this.resumen = balazo;
        this.galeria = galeria != null ? galeria : new ArrayList<Foto>();
        // The count is taken once here, and later changes to the list do not update it; for
        // example, a list of 5 photos gives 5 and later the "5" badge text.
        cantidadFotos = this.galeria.size();
		this.idSeccion = idSeccion;
	}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(Context mContext, StringBuilder header, String style, Object jsInterface)
    {
        // Each call creates a fresh WebView with JavaScript and file access on, exposing
        // jsInterface to page scripts as the object named android.
        WebView web = new WebView(mContext);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.addJavascriptInterface(jsInterface, "android");

        // The template is read from the app's assets; the header and style arguments are not used
        // here.
        StringBuilder html = HtmlUtilities.html2StringFromAssets(
                "html/fotogaleria.html", mContext);

        Utils.replaceToken(html, "[_TITLE_]", textoHtml(getTitulo()));
        Utils.replaceToken(html, "[_IMG_]", urlHtml(imgGdeUrl));

        // With a null base URL the page gets the default about:blank base, so only absolute image
        // URLs resolve.
        web.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

        return web;
    }

    @Override
    public StringBuilder generarBody(StringBuilder html, Context mContext)
    {
        // The caller passes a template already loaded into html; tokens are replaced in place and
        // the same builder is returned.
        Utils.replaceToken(html, "[_TITULO_]", textoHtml(getTitulo()));
        // Balazo goes in as returned by getBalazo, without textoHtml escaping, so any markup in it
        // stays.
        Utils.replaceToken(html, "[_BALAZO_]", getBalazo());
        Utils.replaceToken(html, "[_AUTOR_]", textoHtml(getAutor()));
        Utils.replaceToken(html, "[_FECHA_]", textoHtml(getFechaHora()));
        // More than one photo shows badge.png with the count, so 5 photos gives "5"; zero or one
        // photo shows badgemas.png and no number.
        if (cantidadFotos > 1) {
            Utils.replaceToken(html, "[_BADGE_]", "<img class='badge' src='file:///android_asset/img/badge.png';'/>");
            Utils.replaceToken(html, "[_GALERIA_]", String.valueOf(cantidadFotos));
        } else {
            Utils.replaceToken(html, "[_BADGE_]", "<img class='badge' src='file:///android_asset/img/badgemas.png';'/>");
            Utils.replaceToken(html, "[_GALERIA_]", "");
        }

        Utils.replaceToken(html, "[_NOTASR_]", "");
        int fecha = Calendar.getInstance().get(Calendar.YEAR);
        Utils.replaceToken(html, "[_COPYR_]", "&#169; ".concat(
                        mContext.getResources().getString(R.string.copyright))
                        .concat(" ").concat(String.valueOf(fecha)));

        // An empty thumbnail hides the picture area with display:none and blanks content and URL;
        // otherwise the summary, the encoded thumbnail URL and the article id are filled, and
        // [_IDNEWS_] is replaced only in that branch.
        if ("".equals(imgUrl)) {
            Utils.replaceToken(html, "[_CONTENIDO_]", "");
            Utils.replaceToken(html, "[_URLFOTO_]", "");
            Utils.replaceToken(html, "[_NOPICTURE_]", "display:none");
        } else {
            Utils.replaceToken(html, "[_CONTENIDO_]", resumen);
            Utils.replaceToken(html, "[_URLFOTO_]", urlHtml(imgUrl));
            Utils.replaceToken(html, "[_NOPICTURE_]", "");
            Utils.replaceToken(html, "[_IDNEWS_]", String.valueOf(getIdGral()));
        }

        // The lateral-image layout is switched off the same way for every gallery: zero width and
        // margins and a hidden lateral picture.
        Utils.replaceToken(html, "[_IMAGESIZE_]", "width:0%;");
        Utils.replaceToken(html, "[_MARGINGRIGHT_]", "margin-right:0%;");
        Utils.replaceToken(html, "[_MARGINGBOTTOM_]", "margin-bottom:0%;");
        Utils.replaceToken(html, "[_NOPICTURELATERAL_]", "display:none");

        return html;
    }

    /**
     * Html.fromHtml strips tags and decodes entities, then htmlEncode escapes the plain text
     * again, so "<b>A &amp; B</b>" becomes "A &amp; B"; null gives an empty string.
     */
    private static String textoHtml(String texto)
    {
        return texto == null ? "" : TextUtils.htmlEncode(Html.fromHtml(texto).toString());
    }

    /**
     * Percent-encodes backslash, both quote marks and angle brackets so none appear literally
     * where the URL is inserted; for example, "a'b<c" becomes "a%27b%3Cc". Other characters are
     * left as they are, and null gives an empty string.
     */
    private static String urlHtml(String url)
    {
        if (url == null)
            return "";
        return url.replace("\\", "%5C").replace("\"", "%22").replace("'", "%27")
                .replace("<", "%3C").replace(">", "%3E");
    }

    /**
     * The three Galeria lists are built from galeria in the same order, so index i in each refers
     * to the same Foto. Foto's getters turn null fields into empty strings, so entries are never
     * null, and an empty gallery gives an empty list.
     */
    @Override
    public List<String> getPhotoUrls()
    {
        List<String> urls = new ArrayList<String>();

        for (Foto foto : galeria)
            urls.add(foto.getUrl());

        return urls;
    }

    @Override
    public List<String> getThumbnailUrls()
    {
        List<String> urls = new ArrayList<String>();

        for (Foto foto : galeria)
            urls.add(foto.getPrevUrl());

        return urls;
    }

    @Override
    public List<String> getFooters()
    {
        List<String> footers = new ArrayList<String>();

        for (Foto foto : galeria)
            footers.add(foto.getPie());

        return footers;
    }

    public int getIdSeccion()
	{
		return this.idSeccion;
	}

    public int getCantidadFotos() {
        return cantidadFotos;
    }

    public String getResumen()
	{
		return this.resumen;
	}

	public void setIdSeccion(int idSeccion) {
		this.idSeccion = idSeccion;
	}

    /**
     * Sets the count used by generarBody's badge, independently of galeria.
     */
    public void setCantidadFotos(int cantidad) {
        this.cantidadFotos = cantidad;
    }

    public void setResumen(String resumen) {
		this.resumen = resumen;
	}

    public List<Foto> getGaleria() {
        return galeria;
    }

    /**
     * Replaces the list without touching cantidadFotos; the list is stored as given, not copied.
     */
    public void setGaleria(List<Foto> galeria) {
        this.galeria = galeria;
    }

}
