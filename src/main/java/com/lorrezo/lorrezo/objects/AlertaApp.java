package com.lorrezo.lorrezo.objects;

/**
 * Alerta de version que trae el config (versiones/version y habilitar_update).
 */
public class AlertaApp {

	private String mensaje;
	/**
	 * Kept as the raw config text; getPlayStoreHabilitado turns it into a boolean.
	 */
	private String playStoreHabilitado;
	private String playStoreUrl;
	private String tipo;
	private String version;

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	/**
	 * El config trae el texto de habilitar_update; "1" o "true" lo habilitan.
	 */
	public boolean getPlayStoreHabilitado() {
		// Any other text, null included, counts as disabled. "TRUE" also passes, but "1" must
		// match exactly.
		return "1".equals(playStoreHabilitado) || "true".equalsIgnoreCase(playStoreHabilitado);
	}

	public void setPlayStoreHabilitado(String playStoreHabilitado) {
		this.playStoreHabilitado = playStoreHabilitado;
	}

	public String getPlayStoreUrl() {
		return playStoreUrl;
	}

	public void setPlayStoreUrl(String playStoreUrl) {
		this.playStoreUrl = playStoreUrl;
	}

	/** null si no hay alerta para la version instalada. */
	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
