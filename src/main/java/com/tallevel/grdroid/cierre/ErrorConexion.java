/*
 * Package-private checked exception whose three constructors pass an optional message or cause to
 * Exception.
 */
package com.tallevel.grdroid.cierre;

final class ErrorConexion extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ErrorConexion() {
	}
	
	public ErrorConexion(String message) {
        super(message);
    }
	
	public ErrorConexion(Throwable cause) {
        super(cause);
    }
}
