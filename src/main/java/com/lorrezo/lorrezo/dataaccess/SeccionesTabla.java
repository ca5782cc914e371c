package com.lorrezo.lorrezo.dataaccess;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Esta clase define el esquema
 * de la tabla Seccion  y sus columnas.
 */
public class SeccionesTabla {
	/**
	 * El nombre de la tabla.
	 */
	public static final String TABLE_NAME = "Seccion";

	/**
	 * Define la estructura de la tabla.
	 */
	public static class SeccionesColumnas implements BaseColumns{

		/** El indice de la columna. */
		public static final int ID_INDEX = 0;
		/** El indice de la columna. */
		public static final int NOMBRE_INDEX = 1;
		/** El indice de la columna. */
		public static final int FEED_URL_INDEX = 2;
		/** El indice de la columna. */
		public static final int GRCID_SECCION_INDEX = 3;
		/** El indice de la columna. */
		public static final int GRCID_CLIENTE_INDEX = 4;
		/** El indice de la columna. */
		public static final int GRCID_TIPO_SECCION_INDEX = 5;
		/** El indice de la columna. */
		public static final int GRCID_PLAZA_SECCION_INDEX = 6;
		/** El indice de la columna. */
		public static final int COLOR_SECTION_INDEX = 7;
		/** El indice de la columna. */
		public static final int COLOR_BKG_CELL_INDEX = 8;
		/**
		 * The index constants follow the column order in onCreate; adding or reordering a column
		 * requires updating both.
		 */
		public static final int URL_WA_INDEX = 9;
		public static final int URL_EB_INDEX = 10;
		public static final int GRUPO_INDEX = 11;
		public static final int VISIBLE_PORTADA_INDEX = 12;

		/** El nombre de la columna. */
		public static final String ID = "Id";
		/** El nombre de la columna. */
		public static final String NOMBRE = "Nombre";
		/** El nombre de la columna. */
		public static final String FEED_URL = "UrlFeed";
		/** El nombre de la columna. */
		public static final String GRCID_SECCION = "grcIdSeccion";
		/** El nombre de la columna. */
		public static final String GRCID_CLIENTE = "grcIdCliente";
		/** El nombre de la columna. */
		public static final String GRCID_TIPO_SECCION = "grcIdTipoSeccion";
		/** El nombre de la columna. */
		public static final String GRCID_PLAZA_SECCION = "grcIdPlazaSeccion";
		/** El nombre de la columna. */
		public static final String COLOR_SECTION = "color_sec";
		/** El nombre de la columna. */
		public static final String COLOR_BKG_CELL = "color_bkgcell";
		public static final String URL_WA = "UrlWA";
		public static final String URL_EB = "UrlEB";
		/**
		 * Declared TEXT in the schema although cursorToSeccion reads it with getInt; SQLite
		 * affinity converts numeric text on read.
		 */
		public static final String GRUPO = "grupo";		
		public static final String VISIBLE_PORTADA = "visible_portada";

	}


	/**
	 * Se crea la tabla en la base de datos.
	 */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(TABLE_NAME);
		sb.append(" (");

		sb.append(SeccionesColumnas.ID);
		// Id is the primary key, so inserting a duplicate ID fails; save updates first to avoid
		// that.
		sb.append(" INTEGER PRIMARY KEY NOT NULL, ");

		sb.append(SeccionesColumnas.NOMBRE);
		sb.append(" TEXT NOT NULL, ");

		sb.append(SeccionesColumnas.FEED_URL);
		sb.append(" TEXT, ");

		sb.append(SeccionesColumnas.GRCID_SECCION);
		sb.append(" TEXT, ");

		sb.append(SeccionesColumnas.GRCID_CLIENTE);
		sb.append(" TEXT, ");

		sb.append(SeccionesColumnas.GRCID_TIPO_SECCION);
		sb.append(" TEXT, ");

		sb.append(SeccionesColumnas.GRCID_PLAZA_SECCION);
		sb.append(" TEXT,");

		sb.append(SeccionesColumnas.COLOR_SECTION);
		sb.append(" TEXT, ");

		sb.append(SeccionesColumnas.COLOR_BKG_CELL);
		sb.append(" TEXT, ");
		
		sb.append(SeccionesColumnas.URL_WA);
		sb.append(" TEXT, ");
		
		sb.append(SeccionesColumnas.URL_EB);
		sb.append(" TEXT, ");
		
		sb.append(SeccionesColumnas.GRUPO);
		sb.append(" TEXT, ");
		
		sb.append(SeccionesColumnas.VISIBLE_PORTADA);
		// Holds 1 for sections shown on the front page, as used by the delete in SeccionDAO.
		sb.append(" TEXT");
		
		sb.append(");");

		db.execSQL(sb.toString());
    }

	/**
	 * Any version change drops the table and recreates it empty, so all stored sections are lost
	 * until they are saved again.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(TABLE_NAME);
        db.execSQL(sb.toString());
        onCreate(db);
		
	}

}
