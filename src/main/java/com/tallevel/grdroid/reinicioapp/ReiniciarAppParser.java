package com.tallevel.grdroid.reinicioapp;

import android.sax.RootElement;

/**
 * Parser del m&oacute;dulo de reinicio de la app, que GRDroid registra siempre sobre el XML de
 * configuraci&oacute;n. No registra ning&uacute;n listener: el &uacute;nico dato de reinicio de
 * la librer&iacute;a (CierreVariables.tiempoReinicioApp) lo maneja el cierre desde sus
 * preferencias, y nada en la librer&iacute;a ni en la app lee un valor que este parser pudiera
 * poner. Tampoco toca el listener de fin de la ra&iacute;z, que es de GRDroid.
 */
public class ReiniciarAppParser {

	@SuppressWarnings("unused")
	private RootElement config;

	/**
	 * Registers nothing on root, so building this parser leaves the parsing unchanged.
	 */
	public ReiniciarAppParser(RootElement root) {
		this.config = root;
	}
}
