package com.tallevel.grdroid.utilerias;

import android.os.AsyncTask;

/**
 * Ejecuci&oacute;n de AsyncTasks en paralelo.
 */
public final class AsyncTaskGR {

	private AsyncTaskGR() {
	}

	/**
	 * Ejecuta la tarea en el THREAD_POOL_EXECUTOR para que no espere detr&aacute;s de otras
	 * tareas en el ejecutor serial.
	 */
	public static void runParallelAsyncTask(AsyncTask<Object, Object, Object> tarea) {
		// executeOnExecutor must be called on the main thread, and a task that has already run
		// throws IllegalStateException.
		tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
