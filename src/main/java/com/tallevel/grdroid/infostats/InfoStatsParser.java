/*
 * Registra en el RootElement dado dos listeners que, al cerrarse url_is2 o url_is3, guardan el
 * texto del elemento en InfoStatsVariables. El registro ocurre en el constructor, así que el
 * parser debe crearse antes de leer el XML.
 */
package com.tallevel.grdroid.infostats;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

/**
 * Lee del XML de configuraci&oacute;n las URLs de InfoStats: url_is2 (hits) y url_is3.
 */
public class InfoStatsParser {

	static final String URL_INFOSTATS = "url_is2";
	static final String URL_INFOSTATS3 = "url_is3";

	private RootElement config;

	public InfoStatsParser(RootElement root) {
		this.config = root;
		agregarlistener();
	}

	public void agregarlistener() {
		config.getChild(URL_INFOSTATS).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						// Guarda el texto tal cual; getUrlInfoStats() lo usa como prefijo de cada
						// hit.
						InfoStatsVariables.setUrlInfoStats(body);
					}
				});
		config.getChild(URL_INFOSTATS3).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						InfoStatsVariables.setUrlInfoStats3(body);
					}
				});
	}
}
