package com.lorrezo.lorrezo.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.lorrezo.lorrezo.preferences.Prefs;
import com.tallevel.grdroid.utilerias.Html;
import com.tallevel.grdroid.utilerias.Utilities;

import java.util.List;

/**
 * Clase base para definir un Articulo.
 */
public abstract class Articulo {

    private int id;
    private int tipo;
    private String titulo;
    private String autor;
    private String balazo;
    private String fechaHora;
    private String contenido;
    private String thumbnail;
    private String thumbnailGrande;

    private int idGral;
    private int posicion;

    /**
     * Tokens del template que no serán eliminados por removeUnnecessaryTokens.
     * Las clases hijas pueden establecer su propia lista en su constructor.
     */
    private String[] whiteTokensList =
            {"[_TITULO_]","[_BALAZO_]","[_AUTOR_]","[_FECHA_]",
                    "[_NIGHTMODE_]","[_FONTSIZE_]","[_TITLESIZE_]",
                    "[_COPYR_]","[_CONTENIDO_]", "[_LPADDING_]"};

    /**
     * Establece valores predeterminados para los atributos del objeto
     * salvo para id, tipo y titulo.
     */
    public Articulo(){
        // id and tipo stay 0 and titulo stays null here until their setters are called.
        this.autor = "";
        this.balazo = "";
        this.fechaHora = "";
        this.contenido = "";
        this.thumbnail = "";
        this.thumbnailGrande = "";
    }

    /**
     * Crea un nuevo objeto con atributos válidos
     * @param id Identificador del elemento
     * @param tipo Categoría del objeto -
     *             1: Articulo, 5: Anuncio
     * @param titulo Titulo del articulo
     * @param autor Autor del articulo
     * @param balazo Balazo o epígrafe del articulo
     * @param fechaHora Fecha y hora de publicación del articulo
     * @param contenido Texto del cuerpo de la nota
     * @param thumbnail Miniatura de la nota
     * @param thumbnailGrande Miniatura grande de la nota
     */
    public Articulo(int id, int tipo, String titulo, String autor, String balazo,
                       String fechaHora, String contenido,
                       String thumbnail, String thumbnailGrande){

        this.id = id;
        this.tipo = tipo;
        // Null strings become empty so that getters and template replacement never receive null.
        // id and tipo are stored as given.
        this.titulo = titulo == null ? "" : titulo;
        this.autor = autor == null ? "" : autor;
        this.balazo = balazo == null ? "" : balazo;
        this.fechaHora = fechaHora == null ? "" : fechaHora;
        this.contenido = contenido == null ? "" : contenido;
        this.thumbnail = thumbnail == null ? "" : thumbnail;
        this.thumbnailGrande = thumbnailGrande == null ? "" : thumbnailGrande;
    }

    /**
     * Genera un Bloque de texto html para el objeto.
     * @param html Cuerpo del texto html, sin encabezado con el formato especificado
     * @param mContext Contexto de la actividad
     * @return Un objeto {@link StringBuilder} para obtener una vista
     */
    public abstract StringBuilder generarBody(StringBuilder html, Context mContext);

    /**
     * Construye y devuelve una vista HTML de la noticia
     * @param mContext Contexto de la actividad
     * @param header El encabezado del articulo en formato html (metadatos, css, scritps...etc)
     * @param html El cuerpo html en forma de {@link String}
     * @param jsInterface Objeto que ejecuta acciones en la actividad host desde código
     *                    javascript incrustado en el html
     * @return Objeto de clase {@link WebView} con el html del articulo cargado y listo para devolverse
     */
    @SuppressLint("SetJavaScriptEnabled")
    public View getView(Context mContext, StringBuilder header, String html, Object jsInterface){

        WebView v = new WebView(mContext);
        v.getSettings().setJavaScriptEnabled(true);
        v.getSettings().setAllowFileAccess(true);
        v.setVerticalScrollBarEnabled(false);
        v.setPadding(20, 0, 0, 0);
        // Page scripts reach jsInterface as window.android, so the template must use that name.
        // JavaScript is enabled above for this bridge.
        v.addJavascriptInterface(jsInterface, "android");

        // The body is filled first and the header prepended afterwards, so generarBody never sees
        // or replaces header tokens.
        StringBuilder mHTML = generarBody(new StringBuilder(html), mContext);
        mHTML.insert(0, header);

        // A null base URL makes the page load under about:blank. The HTML is passed as UTF-8 text.
        v.loadDataWithBaseURL(null, mHTML.toString(), "text/html", "utf-8", null);

        return v;
    }

    /**
     * Construye y devuelve una vista personalizada de la noticia
     * @return
     */
    public View getView(Context mContext) { return new WebView(mContext);}

    /**
     * Elimina  la lista de tokens de la cadena HTML que actuará como template
     * salvo los tokens especificados en el atributo whiteTokensList
     * @param mContext Contexto de la actividad
     * @param mHTML Cuerpo del texto html, sin encabezado con el formato especificado
     */
    public void removeUnnecessaryTokens(Context mContext, StringBuilder mHTML){
        // Token names come from stored preferences. Whitelisted names are taken out of that list
        // so that Html.removeTokens leaves them for later replacement. List.remove drops only the
        // first match, so a name stored twice keeps one entry and is still removed.
        List<String> mTemplateTokens = Utilities.string2List(Prefs.getHtmlTemplateTokens(mContext));
        //No se eliminan los tokens de la lista blanca
        for(String s : whiteTokensList){
            if(mTemplateTokens.contains(s))
                mTemplateTokens.remove(s);
        }
        Html.removeTokens(mHTML, mTemplateTokens);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo == null ? "" : titulo;
    }

    public void setAutor(String autor) {
        this.autor = autor == null ? "" : autor;
    }

    public void setBalazo(String balazo) {
        this.balazo = balazo == null ? "" : balazo;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora == null ? "" : fechaHora;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido == null ? "" : contenido;
    }

    /**
     * Replaces the whole whitelist instead of extending it. Subclasses pass their complete token
     * set.
     */
    public void setWhiteTokensList(String... whiteList) { this.whiteTokensList = whiteList;}

    /**
     * Stored as given, null included; only the constructors turn a null thumbnail into empty.
     */
    public void setThumbnail(String thumbnail) {this.thumbnail = thumbnail; }

    public void setThumbnailGrande(String thumbnailGrande) {this.thumbnailGrande = thumbnailGrande; }

    public void setIdGral(int idGral) {this.idGral = idGral; }

    public void setPosicion(int posicion) { this.posicion = posicion;}

    public int getId() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        // Returns the plain-text form of the stored title, with HTML tags and entities resolved,
        // so it can differ from what setTitulo stored.
        return android.text.Html.fromHtml(titulo).toString();
    }

    public String getAutor() {
        return autor;
    }

    public String getBalazo() {
        return balazo;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public String getContenido() {
        return contenido;
    }

    public String getThumbnail() {return thumbnail;}

    public String getThumbnailGrande() {return thumbnailGrande; }

    public int getIdGral() {    return idGral;  }

    public int getPosicion() { return posicion; }
}
