package com.tallevel.grdroid.infostats;

import com.tallevel.grdroid.Variables;

/**
 * Configuraci&oacute;n de InfoStats. Los IDs grcIdCom/grcIdElem se guardan en las preferencias
 * de Variables; las URLs vienen del XML de configuraci&oacute;n (InfoStatsParser) o de la base
 * de configuraci&oacute;n (CierreConfigValues) y solo viven en memoria.
 */
public final class InfoStatsVariables {

	/**
	 * Volatile because the parser thread writes these and hits may read them on other threads. ""
	 * until the configuration arrives.
	 */
	private static volatile String urlInfoStats = "";
	private static volatile String urlInfoStats3 = "";

	private InfoStatsVariables() {
	}

	/**
	 * Delegated to Variables so the ids come from its preferences and outlive the process.
	 */
	public static String getGrcIdCom() {
		return Variables.getGrcIdCom();
	}

	public static void setGrcIdCom(String grcIdCom) {
		Variables.setGrcIdCom(grcIdCom);
	}

	public static String getGrcIdElem() {
		return Variables.getGrcIdElem();
	}

	public static void setGrcIdElem(String grcIdElem) {
		Variables.setGrcIdElem(grcIdElem);
	}

	/**
	 * URL base de los hits; se le concatenan los par&aacute;metros tal cual, as&iacute; que debe
	 * terminar en "?" o "&amp;".
	 */
	public static String getUrlInfoStats() {
		return urlInfoStats;
	}

	public static void setUrlInfoStats(String url) {
		urlInfoStats = url;
	}

	public static void setUrlInfoStats3(String url) {
		urlInfoStats3 = url;
	}
}
