/*
 * Reads discount rows from a private SQLite database into display strings for a list. The
 * constructor only stores the database name, table and station filter. datenArray opens the
 * database, runs one query, fills the array and closes the database again, so each call reads the
 * table afresh.
 */
package de.pritania.rabatt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ArrayAdapter;

public class RabattDaten {

	Context ctx;
	ArrayAdapter<String> sucheAdapter;
	String[] sucheArray;

	SQLiteDatabase myDB = null;
	String MY_DB_NAME ="";
	String MY_DB_TABLE="";
	String bf = "";
	Cursor c = null;
	private String TAG = "RabattDaten";

	public RabattDaten(Context ctx,String DB_NAME,String DB_TABLE,String bf) {
		this.ctx = ctx;
		this.MY_DB_NAME=DB_NAME;
		this.MY_DB_TABLE=DB_TABLE;
		this.bf = bf;	
	}

	public String[] datenArray() {

		try {
			startRabattListe(bf);
		} catch (Exception e) {
			sucheArray = new String[0];
		} finally {
			// a failed query, e.g. on a missing table, yields an empty result array
			return sucheArray;
		}
	}

	private void startRabattListe(String bf) {
		myDB = ctx.openOrCreateDatabase(MY_DB_NAME, Context.MODE_PRIVATE, null);

		// A non-empty filter matches stations that contain it anywhere, so "Berlin" becomes the
		// pattern %Berlin%. An empty filter returns every row.
		if (bf.length() != 0) {
			c = myDB.rawQuery("SELECT _id, bahnhof, geschaeft, rabatt FROM "
					+ MY_DB_TABLE + " WHERE bahnhof LIKE ?;",
					new String[] { "%" + bf + "%" });
		} else {
			c = myDB.rawQuery("SELECT _id, bahnhof, geschaeft, rabatt FROM "
					+ MY_DB_TABLE + ";", null);
		}

		try {
			int i = 0;

			// The array is sized from the row count before the loop, so it has exactly one slot
			// per returned row.
			sucheArray = new String[c.getCount()];

			while (c.moveToNext()) {

				String bahnhof = c.getString(c.getColumnIndex("bahnhof"));
				String geschaeft = c.getString(c.getColumnIndex("geschaeft"));
				String rabatt = c.getString(c.getColumnIndex("rabatt"));

				// Each entry holds station, shop and discount on three lines, in the order the
				// cursor returns the rows.
				String text = bahnhof + "\n" + geschaeft + "\n" + rabatt;
				sucheArray[i] = text + "";
				i++;

			}

		} catch (Exception e) {
			Log.e(TAG, "Fehler : " + e);
		} finally {
			if (myDB.isOpen()) {
				myDB.close();

			}
		}
	}

}
