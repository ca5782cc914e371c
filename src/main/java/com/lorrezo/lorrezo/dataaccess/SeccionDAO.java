package com.lorrezo.lorrezo.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrezo.lorrezo.dataaccess.SeccionesTabla.SeccionesColumnas;
import com.lorrezo.lorrezo.objects.Seccion;
import com.tallevel.grdroid.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que realiza las operaciones con la base de
 * datos para las secciones.
 */
public class SeccionDAO {
	private static final String TAG = "SeccionDAO";
	private SQLiteDatabase db;

	/**
	 * Constructor.
	 */
	public SeccionDAO(final SQLiteDatabase instancia) {
		this.db = instancia;
	}

	/**
	 * Guarda la información en la base de datos.
	 */
	public boolean save(final ContentValues values) {
		try {
			// values must contain an ID entry holding an Integer; a missing entry or another type
			// throws here, since only IllegalStateException is caught.
			final int idSeccion = (int) values.get(SeccionesTabla.SeccionesColumnas.ID);
			final int cantRowUpdated =
					this.db.update(SeccionesTabla.TABLE_NAME, values, SeccionesTabla.SeccionesColumnas.ID + "=?",
							new String[] {String.valueOf(idSeccion)});
			// Update first and insert only when no row matched, so saving the same ID twice
			// replaces the row instead of duplicating it.
			if (cantRowUpdated <= 0) {
				if (this.db.insert(SeccionesTabla.TABLE_NAME, null, values) < 0) {
					return false;
				} else {
					Log.w(TAG, "save(): Inserting New Section: " + idSeccion);
					return true;
				}
			}
			return true;
		} catch (IllegalStateException e) {
			Log.e("*** SeccionDAO IllegalStateException", e.getMessage());
			return false;
		}
	}

	public boolean borrarSeccionesNoVisibles() {
		// Deletes every row whose visible_portada is not 1; rows with a NULL value are not matched
		// by != and stay.
		int resp = this.db.delete(SeccionesTabla.TABLE_NAME, SeccionesTabla.SeccionesColumnas.VISIBLE_PORTADA + " != 1" , null );
		Log.i(TAG, String.valueOf(resp) + " secciones NO Visibles en portada");
		// True when at least one row was removed.
		return resp != 0;
	}
	
	
	/**
	 * obtiene la información por grupo de la base de datos.
	 * 
	 * @return Seccion.
	 */
	public Seccion obtenerSeccionIdGrupo(int idgrupoct) {
		Seccion seccion = null;
		// With several rows in the group only the first returned row is used, in unspecified
		// order.
		final Cursor cursor = db.query(SeccionesTabla.TABLE_NAME, null 
				, SeccionesColumnas.GRUPO + "=?",
				new String[] { String.valueOf(idgrupoct) }, null, null, null,
				null);
		cursor.moveToFirst();
		if (cursor.moveToFirst()) {
			seccion = cursorToSeccion(cursor);
		}

		// make sure to close the cursor
		cursor.close();
		return seccion;
	}
	
	public Seccion obtenerSeccionIdGrupoIndex(int idgrupoct, int index){
		Seccion seccion = null;
		final Cursor cursor = db.query(SeccionesTabla.TABLE_NAME, null 
				, SeccionesColumnas.GRUPO + "=?",
				new String[] { String.valueOf(idgrupoct) }, null, null, null,
				null);
		// Returns the row at position index within the group, counting from 0; when index is past
		// the end the last row is returned, and an empty group gives null.
		cursor.moveToFirst();
		int resIndex = 0;
		while(!cursor.isAfterLast()){
			seccion = cursorToSeccion(cursor);
			cursor.moveToNext();
			resIndex++;
			// For example index 1: after reading row 1, resIndex is 2, so the loop stops with that
			// row.
			if(index < resIndex){
				// Se deja el cursor despues del ultimo registro para terminar el ciclo
				cursor.moveToLast();
				cursor.moveToNext();
			}
		}

		// make sure to close the cursor
		cursor.close();
		return seccion;
	}

	/**
	 * Obtiene la url de la sección.
	 * 
	 * @return String.
	 */
	public String obtenerUrlSeccion(final int seccionId) {
		// An unknown ID returns "" rather than null.
		String urlSeccion = "";

		final Cursor cursor =
				this.db.query(SeccionesTabla.TABLE_NAME, new String[] {SeccionesColumnas.FEED_URL},
						SeccionesColumnas.ID + "=?", new String[] {String.valueOf(seccionId)}, null, null, null);
		if (cursor.moveToFirst()) {
			urlSeccion = cursor.getString(0);
		}
		// make sure to close the cursor
		cursor.close();
		return urlSeccion;
	}

