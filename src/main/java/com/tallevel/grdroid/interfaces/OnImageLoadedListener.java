package com.tallevel.grdroid.interfaces;

/**
 * Mismos m&eacute;todos que el listener de la app, del que hereda.
 */
public interface OnImageLoadedListener extends com.lorrezo.lorrezo.interfaces.OnImageLoadedListener {
}
