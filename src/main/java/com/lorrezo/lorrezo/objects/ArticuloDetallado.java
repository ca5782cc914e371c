/*
 * Holds a full news article and fills an HTML template with its data for display. Both
 * constructors install a white list of template tokens. generarBody first calls
 * removeUnnecessaryTokens with that list, then replaces each token with text built from the
 * inherited fields, the font size preference, the current year, the image and gallery state, and
 * the screen type. The gallery list and the photo count are kept separately: the count drives the
 * badge in the template, while hasPhotos reads the list.
 */
package com.lorrezo.lorrezo.objects;

import android.content.Context;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.tallevel.grdroid.utilerias.Html;
import com.tallevel.grdroid.utilerias.Screen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Clase para implementar un articulo del flujo Inicio/Secciones/Búsqueda
 */

public class ArticuloDetallado extends Articulo {

    /**
     * Id of the collection the article belongs to; it is stored but not read by generarBody.
     */
    private int idSeccion;

    /**
     * Separate from Articulo's own posicion field: getPosicion and setPosicion here override the
     * parent's, so they never touch the parent field.
     */
    private int posicion;
    /**
     * Indica si la nota es libre
     */
    private boolean libre;
    private int idProducto;
    private int idPlaza;
    private int tipoElem;
    private String categoria;
    private String ciudad;
    private String resumen;
    private int horaPub;
    private int seccOpinion;
    //Url de Url Libre
    private String ul;
    /**
     * Stays null after the no-argument constructor until setMp3 is called.
     */
    private String mp3;
    private String url;
    private boolean leido;
    private boolean favorito;
    /**
     * Never null after either constructor or after setGaleria, since both replace null with an
     * empty list.
     */
    private List<Foto> galeria;
    private String urlImage;
    /**
     * Drives the badge in generarBody; it is set from galeria's size only in the full constructor
     * and is not updated by setGaleria.
     */
    private int cantidadFotos;


    /**
     * With no gallery argument the count stays 0, so generarBody clears the badge whenever an
     * image is set.
     */
    public ArticuloDetallado() {
        super();
        setWhiteTokensList( "[_MARGINGBOTTOM_]","[_PATHVIDEO_]","[_MARGINGRIGHT_]","[_NOPICTURE_]",
                "[_NOPICTURELATERAL_]","[_URLFOTO_]","[_LUGAR_]","[_URLLIBRE_]", "[_NOTASR_]", "[_BOTONCYM_]",
                "[_NVW_]","[_TITULO_]","[_BALAZO_]","[_AUTOR_]","[_FECHA_]","[_NIGHTMODE_]"
                ,"[_FONTSIZE_]","[_TITLESIZE_]", "[_IMAGESIZE_]", "[_COPYR_]","[_CONTENIDO_]", "[_LPADDING_]");


        this.galeria = new ArrayList<>();

    }

    /**
     * Sets tipo to GlobalInfo.TIPO_ARTICULO_ARTICULO and turns null strings into empty ones,
     * except imgArt, which is stored as given.
     */
    public ArticuloDetallado(int id, String titulo, String autor, String balazo,
                             String fechaHora, String contenido, boolean libre,
                             int idSeccion, int posicion, String categoria, String lugar,
                             String resumen, int horaPub, String thumbnail,
                             String thumbnailGrande, String urlLibre, String imgArt, List<Foto> galeria){

        super(id, GlobalInfo.TIPO_ARTICULO_ARTICULO, titulo, autor, balazo, fechaHora, contenido, thumbnail, thumbnailGrande);
        setWhiteTokensList( "[_MARGINGBOTTOM_]","[_PATHVIDEO_]","[_MARGINGRIGHT_]","[_NOPICTURE_]",
                "[_NOPICTURELATERAL_]","[_URLFOTO_]","[_LUGAR_]","[_URLLIBRE_]", "[_NOTASR_]", "[_BOTONCYM_]",
                "[_NVW_]","[_TITULO_]","[_BALAZO_]","[_AUTOR_]","[_FECHA_]","[_NIGHTMODE_]"
                ,"[_FONTSIZE_]","[_TITLESIZE_]", "[_IMAGESIZE_]", "[_COPYR_]","[_CONTENIDO_]", "[_LPADDING_]");

        this.idSeccion = idSeccion;
        this.posicion = posicion;
        this.libre = libre;
        this.categoria = categoria == null ? "" : categoria ;
        this.ciudad = lugar == null ? "" : lugar ;
        this.resumen = resumen == null ? "" : resumen ;
        this.horaPub = horaPub;
        this.ul = urlLibre == null ? "" : urlLibre ;
        // No parameter is named mp3, so this reads the field, which is still null, and always
        // stores an empty string.
        this.mp3 = mp3 == null ? "" : mp3 ;
        this.urlImage = imgArt;
        this.galeria = galeria == null ? new ArrayList<Foto>() : galeria;
        // Example: a gallery of three photos gives cantidadFotos 3, which generarBody shows next
        // to the multi-photo badge.
        this.cantidadFotos = this.galeria.size();


    }