	/**
	 * Obtiene el nombre de la seccion.
	 * 
	 * @return Seccion.
	 */
	public Seccion obtenerNombreUrlSeccion(final int seccionId) {
		Seccion seccion = null;
		final Cursor cursor =
				this.db.query(SeccionesTabla.TABLE_NAME, null,
						SeccionesColumnas.ID + "=?", new String[] {String.valueOf(seccionId)}, null, null, null);
		if (cursor.moveToFirst()) {
			seccion = cursorToSeccion(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		return seccion;
	}

	/**
	 * obtiene la lista de secciones.
	 * 
	 * @return List<Seccion>.
	 */
	public List<Seccion> obtenerListaSecciones() {
		List<Seccion> listaResultado = new ArrayList<Seccion>();

		final Cursor cursor =
				this.db.query(SeccionesTabla.TABLE_NAME, null, null, null, null, null, null);

		// An empty table gives an empty list, since moveToFirst on no rows leaves the cursor after
		// the last row.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Seccion seccion = cursorToSeccion(cursor);
			listaResultado.add(seccion);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return listaResultado;
	}

	/**
	 * Obtiene la lista de secciones de un grupo.
	 * 
	 * @return List<Seccion>.
	 */
	public List<Seccion> obtenerListaSeccionesGrupo(final int idgrupo) {
		List<Seccion> listaResultado = new ArrayList<Seccion>();
		
		final Cursor cursor =
				this.db.query(SeccionesTabla.TABLE_NAME, null, SeccionesColumnas.GRUPO + "=?", new String[] { String.valueOf(idgrupo) },
						null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Seccion seccion = cursorToSeccion(cursor);
			listaResultado.add(seccion);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return listaResultado;
	}

	/**
	 * Obtiene la sección por su id.
	 * 
	 * @return Seccion.
	 */
	public Seccion obtenerSeccion(final int seccionId) {
		Seccion seccion = null;
		final Cursor cursor =
				this.db.query(SeccionesTabla.TABLE_NAME, null, SeccionesColumnas.ID + "=?",
						new String[] {String.valueOf(seccionId)}, null, null, null);
		if (cursor.moveToFirst()) {
			seccion = cursorToSeccion(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return seccion;
	}

	/**
	 * Reads columns by fixed position, so it only works on queries that select all columns in
	 * table order; the positions must match SeccionesColumnas.
	 */
	private Seccion cursorToSeccion(final Cursor cursor) {
		final int id = cursor.getInt(SeccionesColumnas.ID_INDEX);
		final String nombre = cursor.getString(SeccionesColumnas.NOMBRE_INDEX);
		final String url = cursor.getString(SeccionesColumnas.FEED_URL_INDEX);
		final int grc_idSeccion = cursor.getInt(SeccionesColumnas.GRCID_SECCION_INDEX);
		final int grc_idCliente = cursor.getInt(SeccionesColumnas.GRCID_CLIENTE_INDEX);
		final int grc_idTipoSeccion = cursor.getInt(SeccionesColumnas.GRCID_TIPO_SECCION_INDEX);
		final int grc_idPlazaSeccion = cursor.getInt(SeccionesColumnas.GRCID_PLAZA_SECCION_INDEX);
		final String colorSection = cursor.getString(SeccionesColumnas.COLOR_SECTION_INDEX);
		final String colorBkgCell = cursor.getString(SeccionesColumnas.COLOR_BKG_CELL_INDEX);
		final String urlWA = cursor.getString(SeccionesColumnas.URL_WA_INDEX);
		final String urlEB = cursor.getString(SeccionesColumnas.URL_EB_INDEX);
		final int grupo = cursor.getInt(SeccionesColumnas.GRUPO_INDEX);
		final int visiblePortada = cursor.getInt(SeccionesColumnas.VISIBLE_PORTADA_INDEX);

		return new Seccion(id, nombre, url, grc_idSeccion, grc_idCliente, grc_idTipoSeccion,
						grc_idPlazaSeccion, colorSection, colorBkgCell, urlWA, urlEB , grupo, visiblePortada);
	}
}
