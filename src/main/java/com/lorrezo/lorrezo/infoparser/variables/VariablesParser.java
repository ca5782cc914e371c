/*
 * Holds the element names of the notes feed and one note's worth of values in public mutable
 * fields; it has no methods, so code that uses it reads and writes the fields directly.
 */
package com.lorrezo.lorrezo.infoparser.variables;

import com.lorrezo.lorrezo.objects.Foto;

import java.util.List;

/**
 * Clase base para parsear el XML de variables.
 *
 */
public class VariablesParser {

	/**
	 * Names matched against the notes XML; being protected, they are visible to subclasses and to
	 * classes in this package.
	 */
	protected static final String NOTA = "nota";
	protected static final String ID = "id";
	protected static final String HORAPUB = "horaPub";
	protected static final String TITULO = "titulo";
	protected static final String RESUMEN = "resumen";
	protected static final String CONTENIDO = "contenido";
	protected static final String CATEGORIA = "categoria";
	protected static final String PREVGURL = "prevGdeURL";
	protected static final String PREVURL = "prevURL";
	protected static final String NOTAS = "notas";
    protected static final String TIPO = "tipo";
    protected static final String SECCOPINION = "seccOpinion";

	public int idPlazaA;
	public int idProductoA;
	public boolean leidoA;
	public boolean libreA;
	public boolean favoritoA;
	public String idA;
	public String tipoA;
	public int tipoElemA;
	public String tituloA;
	public String resumenA;
	public String contenidoA;
	public String autorA;
	public String categoriaA;
	public String prevGUrlA;
	public String prevUrlA;
	public String fechaHoraA;
	public String imgArtA;
	public String mp3A;
	public String ciudadA;
	public int horaPubA;
	public String urlA;
	public String fotoUrl;
	public String fotoPrevUrl;
	public String fotoPie;
	/**
	 * Starts as an empty string while the other String fields start null, so a note that never
	 * sets it reads as empty.
	 */
	public String balazoA = "";
	public String urlLibreA;
	public boolean isArtsPortada;
	public int posicionA = 0;

    public String tipoInclude;
    public String urlAd;
    public String urlAdV2;
    public int seccOpinion;
    public String urlClick;

	public Foto fotoRelacionado;
	/**
	 * Besides the single related photo, a list for several; both start null until set.
	 */
	public List<Foto> fotoRelacionada;

}
