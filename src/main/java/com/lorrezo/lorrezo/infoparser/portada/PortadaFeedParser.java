/*
 * Contract for a feed parser that returns the articles read from its source.
 */
package com.lorrezo.lorrezo.infoparser.portada;

import com.lorrezo.lorrezo.objects.Articulo;

import java.util.List;

public interface PortadaFeedParser {
	List<Articulo> parse();
}
