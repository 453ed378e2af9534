/*
 * Lists the file names stored in one table's folder, with PATH derived from the intent extras just
 * as KorilAnzeigen derives it, and deletes one file on tap or all files from the menu. After each
 * deletion StartListe lists the folder again and sets a fresh adapter.
 */
package de.pritania.koril;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.pritania.R;
import de.pritania.funktionen.TfixUtilOnline;

import java.io.File;

public class KorilListe extends ListActivity {
	/**
	 * Static and overwritten by each onCreate; these are separate from the fields of the same
	 * names in KorilAnzeigen.
	 */
	static String MY_DB_TABLE = "", BR_ORDNER = "", BR_NAME = "", PATH;
	TextView content;
	File DATENPATH;
	TfixUtilOnline tu;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.korilliste);

		DATENPATH = new File(this.getFilesDir(), "daten");
		tu = new TfixUtilOnline(this);
		MY_DB_TABLE = this.getIntent().getExtras().getString("table");
		BR_ORDNER = this.getIntent().getExtras().getString("ordner");
		BR_NAME = this.getIntent().getExtras().getString("typ");
		content = findViewById(R.id.output);
		// This activity uses the platform action bar, which is null when the theme has none, so
		// the title is then not set.
		actionBar = this.getActionBar();
		if (actionBar != null)
			actionBar.setTitle(BR_NAME);

		// Same rule as KorilAnzeigen, so both activities see the same folder for one table.
		if (BR_ORDNER.equals("richtlinien")) {
			PATH = DATENPATH.toString() + "/" + BR_ORDNER;
		} else {
			PATH = DATENPATH.toString() + "/" + BR_ORDNER + "/" + MY_DB_TABLE;
		}
		StartListe();

	}

	private void StartListe() {
		File file = new File(PATH);
		Log.e("File existiert", "nicht null");
		String[] list = file.list();
		// A folder not made yet lists as null: it holds no files.
		if (list == null)
			list = new String[0];
		// The hint text is set only when the folder is empty.
		if (list.length == 0) {
			content.setText("Keine Dateien vorhanden!");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simpel_custom_row_1, list);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter holds plain file names, so the item is the name inside PATH.
		final String dateiname = (String) l.getItemAtPosition(position);
		loescheDatei(dateiname);
	}

	private void loescheDatei(String dateiname) {
		final File filepdf = new File(PATH + "/" + dateiname);
		if (filepdf.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Soll die Datei wirklich gelöscht werden?");
			builder.setCancelable(true);
			// As in KorilAnzeigen, Abbrechen only closes the dialog, and deletion is on the
			// neutral button.
			builder.setPositiveButton("Abbrechen", null);
			builder.setNeutralButton("Löschen",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (filepdf.delete())
									tu.showToast("Datei erfolgreich gelöscht!");
							} catch (Exception e) {
								Log.e("Pdf - loeschen", "erfolgreich");
							} finally {
								StartListe();
							}
						}
					});
			builder.show();
		} else
			tu.showToast("Datei nicht vorhanden!");
	}

	private void loescheAlleDateien() {
		new AlertDialog.Builder(this).setMessage("Alle Dateien werden gelöscht!").setCancelable(true).setTitle("Achtung")
		.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				try {
					File dir = new File(PATH);
					// A missing folder leaves nothing to delete.
					if(dir.exists()) {
						File[] files = dir.listFiles();
						for(int i=0; i<files.length; i++){
							// Only the direct entries of PATH are deleted, and a non-empty
							// subfolder is not removed by File.delete.
							files[i].delete();
						}
					}
				} catch (Exception e) {
					tu.showToast("Daten können nicht gelöscht werden");
				} finally {
					tu.showToast("Alle PDF gelöscht!");
					StartListe();
				}				 
			}			
		}).create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loeschenmenue, menu);
		// The super result is returned, which lets the menu show.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.opt_alle_loeschen:
			loescheAlleDateien();
			break;
		}
		return true;
	}
}