    /**
     * True when the gallery list has at least one entry; it reads the list, so it can disagree
     * with cantidadFotos after setCantidadFotos or setGaleria.
     */
    public boolean hasPhotos(){
        if(galeria.size() != 0)
            return true;
        else return false;
    }

    /**
     * Tokens are stripped first so that only white-listed ones remain for the replacements below;
     * the builder passed in is changed in place and returned.
     */
    @Override
    public StringBuilder generarBody(StringBuilder mHtml, Context mContext) {
        /*======================================*
         * Reemplazo los elementos necesarios   *
         * 1. Título                            *
         * 2. Balazo                            *
         * 3. Autor                             *
         * 4. Fecha                             *
         * 5. Tamaño de fuente y título         *
         * 6. Copyright                         *
         * 7. Foto                              *
         * 8. Lugar                             *
         * 9. Contenido                         *
         *======================================*/

        //Elimino los tokens del template que no están en la lista blanca
        removeUnnecessaryTokens(mContext, mHtml);

        //Titulo
        Html.replaceToken(mHtml, "[_TITULO_]", getTitulo());

        //Balazo
        Html.replaceToken(mHtml, "[_BALAZO_]", "<font style='color:#333333;'>" + getBalazo()+"</font><br>");
        //Autor
        if("".equals(getAutor()))
            Html.replaceToken(mHtml,"[_AUTOR_]", "");
        else
            Html.replaceToken(mHtml,"[_AUTOR_]", "<font style='color:#E70069;'>" + getAutor()+"</font><br>");
        //Fecha
        Html.replaceToken(mHtml,"[_FECHA_]", "<font style='color:#9E9E9E;'>" + getFechaHora()+"</font>");
        //Tamaños
        int fontSize = Prefs.getDefaultFontSize(mContext);

        // 0 means no stored preference. Example: a stored 16 gives font-size:16px and a 31px
        // title; with 0, the fallback of 18 gives 18px and 33px.
        if(fontSize != 0){
            Html.replaceToken(mHtml, "[_FONTSIZE_]", "font-size:" + fontSize + "px;");
            Html.replaceToken(mHtml, "[_TITLESIZE_]", "style=" + "'font-size:" + (fontSize + 15) + "px;'");

        }else{
            fontSize = 18;
            Html.replaceToken(mHtml, "[_FONTSIZE_]", "font-size:" + fontSize + "px;");
            Html.replaceToken(mHtml, "[_TITLESIZE_]", "style=" + "'font-size:" + (fontSize + 15) + "px;'");
        }

        //Copyright
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Html.replaceToken(mHtml,"[_COPYR_]","&#169; " + mContext.getResources().getString(R.string.copyright)+" " + year);

        //Fotografía y galeria
        if(urlImage == null || "".equals(urlImage)){
            // With no image the picture block is hidden, and the badge, gallery and id tokens are
            // left as they are.
            Html.replaceToken(mHtml,"[_NOPICTURE_]","display:none");
            Html.replaceToken(mHtml, "[_URLFOTO_]","");
        } else {
            Html.replaceToken(mHtml, "[_URLFOTO_]", urlImage);
            Html.replaceToken(mHtml, "[_NOPICTURE_]", "");
            // Badge choice by photo count: more than one shows badge.png with the count, exactly
            // one shows badgemas.png with no number, and zero clears both.
            if(cantidadFotos > 1){
                Html.replaceToken(mHtml, "[_BADGE_]","<img class='badge' src='file:///android_asset/img/badge.png'/>");
                Html.replaceToken(mHtml, "[_GALERIA_]", String.valueOf(cantidadFotos));
            }else if(cantidadFotos == 1)
            {
                Html.replaceToken(mHtml, "[_BADGE_]","<img class='badge' src='file:///android_asset/img/badgemas.png'/>");
                Html.replaceToken(mHtml, "[_GALERIA_]", "");
            } else
            {
                Html.replaceToken(mHtml,"[_BADGE_]","");
                Html.replaceToken(mHtml,"[_GALERIA_]","");
                // In the zero-photo case [_IDNEWS_] is blanked here, before the unconditional
                // replacement below runs.
                Html.replaceToken(mHtml,"[_IDNEWS_]","");
            }

            // Runs in every branch that has an image and inserts the general id from getIdGral.
            Html.replaceToken(mHtml,"[_IDNEWS_]",String.valueOf(getIdGral()));
        }
        //Lugar
        Html.replaceToken(mHtml, "[_LUGAR_]", ciudad);
        //UrlLibre
        Html.replaceToken(mHtml, "[_URLLIBRE_]", ul);
        //NotasRelacionadas
        Html.replaceToken(mHtml, "[_NOTASR_]", "");
        //Video
        Html.replaceToken(mHtml, "[_PATHVIDEO_]","");

        // Line padding value: 1.6 on phones and 3.4 on tablets, as decided by Screen.isTablet.
        if(!Screen.isTablet(mContext)){
            Html.replaceToken(mHtml,"[_LPADDING_]","1.6");
            } else {
            Html.replaceToken(mHtml,"[_LPADDING_]","3.4");

        }
        //Contenido
        Html.replaceToken(mHtml,"[_CONTENIDO_]", getContenido() + "<br/>");

        //IMG_SIZE
        Html.replaceToken(mHtml, "[_IMAGESIZE_]", "width:0%;");
        // Together with the zero image width above, these turn off the side image layout: zero
        // margins and the lateral picture hidden.
        Html.replaceToken(mHtml,"[_MARGINGRIGHT_]","margin-right:0%;");
        Html.replaceToken(mHtml, "[_MARGINGBOTTOM_]", "margin-bottom:0%;");
        Html.replaceToken(mHtml, "[_NOPICTURELATERAL_]", "display:none");

        return mHtml;
    }

