/*
 * Lists rest rooms from table "pausenraum" in database "rl100". It matches either a station-name
 * substring ("bf") or an abbreviation pattern ("rl") from PauseAuswahl. If nothing matches, it
 * adds a no-match header and shows PauseDialog. Tapping a row opens PauseAnzeige with that row's
 * `_id` and the database and table names. The database stays open for the activity's lifetime and
 * is closed in `onDestroy`.
 */
package de.pritania.pausenraum;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import de.pritania.R;
import de.pritania.dialogs.PauseDialog;

public class PauseListe extends AppCompatActivity {

	static final String MY_DB_TABLE = "pausenraum";
	static final String MY_DB_NAME = "rl100";

	SQLiteDatabase myDB = null;

	ActionBar actionBar;

	TextView pauseInfo;
	ListView pauseliste;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bflist);

		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.btm_pausenraum);

		pauseliste = findViewById(R.id.bahnhofslisteliste);
		myDB = openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE,
				null);


		// This local cursor hides the ListView field of the same name, so the list view is reached
		// only as `this.pauseliste` below.
		Cursor pauseliste = null;
		SimpleCursorAdapter dataSource;
		String bf;
		String rl;

		String vollText = getIntent().getExtras().getString("voll");

		// If both extras or neither are present, the cursor stays null. The adapter then counts
		// zero rows and the no-match path runs.
		if (getIntent().hasExtra("bf") && !getIntent().hasExtra("rl")) {
			bf = getIntent().getExtras().getString("bf").trim();

			// The station name is always wrapped in wildcards and bound as a parameter. For
			// example, "Köln" is searched as "%Köln%".
			pauseliste = myDB
					.rawQuery(
							"SELECT _id, rl100, bahnhof, lage FROM " + MY_DB_TABLE + " WHERE bahnhof LIKE ?;",
							new String[]{"%" + bf + "%"});
			startManagingCursor(pauseliste);

		} else if (getIntent().hasExtra("rl") && !getIntent().hasExtra("bf")) {

			rl = getIntent().getExtras().getString("rl").trim();

			myDB.close();
			myDB = openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE,
					null);

			pauseliste = myDB
					.rawQuery(
							"SELECT _id, rl100, bahnhof, lage FROM " + MY_DB_TABLE + " WHERE " + "rl100" + " " +
									"LIKE ?;",
							new String[]{vollText + rl + vollText});
			startManagingCursor(pauseliste);
		}

		// Only `_id` is mapped, to text1. The view binder then replaces that text with cursor
		// columns 2 and 3, which are bahnhof and lage by the SELECT order, so changing that order
		// changes what is shown. text2 is left empty.
		dataSource = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_2, pauseliste, new String[]{
				"_id"}, new int[]{android.R.id.text1});

		dataSource.setViewBinder((view, cursor, columnIndex) -> {
			String bahnhof = cursor.getString(2);
			String lage = cursor.getString(3);
			((TextView) view).setText(bahnhof + "\n" + lage);
			return true;
		});

		// The header is added before `setAdapter`, which older ListView versions require for
		// header views.
		if(dataSource.isEmpty()) {
			View header = View.inflate(PauseListe.this,
					R.layout.list_header_no_match, null);
			this.pauseliste.addHeaderView(header);
			dialogPause();
		}

		this.pauseliste.setAdapter(dataSource);
		// The id passed here is the row's `_id` column, because SimpleCursorAdapter takes item ids
		// from `_id`.
		this.pauseliste.setOnItemClickListener((parent, v, position, id) -> startPause(id));
	}

	@Override
	protected void onDestroy() {
		// The database opened in `onCreate` is closed here, after the managed cursors are no
		// longer used by the list.
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
		}
		super.onDestroy();
	}

	private void dialogPause() {
		FragmentManager fm = getSupportFragmentManager();
		PauseDialog pauseDialog = new PauseDialog();
		pauseDialog.show(fm, "fragment_edit_name");
	}

	private void startPause(long id) {
		Intent pauseShowActivity = new Intent(PauseListe.this, PauseAnzeige.class);
		pauseShowActivity.putExtra("id", id);
		pauseShowActivity.putExtra("table", MY_DB_TABLE);
		pauseShowActivity.putExtra("base", MY_DB_NAME);
		startActivity(pauseShowActivity);
	}
}
