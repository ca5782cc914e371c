/*
 * Holds app-wide state in static fields: the current section id, name and group, the current
 * article list with the positions of its ads, and cached image sizes. Each section lookup opens a
 * DataBaseManager, runs one query and closes it. The image size getters read an integer resource
 * the first time and then return the cached value. The numeric constants name groups, article
 * types, ad slots and operating systems.
 */
package com.lorrezo.lorrezo.utilities;

import android.content.Context;
import android.content.res.Configuration;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.database.DataBaseManager;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.Seccion;

import java.util.ArrayList;
import java.util.List;

public class GlobalInfo {
    public static final String PREFS_CUENTA = "GR_Noticias_Cuenta";
    public static final String PREFS_CONFIG = "GR_Noticias_Config";

    /**
     * Group indexes start at 0, unlike the 1-based type and ad constants below.
     */
    public static final int GRUPO_UNO = 0;
    public static final int GRUPO_DOS = 1;
    public static final int GRUPO_TRES = 2;

    /**
     * Type codes jump from 5 to 7; no constant here uses 6.
     */
    public static final int TIPO_ARTICULO_ARTICULO = 1;
    public static final int TIPO_ARTICULO_VIDEO = 2;
    public static final int TIPO_ARTICULO_FOTOGALERIA = 3;
    public static final int TIPO_ARTICULO_AUDIO = 4;
    public static final int TIPO_ARTICULO_ANUNCIO = 5;
    public static final int TIPO_ARTICULO_WEB = 7;

    /**** Constantes de anuncios*****/
    public static final int ANUNCIO_ARTICULOS_NOTICIAS = 1;
    public static final int ANUNCIO_ARTICULOS_FOTOS = 2;
    public static final int ANUNCIO_ARTICULOS_VIDEOS = 3;
    public static final int ANUNCIO_ARTICULOS_LOMAS = 4;
    public static final int ANUNCIO_HUB_PORTADA = 5;
    public static final int ANUNCIO_CARRIL_PORTADA = 6;
    public static final int ANUNCIO_EI_PORTADA = 7;
    public static final int ANUNCIO_EI_COVER = 8;
    public static final int ANUNCIO_EI_ARTICULO = 9;
    public static final int ANUNCIO_CINTILLO = 10;
    public static final int ANUNCIO_ARTICULO_INTERACCIONES = 11;
    public static final int ANUNCIO_ARTICULO_INTERACCIONES_EI = 12;
    public static final int ANUNCIO_SPLASHFULL = 13;
    public static final int ANUNCIO_ARTICULO = 14;
    public static final int ANUNCIO_CUADROS_LORREZO_AD = 15;
    public static final int ANUNCIO_CUADROS_LORREZO_PROMO = 16;
    public static final int ANUNCIO_ROW_LISTADO_LORREZO_AD = 17;
    public static final int ANUNCIO_ROW_LISTADO_LORREZO_PROMO = 18;
    public static final int ANUNCIO_CINTILLO_LORREZO = 19;
    public static final int ANUNCIO_DIALOG_FRAGMENT = 20;

    //Constantes de Operating System
    public static final int OS_ANDROID = 1;
    public static final int OS_AMAZON = 2;
    public static final int OS_BLACKBERRY = 3;

    /**
     * Nothing here is saved, so these fields go back to 0, null or empty lists when the process
     * restarts.
     */
    private static int idSeccionActual;
    private static int grupoActual;
    private static List<Articulo> articulos =  new ArrayList<Articulo>();
    /**
     * Indexes into articulos where an ArticuloAnuncio sits, kept in step by setArticulos.
     */
    private static List<Integer> posicionAnuncios = new ArrayList<Integer>();

    /**
     * A value of 0 means not loaded yet, and the matching getter then reads it from resources.
     */
    private static int heightImgArtSeccPortada;
    private static int widthImgArtSeccPortada;

    private static int heightImgArtsPortada;
    private static int heightImgArtsSecc;
    private static int widthImgArts;
    private static int widthImgArtsSecc;
    private static String nombreSeccionActual;

    public static void setIdSeccionActual(int seccionId) {
        idSeccionActual = seccionId;
    }

    public static int getIdSeccionActual() {
        return idSeccionActual;
    }

    public static void setGrupoActual(int grupo) {
        grupoActual = grupo;
    }

    public static int getGrupoActual() {
        return grupoActual;
    }

    /**
     * Each lookup opens and closes its own database connection, so no connection is held between
     * calls.
     */
    public static List<Seccion> getListaSecciones(Context mContext){
        DataBaseManager dbm = new DataBaseManager(mContext);
        dbm.open(mContext);
        List<Seccion> listaResultado = dbm.obtenerListaSecciones();
        dbm.closeDB();
        return listaResultado;
    }

    public static Seccion getSeccionIdGrupo(Context mContext, int grupo){
        DataBaseManager dbm = new DataBaseManager(mContext);
        dbm.open(mContext);
        Seccion seccion = dbm.obtenerSeccionIdGrupo(grupo);
        dbm.closeDB();
        return seccion;
    }

    public static Seccion getSeccionIdGrupoIndex(Context mContext, int grupo, int childPosition){
        DataBaseManager dbm = new DataBaseManager(mContext);
        dbm.open(mContext);
        Seccion seccion = dbm.obtenerSeccionIdGrupoIndex(grupo, childPosition);
        dbm.closeDB();
        return seccion;
    }

