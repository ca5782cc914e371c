/*
 * Holds one gallery photo: full-size URL, preview URL, caption and orientation, keyed by its
 * gallery id. Its getters return empty strings in place of null, and ArticuloFotogaleria reads
 * them into its parallel URL and caption lists.
 */
package com.lorrezo.lorrezo.objects;

public class Foto
{
    private int idGaleria;
    private String prevUrl;
    private String url;
    private String pie;
    private String orientacion;

    public Foto()
    {
        super();
    }

    public Foto(int idGaleria) {
        super();
        this.idGaleria = idGaleria;
    }

    public Foto(int idGaleria, String url, String prevUrl, String pie)
    {
        super();

        this.idGaleria = idGaleria;
        this.url = url == null ? "" : url;
        this.prevUrl = prevUrl == null ? "" : prevUrl;
        this.pie = pie == null ? "" : pie;
        // The field is still null at this point and there is no orientation parameter, so this
        // constructor always sets "0".
        this.orientacion = this.orientacion != null ? orientacion: "0";
    }

    public void setIdGaleria(int idGaleria) {
        this.idGaleria = idGaleria;
    }

    /**
     * Setters store values as given, null included; the getters below hide null.
     */
    public void setPrevUrl(String prevUrl)
    {
        this.prevUrl = prevUrl;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setPie(String pie)
    {
        this.pie = pie;
    }

    public void setOrientacion(String orientacion)
    {
        this.orientacion = orientacion;
    }

    public int getIdGaleria()
    {
        return idGaleria;
    }

    public String getPrevUrl()
    {
        return prevUrl != null ? prevUrl : "";
    }

    public String getUrl()
    {
        return url != null ? url : "";
    }

    public String getPie()
    {
        return pie != null ? pie : "";
    }

    public String getOrientacion()
    {
        return this.orientacion != null ? this.orientacion : "";
    }
}
