package com.tallevel.grdroid.interfaces;

/**
 * Avisa que las im&aacute;genes descargadas est&aacute;n listas.
 */
public interface DownloadListener {
	/**
	 * Called when the downloaded images can be shown.
	 */
	void onImagesReady();
}