    public static List<Seccion> getListaSeccionesGrupo(Context mContext, int grupo){
        DataBaseManager dbm = new DataBaseManager(mContext);
        dbm.open(mContext);
        List<Seccion> listaResultado = dbm.obtenerListaSeccionesGrupo(grupo);
        dbm.closeDB();
        return listaResultado;
    }

    public static Seccion getSeccion(Context mContext, int seccionId){
        DataBaseManager dbm = new DataBaseManager(mContext);
        dbm.open(mContext);
        Seccion seccionResultado = dbm.obtenerSeccion(seccionId);
        dbm.closeDB();
        return seccionResultado;
    }

    /**
     * Returns the stored list itself, so changes made through it do not reach posicionAnuncios
     * until setArticulos runs again.
     */
    public static List<Articulo> getArticulos() {
        return articulos;
    }

    /**
     * Stores the given list without copying it and rebuilds the ad positions from it. For
     * [article, ad, article, ad] the positions become [1, 3], and an empty list gives []. A null
     * list is stored and then throws NullPointerException at size().
     */
    public static void setArticulos(List<Articulo> articulos) {
        GlobalInfo.articulos = articulos;

        List<Integer> posicionAnuncios = new ArrayList<Integer>();
        for (int i = 0; i < articulos.size();i++ ){
            if (articulos.get(i) instanceof ArticuloAnuncio){
                posicionAnuncios.add(i);
            }

        }

        // Replaces the old list object rather than clearing it, so a list taken earlier from
        // getPosicionAnuncios keeps its old contents.
        setPosicionAnuncios(posicionAnuncios);
    }

    /* Tamano de la pantalla para saber si es un dispositivo tipo tablet*/
    public static boolean isTablet(Context mContext){
        // Masks screenLayout down to its size bits. Large and xlarge both compare at or above
        // LARGE, so both count as tablets; small and normal do not.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only for a tablet held in landscape; a tablet in portrait and any phone give false.
     */
    public static boolean isDualPane(Context mContext){
        if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && isTablet(mContext)){
            return true;
        }
        return false;
    }

    public static int getWidthImgArtSeccPortada(Context mContext){
        // Zero marks the value as not loaded: the first call loads
        // R.integer.widthImgArtSeccPortada and later calls reuse it. Calling the setter with 0
        // makes the next get reload it from resources.
        if (widthImgArtSeccPortada == 0)
            widthImgArtSeccPortada = mContext.getResources().getInteger(R.integer.widthImgArtSeccPortada);
        return widthImgArtSeccPortada;
    }

    /**
     * Overrides the resource value; a non-zero size set here is returned by later gets without
     * reading resources.
     */
    public static void setWidthImgArtSeccPortada(int widthImgArtSeccPortada) {
        GlobalInfo.widthImgArtSeccPortada = widthImgArtSeccPortada;
    }

    public static int getHeightImgArtSeccPortada(Context mContext) {
        if (heightImgArtSeccPortada == 0)
            heightImgArtSeccPortada = mContext.getResources().getInteger(R.integer.heightImgArtSeccPortada);
        return heightImgArtSeccPortada;
    }

    public static void setHeightImgArtSeccPortada(int heightImgArtSeccPortada) {
        GlobalInfo.heightImgArtSeccPortada = heightImgArtSeccPortada;
    }

    public static void setNombreSeccionActual(String nombreSeccion) {
        nombreSeccionActual = nombreSeccion;
    }

    public static String getNombreSeccionActual() {
        return nombreSeccionActual;
    }

    public static int getHeightImgArtsPortada(Context mContext) {
        if (heightImgArtsPortada == 0)
            heightImgArtsPortada = mContext.getResources().getInteger(R.integer.heightImgArtsPortada);
        return heightImgArtsPortada;
    }

    public static void setHeightImgArtsPortada(int heightImgArtsPortada) {
        GlobalInfo.heightImgArtsPortada = heightImgArtsPortada;
    }

    /**
     * No setter exists for widthImgArts, so once loaded it always holds the resource value.
     */
    public static int getWidthImgArts(Context mContext) {
        if(widthImgArts == 0)
            widthImgArts = mContext.getResources().getInteger(R.integer.widthImgArts);
        return widthImgArts;
    }

    public static int getWidthImgArtsSecc(Context mContext) {
        if (widthImgArtsSecc == 0)
            widthImgArtsSecc = mContext.getResources().getInteger(R.integer.widthImgArtsSecc);
        return widthImgArtsSecc;
    }

    public static void setWidthImgArtsSecc(int widthImgArtsSecc) {
        GlobalInfo.widthImgArtsSecc = widthImgArtsSecc;
    }

    /**
     * There is no setter here either, so heightImgArtsSecc is only ever loaded from resources.
     */
    public static int getHeightImgArtsSecc(Context mContext) {
        if (heightImgArtsSecc == 0)
            heightImgArtsSecc = mContext.getResources().getInteger(R.integer.heightImgArtsSecc);
        return heightImgArtsSecc;
    }

    public static List<Integer> getPosicionAnuncios() {
        return posicionAnuncios;
    }

    /**
     * setArticulos calls this; a list set directly here may no longer match the ad positions in
     * articulos.
     */
    public static void setPosicionAnuncios(List<Integer> posicionAnuncios) {
        GlobalInfo.posicionAnuncios = posicionAnuncios;
    }
}
