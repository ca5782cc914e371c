/*
 * Binds settings read from an XML configuration to static setters in `CierreVariables`. The
 * constructor registers one end-text listener per child element of the given `RootElement`. Each
 * listener then fires when the SAX parse driven through that root reaches the element's closing
 * tag. Numeric settings are converted with `Integer.parseInt`, so a non-numeric body there throws
 * during parsing.
 */
package com.tallevel.grdroid.cierre;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

public class CierreParser {
	static final String NOTASREL = "notasrelacionadas";
	static final String NOTAREL = "notarel";
	static final String NOTARELTITULO = "titulo";
	static final String NOTARELURL = "notaURL";
	static final String URL = "url";
	static final String URLAD = "url";
	static final String URLCLICKAD = "urlclick";
	
	/**
	 * Root whose direct children are the configuration elements; the element names below are
	 * relative to it.
	 */
	private RootElement config;	

	/**
	 * Listeners must be attached before parsing starts, which is why the constructor registers
	 * them right away.
	 */
	public CierreParser(RootElement rootElement) {
		config = rootElement;		
		agregarlistener();
	}

	/**
	 * Each element fills exactly one `CierreVariables` setting with its trimmed-or-not text
	 * exactly as the parser delivers it. An element missing from the document simply leaves that
	 * setting unchanged, and repeated elements overwrite it with the last value.
	 */
	public void agregarlistener() {
		config.getChild("path_wscomentarios").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						CierreVariables.setPathWSComentarios(body);
					}
				});	
		
		config.getChild("path_wsregistro_comentarios").setEndTextElementListener(
			new EndTextElementListener() {
				public void end(String body) {
					CierreVariables.setPathWSRegistroComentarios(body);
				}
			});	
		
		config.getChild ("validar_acceso_grid").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setUrlWSAcceso (body);
						}
		});
		
		config.getChild ("validar_acceso_gps").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setUrlWSAccesoGPS (body);
						}
		});
		
		config.getChild ("validar_elimina").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setUrlWSElimina (body);
						}
		});
		
		config.getChild ("url_check_ws").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setUrlCheckWSAcceso (body);
						}
		});
		
		config.getChild ("retry_attempts").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							// Example: "<retry_attempts>3</retry_attempts>" sets the retry count
							// to 3; an empty or non-numeric body throws `NumberFormatException`.
							CierreVariables.setReintentos (Integer.parseInt (body));
						}
		});
		
		config.getChild ("timeout_ws").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setTimeout (Integer.parseInt (body));
						}
		});
		
		config.getChild ("sleep_time").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setSleepTime (Integer.parseInt (body));
						}
		});
			
		config.getChild ("xml_especial").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setPathXMLEscape (body);
						}
		});
		
		config.getChild ("path_acceso_opciones").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setPathAccesoOpciones (body);
						}
		});
		
		config.getChild ("path_acceso").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setPathAcceso (body);
						}
		});
		
		config.getChild ("path_suscriptor").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setPathServiciosSubscriptor (body);
						}
		});
		
		config.getChild ("content_type").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setHeaderConexion (body);
						}
		});
		
		config.getChild ("tiempoTrial").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setTiempoAlertaTrial (Integer.parseInt (body));
						}
		});
		
		config.getChild ("random").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setLengRandom (Integer.parseInt (body));
						}
		});
		
		// The "graficos" element feeds `setWsKey`, not a graphics setting.
		config.getChild ("graficos").setEndTextElementListener (new
				EndTextElementListener () {
					public void end(String body) {
						CierreVariables.setWsKey (body);
					}
		});
		
		config.getChild ("ws_hit").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setOpenWSHit (body);
						}
		});
		
		config.getChild ("esquema").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							CierreVariables.setPathEsquema (body);
						}
		});
		
		config.getChild ("reintentos_sesion").setEndTextElementListener (new
				EndTextElementListener () {
						public void end(String body) {
							// Like the other numeric elements, this one needs a plain integer
							// body.
							CierreVariables.setMaxReintentosRestantes (Integer.parseInt (body));
						}
		});		

	}
}
