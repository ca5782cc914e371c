/*
 * Holds one news section as it is loaded and saved: its id, name, feed URL, four grcId numbers,
 * two colours, two extra URLs, a group and a front-page flag. save2db maps every field into a
 * ContentValues row through values2StoreDB and hands it to DataBaseManager.agregarSeccion. The
 * remaining methods are plain getters and setters with no checks.
 */
package com.lorrezo.lorrezo.objects;

import android.content.ContentValues;

import com.lorrezo.lorrezo.database.DataBaseManager;

public class Seccion
{
    /**
     * Fields have only Java defaults, so the no-argument constructor leaves strings null and ints
     * 0, and values2StoreDB stores them that way.
     */
    private int id;
    private String nombre;
    private String feedUrl;
    private int grcIdSeccion;
    private int grcIdCliente;
    private int grcIdTipoSeccion;
    private int grcIdPlazaSeccion;
    private String ColorSection;
    private String ColorCell;
    private String urlWA;
    private String urlEB;
    private int mgrupo;
    private int mvisiblePortada;

    public Seccion()
    {
        super();
    }

    /**
     * Copies each argument unchanged: url becomes feedUrl, and grupo and visiblePortada go to
     * mgrupo and mvisiblePortada.
     */
    public Seccion(int id, String nombre, String url, int grcIdSeccion,
                   int grcIdCliente, int grcIdTipoSeccion, int grcIdPlazaSeccion,
                   String colorSection, String colorCell, String urlWA, String urlEB,
                   int grupo, int visiblePortada)
    {
        super();

        this.id = id;
        this.nombre = nombre;
        this.feedUrl = url;
        this.grcIdSeccion = grcIdSeccion;
        this.grcIdCliente = grcIdCliente;
        this.grcIdTipoSeccion = grcIdTipoSeccion;
        this.grcIdPlazaSeccion = grcIdPlazaSeccion;
        this.ColorSection = colorSection;
        this.ColorCell = colorCell;
        this.urlWA = urlWA;
        this.urlEB = urlEB;
        this.mgrupo = grupo;
        this.mvisiblePortada = visiblePortada;
    }

    /**
     * Builds the row and passes it to agregarSeccion; whatever that call does, this method returns
     * false, so its result does not signal success.
     */
    public boolean save2db(DataBaseManager dbm)
    {
        ContentValues mContentValues = values2StoreDB();
        dbm.agregarSeccion(mContentValues);
        return false;
    }

    /**
     * Puts all thirteen fields under their column keys, such as feedUrl as UrlFeed, ColorSection
     * as color_sec and ColorCell as color_bkgcell; null strings are stored as null values.
     */
    private ContentValues values2StoreDB()
    {
        ContentValues values = new ContentValues();
        values.put("Id", this.id);
        values.put("Nombre", this.nombre);
        values.put("UrlFeed", this.feedUrl);
        values.put("grcIdSeccion", this.grcIdSeccion);
        values.put("grcIdCliente", this.grcIdCliente);
        values.put("grcIdTipoSeccion", this.grcIdTipoSeccion);
        values.put("grcIdPlazaSeccion", this.grcIdPlazaSeccion);
        values.put("color_sec", this.ColorSection);
        values.put("color_bkgcell", this.ColorCell);
        values.put("UrlWA", this.urlWA);
        values.put("UrlEB", this.urlEB);
        values.put("grupo", this.mgrupo);
        values.put("visible_portada", this.mvisiblePortada);

        return values;
    }

    public int getId()
    {
        return this.id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNombre()
    {
        return this.nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public String getUrlWA()
    {
        return this.urlWA;
    }

    public void setUrlWA(String urlWA)
    {
        this.urlWA = urlWA;
    }

    public String getUrlEB()
    {
        return this.urlEB;
    }

    public void setUrlEB(String urlEB)
    {
        this.urlEB = urlEB;
    }

    public int getGrupo()
    {
        return this.mgrupo;
    }

    public void setGrupo(int grupo)
    {
        this.mgrupo = grupo;
    }

    public int getVisiblePortada()
    {
        return this.mvisiblePortada;
    }

    /**
     * Stored as an int with no range check and written to the visible_portada key.
     */
    public void setVisiblePortada(int visiblePortada)
    {
        this.mvisiblePortada = visiblePortada;
    }

    public String getFeedUrl()
    {
        return this.feedUrl;
    }

    public void setFeedUrl(String feedUrl)
    {
        this.feedUrl = feedUrl;
    }

    /**
     * These grc setters and getters read and write the four values that values2StoreDB stores
     * under the grcId column keys.
     */
    public void setgrcIdSeccion(int idSeccionOriginal){
        this.grcIdSeccion = idSeccionOriginal;
    }
    public int getgrcIdSeccion(){
        return this.grcIdSeccion;
    }

    public void setgrcIdCliente(int idClienteAnalytics){
        this.grcIdCliente = idClienteAnalytics;
    }
    public int getgrcIdCliente(){
        return this.grcIdCliente;
    }

    public void setgrcIdTipoSeccion(int origenSeccAnalytics){
        this.grcIdTipoSeccion = origenSeccAnalytics;
    }
    public int getgrcIdTipoSeccion(){
        return this.grcIdTipoSeccion;
    }

    public void setgrcIdPlazaSeccion(int PlazaSeccAnalytics){
        this.grcIdPlazaSeccion = PlazaSeccAnalytics;
    }
    public int getgrcIdPlazaSeccion(){
        return this.grcIdPlazaSeccion;
    }

    /**
     * Colours are kept as the strings given, with no format check.
     */
    public String getColorSection() {
        return ColorSection;
    }

    public void setColorSection(String ColorSection) {
        this.ColorSection = ColorSection;
    }

    public String getColorCell() {
        return ColorCell;
    }

    public void setColorCell(String ColorCell) {
        this.ColorCell = ColorCell;
    }
}
