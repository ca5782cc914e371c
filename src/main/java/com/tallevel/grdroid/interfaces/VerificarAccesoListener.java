package com.tallevel.grdroid.interfaces;

import com.tallevel.grdroid.cierre.CierreDialog;

/**
 * Lo implementa la Activity sobre la que corre el cierre: CierreApp le entrega el di&aacute;logo
 * mostrado y le pide repetir la verificaci&oacute;n de acceso cuando &eacute;sta falla.
 */
public interface VerificarAccesoListener {
	/**
	 * Receives the dialog that CierreApp shows.
	 */
	void setDialogoCierre(CierreDialog dialogo);
	/**
	 * Asked to repeat the access check after a failed one.
	 */
	void verificaAcceso();
}
