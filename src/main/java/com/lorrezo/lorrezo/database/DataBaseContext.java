package com.lorrezo.lorrezo.database;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Contexto que usa el helper de la base de datos; la base queda en la ruta normal de la app.
 */
public class DataBaseContext extends ContextWrapper {

	/**
	 * Every call goes straight to base; no path or file method is overridden here.
	 */
	public DataBaseContext(Context base) {
		super(base);
	}
}
