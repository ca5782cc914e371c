package com.tallevel.grdroid.utilerias;

import com.tallevel.grdroid.log.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utiler&iacute;as generales de cadenas.
 */
public final class Utilities {

	private static final String TAG = "Utilities";

	private Utilities() {
	}

	public static boolean isNullorEmpty(String valor) {
		return valor == null || valor.length() == 0;
	}

	/**
	 * MD5 en hexadecimal con min&uacute;sculas (32 caracteres); se usa como nombre de archivo
	 * a partir de una URL.
	 */
	public static String md5(String texto) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(texto.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// High nibble first. "& 0xF" drops the sign extension of negative bytes, so byte
				// -1 gives "ff".
				hex.append(Character.forDigit((b >> 4) & 0xF, 16));
				hex.append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "md5() NoSuchAlgorithmException: " + e.getMessage());
		}
		return "";
	}

	/**
	 * Convierte una lista separada por comas ("[_A_],[_B_]") en una lista modificable; los
	 * elementos se recortan y los vac&iacute;os se omiten.
	 */
	public static List<String> string2List(String texto) {
		List<String> lista = new ArrayList<String>();
		if (texto == null)
			return lista;
		// split(",") drops trailing empty parts; " [_A_], ,[_B_]," gives ["[_A_]", "[_B_]"].
		for (String elemento : texto.split(",")) {
			elemento = elemento.trim();
			if (elemento.length() > 0)
				lista.add(elemento);
		}
		return lista;
	}
}
