package com.tallevel.grdroid.utilerias;

import com.tallevel.grdroid.Variables;

/**
 * Estado de la red con el contexto de la librer&iacute;a (Variables.getContext()); la
 * comprobaci&oacute;n la hace la Connectivity de la app.
 */
public class Connectivity {

	/**
	 * Eager singleton with no state; each isOnline() reads the library context again.
	 */
	private static Connectivity instance = new Connectivity();

	private Connectivity() {
	}

	public static Connectivity getInstance() {
		return instance;
	}

	public boolean isOnline() {
		return com.lorrezo.lorrezo.utilities.Connectivity.getInstance().isOnline(Variables.getContext());
	}
}
