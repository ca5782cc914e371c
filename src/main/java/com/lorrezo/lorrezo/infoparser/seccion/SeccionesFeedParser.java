package com.lorrezo.lorrezo.infoparser.seccion;

import com.lorrezo.lorrezo.objects.Seccion;

import java.util.List;

/**
 * Interface para parsear el XML de secciones.
 *
 */
public interface SeccionesFeedParser {

    /**
     * Returns the parsed sections. Callers should also expect null, since the SAX implementation
     * returns null on failure.
     */
    List<Seccion> parse();

}