    public void setIdSeccion(int section){
        this.idSeccion = section;
    }

    public void setPosicion(int p) {this.posicion = p;}

    public void setLibre(boolean libre){
        this.libre = libre;

    }

    /**
     * Overrides the count taken from the gallery; generarBody uses this value for the badge.
     */
    public void setCantidadFotos(int cantidadFotos){
        this.cantidadFotos = cantidadFotos;
    }

    public void setIdProducto(int idProducto){
        this.idProducto = idProducto;
    }

    public void setIdPlaza(int idPlaza){
        this.idPlaza = idPlaza;
    }

    public void setTipoElem(int tipoElem){
        this.tipoElem = tipoElem;
    }

    public void setCategoria(String cat){
        this.categoria = cat == null ? "" : cat;
    }

    public void setCiudad(String ciudad){
        this.ciudad = ciudad == null ? "" : ciudad;
    }

    public void setResumen(String re){
        this.resumen = re == null ? "" : re;
    }

    public void setHoraPub(int hora){
        this.horaPub = hora;
    }

    public void setSeccOpinion(int seccO){
        this.seccOpinion = seccO;
    }

    public void setUl(String ul){
        this.ul = ul == null ? "" : ul;
    }

    public void setMp3(String mp){ this.mp3 = mp == null ? "" : mp;}

    public void setUrl(String u){
        this.url = u == null ? "" : u;
    }

    public void setLeido(boolean leido){
        this.leido = leido;
    }

    public void setFavorito(boolean fav){
        this.favorito = fav;
    }

    /**
     * Null becomes an empty list; cantidadFotos is not recalculated, so setCantidadFotos is needed
     * for the badge to match.
     */
    public void setGaleria(List<Foto> g){
        this.galeria = g == null ? new ArrayList<Foto>() : g;
    }

    public int getIdSeccion() {
        return idSeccion;
    }

    public
    int getPosicion(){return posicion;}

    public boolean isLibre() {
        return libre;
    }


    public int getIdProducto(){
        return idProducto;
    }

    public int getIdPlaza(){
        return idPlaza;
    }

    public int getTipoElem(){
        return tipoElem;
    }

    public String getCategoria(){
        return categoria;
    }

    public String getCiudad(){
        return ciudad;
    }

    public String getResumen(){
        return resumen;
    }

    public int getHoraPub(){
        return horaPub;
    }

    public int getSeccOpinion(){
        return seccOpinion;
    }

    public String getUl(){
        return ul;
    }

    public String getMp3(){return mp3;}

    public String getUrl(){
        return url;
    }

    public boolean isLeido(){
        return leido;
    }

    public boolean isFavorito(){
        return favorito;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this article and
     * hasPhotos.
     */
    public List<Foto> getGaleria(){
        return galeria;
    }

    /**
     * May be null after the no-argument constructor or when null was passed in; generarBody treats
     * null and empty the same way.
     */
    public String getImgArt(){
        return urlImage;
    }

    public int getCantidadFotos(){
        return cantidadFotos;
    }

    public void setImgArt(String urlImg){

        this.urlImage = urlImg;

    }
}
