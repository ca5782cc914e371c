/*
 * Registers SAX end-text listeners on a configuration root. While that document is parsed, the
 * reintentos_grid text is saved as the maximum retry count, which GRID.resetIntentosRestantes
 * later reads. The path_grid element is matched but its text is ignored.
 */
package com.tallevel.grdroid.grid;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

public class GRIDParser {

	private RootElement config;
	static final String NOTARELTITULO = "titulo";
	static final String NOTARELURL = "notaURL";
	static final String NOTASREL = "notasrelacionadas";
	static final String NOTAREL = "notarel";
	static final String URL = "url";
	static final String URLAD = "url";
	static final String URLCLICKAD = "urlclick";

	/**
	 * The listeners are attached here, so they must exist before parsing of the root begins.
	 */
	public GRIDParser(RootElement root) {
		this.config = root;
		agregarlistener();
	}

	public void agregarlistener() {
		config.getChild("path_grid").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {  
						// el valor no se utiliza
					}
				});
		config.getChild("reintentos_grid").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {  
						// Stored as raw text; resetIntentosRestantes parses it as an integer.
						GRIDPreferences.setGRID(GRIDPreferences.MAXREINTENTOS,body);
					}
				});
		
	}
}
