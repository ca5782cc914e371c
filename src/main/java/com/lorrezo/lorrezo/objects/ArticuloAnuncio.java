package com.lorrezo.lorrezo.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.HtmlUtilities;
import com.lorrezo.lorrezo.utilities.Utils;

/**
 * Clase que define a un anuncio
 */
public class ArticuloAnuncio extends Articulo {

    private String urlAd; //Url del anuncio
    private String urlAdV2;
    private String urlClick;
    private String tipoInclude;
    private int idSeccion;

    public ArticuloAnuncio() {
        super();
        //Tokens del tema, la imagen y el enlace del anuncio
        setWhiteTokensList("[_NIGHTMODE_]","[_IMG_]","[_ANUNCIO_]");

    }

    /**
     * Crea un nuevo Articulo tipo anuncio con dirección url y un URL de destino
     * al hacer clic
     * @param id ID para el anuncio
     * @param idSeccion Id de la colección a la que pertenece
     * @param url Url del anuncio
     * @param urlClick Destino del enlace al hacer clic
     */
    public ArticuloAnuncio(int id, int idSeccion, String url, String urlv2, String urlClick, String tipoInclude) {
        // url is passed as thumbnail and urlClick as thumbnailGrande, so getThumbnail and
        // getThumbnailGrande return the ad image and click target. Title and text fields are
        // empty.
        super(id, GlobalInfo.TIPO_ARTICULO_ANUNCIO, "","","","", "", url, urlClick);
        setWhiteTokensList("[_NIGHTMODE_]","[_IMG_]","[_ANUNCIO_]");

        this.urlClick = urlClick == null ? "" : urlClick;
        this.urlAd = url == null ? "" : url;
        this.idSeccion = idSeccion;
        // Stored as given, null included. getTipoInclude turns null into empty, but getUrlAdV2
        // does not.
        this.tipoInclude = tipoInclude;
        this.urlAdV2 = urlv2;
    }

    /**
     * Construye y devuelve una vista HTML del anuncio
     *
     * @param mContext Contexto de la actividad
     * @return Objeto de tipo {@link WebView} con el anuncio cargado.
     */
    @Override
    public View getView(Context mContext) {
        WebView webView = new WebView(mContext);
        // Loads the ad URL directly, with no template and no JavaScript bridge.
        webView.loadUrl(urlAd);
        return webView;
    }

    /**
     * Crea y devuelve una vista Web con un template html y una señal de clic en
     * en el anuncio.
     *
     * @param mContext     Contexto de la actividad
     * @param header       El encabezado del articulo en formato html (metadatos, css, scritps...etc)
     * @param html         El cuerpo html en forma de {@link String}
     * @param jsInterface  Objeto que intercepta el evento de clic
     *                     para lanzar un browser
     * @return
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(Context mContext, StringBuilder header, String html, Object jsInterface) {
        WebView webView = new WebView(mContext);
        //Actualizo preferencias
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(jsInterface, "android");//Agrega la interfaz JS
        StringBuilder mHTML = null;
        // Builds the page from the bundled anuncio.html. The header and html arguments are not
        // used.
        mHTML = HtmlUtilities.html2StringFromAssets("html/anuncio.html", mContext);
        // [_ANUNCIO_] receives the click target and [_IMG_] the ad image URL.
        Utils.replaceToken(mHTML,"[_ANUNCIO_]", urlClick);
        Utils.replaceToken(mHTML, "[_IMG_]", urlAd);
        webView.loadDataWithBaseURL(null, mHTML.toString(), "text/html", "utf-8", null);
        return webView;
    }

    /**
     * Devuelve el URL del anuncio
     * @return
     */
    public String getUrlAd() {
        return urlAd;
    }

    /**
     * Establece el URL del anuncio
     * @param urlAdClick
     */
    public void setUrlAdClick(String urlAdClick) {
        // Despite the method name, this sets urlAd (the ad image URL), not urlClick. Null becomes
        // empty.
        this.urlAd = urlAdClick == null ? "" : urlAdClick;
    }

    /**
     * Devuelve el String del URL de destino al hacer clic
     * @return
     */
    public String getUrlClick() {
        return this.urlClick;
    }

    /**
     * Establece el URL de destino al hacer clic
     * @param urlClick
     */
    public void setUrlClick(String urlClick) {
        this.urlClick = urlClick == null ? "" : urlClick;
    }

    /**
     * Devuelve el id de la sección a la que pertenece el anuncio.
     * @return
     */
    public int getIdSeccion() {
        return idSeccion;
    }

    /**
     * Establece el id de la sección a laq ue pertenece el anuncio
     * @param idSeccion
     */
    public void setIdSeccion(int idSeccion) {
        this.idSeccion = idSeccion;
    }

    @Override
    public StringBuilder generarBody(StringBuilder html, Context mContext) {
        //Este método no se utiliza en la generación de anuncios
        return null;
    }

    public String getTipoInclude(){

        return this.tipoInclude == null ? "" : tipoInclude;
    }

    public String getUrlAdV2(){
        return this.urlAdV2;
    }
}
