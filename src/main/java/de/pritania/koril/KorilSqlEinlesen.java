package de.pritania.koril;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Hilfsklasse zum Einlesen von SQL-Anweisungen in eine neu angelegte Datenbanktabelle
 */
public class KorilSqlEinlesen {

	private Context ctx;
	static String MY_DB_TABLE = "";
	static String MY_DB_NAME = "";
	static String SQL = "";
	private boolean SAVE = false;
	SQLiteDatabase myDB = null;

	/**
	 * Stores the arguments in static fields shared by every instance and runs the import right
	 * away; read the outcome afterwards through dataSave().
	 */
	public KorilSqlEinlesen(Context ctx, String dbName, String dbTabele, String sql) {
		this.ctx = ctx;
		MY_DB_NAME = dbName;
		MY_DB_TABLE = dbTabele;
		SQL = sql;
		startSpeichern();

	}

	/**
	 * Legt die Tabelle neu an und führt die übergebenen SQL-Anweisungen aus.
	 */
	public void startSpeichern() {

		if (SQL != null && !SQL.equalsIgnoreCase("")) {

			myDB = ctx.openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);

			// Dropping first means each run replaces the table completely, so no earlier rows
			// survive an import. A failed import is rolled back and keeps them.
			myDB.beginTransaction();
			myDB.execSQL("DROP TABLE IF EXISTS " + MY_DB_TABLE);

			myDB.execSQL("CREATE  TABLE " + MY_DB_TABLE + " (_id INTEGER PRIMARY KEY NOT NULL , link TEXT , dateiname TEXT, bezeichnung TEXT , thema TEXT, gueltigab TEXT , sort TEXT)");

			try {

				myDB.execSQL(SQL);
				myDB.setTransactionSuccessful();
				SAVE = true;
			}

			catch (Exception e) {
				Log.e("KorilSqlEinlesen", "Fehler beim einlesen: " + e);
				SAVE = false;
			}

			finally {
				myDB.endTransaction();
				if (myDB.isOpen()) {
					myDB.close();
				}
				Log.e("KorilSqlEinlesen : ", "Sql eingelesen");
			}
		}

		else if (SQL == null || SQL.equalsIgnoreCase("")) {
			Log.e("KorilSqlEinlesen : ", "Sql Fehler");
		}

	}

	public boolean dataSave() {
		return SAVE;
	}

}
