/*
 * Shows the address details of one rest room, read by `_id` from the database and table whose
 * names arrive as intent extras. PauseListe starts it with "id", "table" ("pausenraum") and "base"
 * ("rl100"). It runs one query, moves to the first row and fills three text views from it.
 */
package de.pritania.pausenraum;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;

public class PauseAnzeige extends AppCompatActivity {

	static final int MENU_BEARBEITEN = 0;

	static String MY_DB_NAME = "";
	static String MY_DB_TABLE = "";
	String stationName;

	SQLiteDatabase myDB = null;

	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause_show);

		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.btm_pausenraum);

		// Both names come from the caller and are put straight into the SQL, so the "table" extra
		// must name a table that has the selected columns.
		MY_DB_TABLE = getIntent().getExtras().getString("table");
		MY_DB_NAME = getIntent().getExtras().getString("base");

		// Without an "id" extra no database is opened and the layout keeps its default texts.
		if (getIntent().hasExtra("id")) {
			long id = getIntent().getExtras().getLong("id");

			myDB = openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE,
					null);

			// The id is a long, so concatenating it inserts only digits. `rl100` is selected but
			// not shown in this screen.
			Cursor cursor = myDB.rawQuery("SELECT bahnhof, rl100, lage, " +
											   "strasse, plz, ort, besonderheiten FROM " +
											   MY_DB_TABLE + " WHERE _id = " + id +
											   ";", null);
			startManagingCursor(cursor);

			int dB_bahnhof = cursor.getColumnIndex("bahnhof");
			int dB_lage = cursor.getColumnIndex("lage");
			int dB_strasse = cursor.getColumnIndex("strasse");
			int dB_plz = cursor.getColumnIndex("plz");
			int dB_ort = cursor.getColumnIndex("ort");
			int dB_besonderheiten = cursor.getColumnIndex("besonderheiten");
			cursor.moveToFirst();

			// If no row has this `_id`, moveToFirst fails, isFirst is false and the views stay
			// unchanged.
			if (cursor != null && cursor.isFirst()) {
				TextView info_st1 = findViewById(R.id.info_st1);
				info_st1.setText(cursor.getString(dB_bahnhof) + "\n" + cursor.getString(dB_lage));
				TextView info_st2 = findViewById(R.id.info_st2);
				info_st2.setText(cursor.getString(dB_strasse) + "\n" + cursor.getString(dB_plz) + " " + cursor.getString(dB_ort));
				TextView info_st3 = findViewById(R.id.info_st3);
				info_st3.setText(cursor.getString(dB_besonderheiten));

				// Keeps the station name of the shown row in the field.
				stationName = cursor.getString(dB_bahnhof);
			}
		}
	}
}
