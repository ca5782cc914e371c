package com.tallevel.grdroid.utilerias;

import java.util.List;

/**
 * Reemplazo de tokens en los templates HTML.
 */
public final class Html {

	private Html() {
	}

	/**
	 * Reemplaza en el mismo StringBuilder cada aparici&oacute;n de token por valor; un valor nulo
	 * se toma como cadena vac&iacute;a.
	 */
	public static void replaceToken(StringBuilder html, String token, String valor) {
		if (valor == null)
			valor = "";
		int indice = html.indexOf(token);
		while (indice != -1) {
			html.replace(indice, indice + token.length(), valor);
			// The search resumes after the inserted text, so a value that contains the token is
			// not replaced again. With token "[_A_]" and value "x[_A_]" there is one replacement.
			indice = html.indexOf(token, indice + valor.length());
		}
	}

	/**
	 * Elimina del HTML todas las apariciones de cada token de la lista.
	 */
	public static void removeTokens(StringBuilder html, List<String> tokens) {
		for (String token : tokens) {
			// Empty tokens must not appear in the list; string2List drops them.
			replaceToken(html, token, "");
		}
	}
}
