package com.tallevel.grdroid.interfaces;

/**
 * Tarea en segundo plano que puede detenerse.
 */
public interface Stopable {
	/**
	 * Asks the background task to stop its work.
	 */
	void stopExecution();
}
