/*
 * Shows the documents listed in one SQLite table, opens the matching PDF from a folder under the
 * app's files directory, has DateiService download it when it is missing, and can rebuild the
 * whole table from a JSON list fetched with Volley. onCreate reads table, folder and title from
 * the intent extras, derives PATH, creates the folders, fills the list and starts a thread that
 * one second later either fetches the list or shows the data date. The handle myDB and the cursor
 * c are shared by the list, the file cleanup and the server refresh. The flag ones decides whether
 * the Download button, the automatic refresh and the cleanup run. Download progress comes back
 * through a ResultReceiver, and at 100 percent the list is rebuilt.
 */
package de.pritania.koril;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.DateiCursorAdapter;
import de.pritania.funktionen.PdfAnzeige;
import de.pritania.funktionen.TfixUtil;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;
import de.pritania.services.DateiService;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KorilAnzeigen extends AppCompatActivity {
	/**
	 * These names are static, so every onCreate overwrites them for all instances of this class;
	 * the list, download, delete and cleanup code read them back later.
	 */
	static String MY_DB_NAME = "tfixdaten";
	SQLiteDatabase myDB = null;
	static String BR_NAME = "";
	static String BR_ORDNER = "";
	static String MY_DB_TABLE = "";
	static String PATH;
	String url = null;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private ProgressDialog pDialog;
	private String URLTOSERVER = "https://app-server.example/tfix";
	private static String TAG = "RequestInfo";
	Cursor c = null;
	JsonArrayRequest req;
	ListView brliste;
	TextView weisungInfo;
	/**
	 * True until a server refresh starts in this instance, and set back to true when that refresh
	 * fails.
	 */
	boolean ones = true;
	/**
	 * Set while autoUpdate is running and cleared once showUpdate finishes without a
	 * ParseException; onPause interrupts the thread only while it is set.
	 */
	boolean autothread = false;
	SharedPreferences eistellungen;
	String ril, dateiPfad;

	File DATENPATH;
	TfixUtil tfixUtil;
	TfixUtilOnline tu;

	Versionskontrolle_neu verkon;
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koril_anzeige_liste);

		DATENPATH = new File(this.getFilesDir(), "daten");
		tu = new TfixUtilOnline(this);
		brliste = findViewById(R.id.weisungsliste);
		eistellungen = this.getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		weisungInfo = findViewById(R.id.TextViewWeisung);
		// The starting intent must carry the extras table, ordner and typ; the edit menu passes
		// the same three on to KorilListe.
		MY_DB_TABLE = this.getIntent().getExtras().getString("table");
		BR_ORDNER = this.getIntent().getExtras().getString("ordner");
		BR_NAME = this.getIntent().getExtras().getString("typ");
		actionBar = this.getSupportActionBar();
		meinDialog();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Hole aktuelle Daten...");
		pDialog.setCancelable(true);
		verkon = new Versionskontrolle_neu(this, MY_DB_TABLE);
		// Example: ordner "richtlinien" gives files/daten/richtlinien, while ordner "x" with table
		// "t" gives files/daten/x/t, one subfolder per table.
		if (BR_ORDNER.equals("richtlinien")) {
			PATH = DATENPATH.toString() + "/" + BR_ORDNER;
		} else {
			PATH = DATENPATH.toString() + "/" + BR_ORDNER + "/" + MY_DB_TABLE;
		}

		tfixUtil = new TfixUtil(this);
		// The folders must exist before the list is shown and before aufraeumen lists PATH.
		tfixUtil.tfixOrdnerErstellen(BR_ORDNER);
		if (!BR_ORDNER.equals("richtlinien")) {
			tfixUtil.tfixOrdnerErstellen(BR_ORDNER + "/" + MY_DB_TABLE);
		}

		mHandler = new Handler();

		startListe();

		brliste.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("Koril Problem 24 :", "OnClick IO");
				// id is passed on as the table's _id and used to look up that row.
				starteAnzeige(id);
			}
		});

		brliste.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("index selected", "" + position);
				// A long press removes only the stored file; the table row stays and is still
				// listed.
				starteLoeschen(id);
				return true;
			}

		});
		actionBar.setTitle(BR_NAME);
		weisungInfo.setText(R.string.info_koril);
		// One start per instance; after its one-second sleep the thread posts showUpdate to
		// mHandler, so the decision runs on the main thread.
		autoUpdate.start();
	}

	protected void starteLoeschen(long id) {
		String dateiname = null;
		try {
			// Only dateiname is read; if no row matches, dateiname stays null and the lookup below
			// uses the name "null".
			String query = "SELECT _id, link, dateiname, bezeichnung FROM " + MY_DB_TABLE + " WHERE _id = " + id + ";";
			Cursor dbr = myDB.rawQuery(query, null);
			// The activity manages this cursor with its own lifecycle, so it is not closed here.
			startManagingCursor(dbr);

			int numberColumn_dateiname = dbr.getColumnIndex("dateiname");
			dbr.moveToFirst();			
			if (dbr != null && dbr.isFirst()) {
				dateiname = (dbr.getString(numberColumn_dateiname));				
			}					
		} catch (Exception e) {
			Toast.makeText(this, "Fehler bei Datenabfrage Download!", Toast.LENGTH_SHORT).show();
		}		


		final File filepdf = new File(PATH + "/" + dateiname);
		if (filepdf.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Soll die Datei wirklich geöscht werden?");
			builder.setCancelable(true);
			// Abbrechen is the positive button and only closes the dialog; deletion is on the
			// neutral button.
			builder.setPositiveButton("Abbrechen", null);
			builder.setNeutralButton("Löschen", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if (filepdf.delete())
							tu.showToast("Datei erfolgreich gelöscht!");
					} catch (Exception e) {
						Log.e("Pdf - loeschen", "erfolgreich");
					} finally {
						// Runs whether or not the delete worked, so the list redraws and, while
						// ones is true, stale files are removed.
						refresch();
					}
				}
			});
			builder.show();
		} else tu.showToast("Datei nicht vorhanden!");
	}


	private void starteAnzeige(long id) {
		try {
			Log.e("Koril Problem 24 :", "Starte Anzeige IO");
			String query = "SELECT _id, link, dateiname, bezeichnung, thema, gueltigab FROM " + MY_DB_TABLE
			+ " WHERE _id = " + id + ";";
			Cursor dbr = myDB.rawQuery(query, null);
			startManagingCursor(dbr);

			// url, ril and dateiPfad are fields because downloadService and the checks below read
			// them after this block.
			int linkColumn = dbr.getColumnIndex("link");
			int rilColumn = dbr.getColumnIndex("dateiname");
			dbr.moveToFirst();
			if (dbr != null && dbr.isFirst()) {
				url = (dbr.getString(linkColumn));
				ril = (dbr.getString(rilColumn));
				dateiPfad = PATH + "/" + ril;
				Log.e("Koril Problem 24 :", "Cursor in IO" + dateiPfad);
			}
		} catch (Exception e) {
			Toast.makeText(this, "Fehler bei Datenabfrage Download!", Toast.LENGTH_SHORT).show();
		}


		// A file already in PATH is shown at once; otherwise a download starts only when online.
		if (checkRil(ril)) {
			PdfAnzeige pdfAnzeige = new PdfAnzeige(this, dateiPfad);
			pdfAnzeige.zeigePdf();
		} else if (tu.isOnline()) {
			// A link starting with http is used as given; any other value, such as "a/b.pdf", is
			// appended to the server's /content/ path.
			if (url.startsWith("http")) {
				downloadService(url);
			} else {
				downloadService(URLTOSERVER + "/content/" + url);
				Log.e("Neuer Server", URLTOSERVER + "/content/" + url);
			}
		} else
			tu.showToast("Es steht leider keine Onlineverbindung zur Verfügung!");
	}

	/**
	 * dateiPfad must already hold the target path; starteAnzeige sets it before calling this.
	 */
	public void downloadService(String url) {
		// The dialog stays open until DownloadReceiver sees progress 100 or onPause cancels it.
		mProgressDialog.show();
		Intent intent = new Intent(this, DateiService.class);
		intent.putExtra("urlpath", url);
		intent.putExtra("datapath", dateiPfad);
		// The Handler is created on the main thread, so onReceiveResult runs there and may touch
		// the views.
		intent.putExtra("receiver", new DownloadReceiver(new Handler()));
		startService(intent);
	}

	private class DownloadReceiver extends ResultReceiver {
		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Other result codes are ignored.
			if (resultCode == DateiService.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				mProgressDialog.setProgress(progress);
				// Only exactly 100 ends the download view; the list is then rebuilt so the entry
				// shows the file as present.
				if (progress == 100) {
					mProgressDialog.dismiss();
					refresch();
				}
			}
		}
	}

	/**
	 * Rebuilds the adapter over the current cursor c. Stale files are removed only while ones is
	 * true, i.e. before a server refresh in this instance or after a failed one.
	 */
	private void refresch() {
		if (c != null) {
			brliste.setAdapter(new DateiCursorAdapter(this, c, PATH));
			if (ones) {
				aufraeumen();
			}
		} else
			tu.showToast("Ist Null");
	}

	/**
	 * Returns whether a file named rili exists directly in PATH.
	 */
	private boolean checkRil(String rili) {
		boolean fileEx;
		String rilPath = PATH + "/" + rili;
		File rilFile = new File(rilPath);
		if (rilFile.exists()) {
			fileEx = true;
		} else
			fileEx = false;
		return fileEx;
	}

	private void startListe() {
		// Runs from onCreate and again from onResume, so the first start queries twice. sort is a
		// TEXT column, so ordering is textual: "10" comes before "9". The one handle stays open
		// until onDestroy; the cursor it replaces is closed once the list shows the new one.
		if (myDB == null)
			myDB = openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		if (myDB != null) {
			try {
				Cursor alt = c;
				c = myDB.rawQuery("SELECT _id, link, dateiname, bezeichnung, thema, gueltigab, sort FROM " + MY_DB_TABLE
						+ " ORDER BY sort ASC;", null);
				c.moveToFirst();
				refresch();
				if (alt != null)
					alt.close();
			} catch (Exception e) {
				Log.e("Tfix Korilanzeige", "Fehler bei der Datenbankabfrage" + e);
			}
		}
	}

	@Override
	protected void onResume() {
		// Querying again on resume shows changes made elsewhere, such as files deleted in
		// KorilListe.
		startListe();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A list request still pending would write into the handle closed here.
		if (req != null)
			req.cancel();
		if (c != null)
			c.close();
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Both dialogs are closed when the activity leaves the foreground.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		hidepDialog();

		if (autothread) {
			// Interrupting only cuts the one-second wait short; run() still posts showUpdate
			// afterwards, which skips a finishing or destroyed activity.
			autoUpdate.interrupt();
		}
		
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.brmenue, menu);
		return true;
	}

	protected void reload() {
		// recreate needs API level 11; on older systems the activity just closes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			recreate();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.opt_bearbeiten:
			// KorilListe gets the same table, folder and title and shows the files in that folder
			// for deletion.
			Intent in = new Intent(this, KorilListe.class);
			in.putExtra("table", MY_DB_TABLE);
			in.putExtra("ordner", BR_ORDNER);
			in.putExtra("typ", BR_NAME);

			startActivity(in);
			break;
		case R.id.opt_brHolen:
			try {
				popUpdate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.opt_infoBr:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("ACHTUNG!\n"
					+ "Es gelten NUR die Richtlinien, die dir persönlich zugeteit wurden.\n"
					+ "Diese Funktion hat ein automatisches Update, bei manuellen anstoßen des Updates bitte auf eine gute Internetverbindung achten!\n"
					+ "Beachte, alte Dateien sowie Dateien die unter einem anderen Geschäftsbereich heruntergeladen wurden, werden automatisch gelöscht!");
			builder.setNeutralButton("OK", null);
			builder.setCancelable(true);
			builder.show();
			break;
		}
		return true;
	}

	/**
	 * The Download button is offered only when online and while ones is true, so at most one
	 * manual refresh per instance, unless it fails.
	 */
	private void popUpdate() throws ParseException {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Neue Daten downloaden?");
		if (tu.isOnline()) {
			if (ones) {
				// When VergleicheDaten returns true, the message names the date from
				// getCONN_DATUM.
				if (verkon.VergleicheDaten()) {
					builder.setMessage("Neue Liste vom: " + new Date(verkon.getCONN_DATUM()) + " steht zur Verfügung!");
				} else if (brliste.getCount() <= 0) {
					builder.setMessage("Download zum einlesen der Liste");
				} else
					builder.setMessage("Liste aktuell!");
			} else
				builder.setMessage("Daten auf Gerät sind aktuell\nDaten vom : " + new Date(verkon.getVER_DEVICE()));
		} else
			builder.setMessage("Keine Onlineverbindung!\nVersuche es später erneut");

		builder.setCancelable(true);
		builder.setPositiveButton("Abbrechen", null);
		if (tu.isOnline() && ones) {
			builder.setNeutralButton("Download", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					holeDaten();
				}
			});
		}
		builder.show();
	}

	private void holeDaten() {
		if (tu.isOnline()) {
			makeJsonArrayRequest();
			// The device version and title are set in onResponse, once the whole list is read.
			// ones = false also stops later cleanup and automatic refreshes; a failed request
			// sets it back.
			ones = false;
		} else {
			tu.fehlerDialog();
		}
	}

	private void meinDialog() {
		// Horizontal style with a maximum of 100 matches the percent values that DownloadReceiver
		// passes to setProgress.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Lade Datei...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	/**
	 * Online, the title shows the stored device date; if that date is 0 the title keeps BR_NAME.
	 * Offline, the title becomes "offline".
	 */
	private void setzeDatum() {
		if (tu.isOnline()) {
			if (verkon.getVER_DEVICE() != 0) {
				Date date = new Date(verkon.getVER_DEVICE());
				DateFormat formatter = DateFormat.getDateInstance();
				actionBar.setTitle("Stand: " + formatter.format(date));
			}
		} else {
			actionBar.setTitle("offline");
		}
	}

	private void makeJsonArrayRequest() {
		showpDialog();
		// Example: table "t" is fetched from the server's /data/t.json.
		String splitter = URLTOSERVER + "/data/";
		String urlExtension = splitter + MY_DB_TABLE + ".json";
		Log.e("Neuer Server", urlExtension);
			
		// onDestroy closes myDB, so a later request opens it again.
		if (myDB == null)
			myDB = openOrCreateDatabase(MY_DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		req = new JsonArrayRequest(urlExtension,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d(TAG, response.toString());
				// The table is dropped and rebuilt, so it holds only the rows of this response.
				// _id is assigned anew and gueltigab stays empty. All in one transaction, so a
				// missing key keeps the old table.
				myDB.beginTransaction();
				myDB.execSQL("DROP TABLE IF EXISTS "+MY_DB_TABLE);
				
				myDB.execSQL("CREATE TABLE " + MY_DB_TABLE
						+ " (_id INTEGER PRIMARY KEY NOT NULL ,"
						+ " link TEXT , dateiname TEXT, bezeichnung TEXT , thema TEXT, gueltigab TEXT , sort TEXT)");
				try {
					// Each element must be an object carrying link, dateiname, bezeichnung, thema
					// and sort; getString throws JSONException when one is missing.
					for (int i = 0; i < response.length(); i++) {
						JSONObject obj = (JSONObject) response.get(i);
						String link = obj.getString("link");
						String dateiname = obj.getString("dateiname");
						String bezeichnung = obj.getString("bezeichnung");
						String kategorie = obj.getString("thema");
						String sort = obj.getString("sort");
						myDB.execSQL("INSERT INTO " + MY_DB_TABLE
								+ "(link, dateiname, bezeichnung, thema, sort) VALUES (?,?,?,?,?);",
								new Object[] { link, dateiname, bezeichnung, kategorie, sort });
					}
					myDB.setTransactionSuccessful();
					// The device version is stored only after every row was inserted.
					verkon.setVER_DEVICE();
					actionBar.setTitle(BR_NAME + " - Daten aktuell");
				} catch (JSONException e) {
					ones = true;
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Error JsonKoril Service: " + e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				// Commits when setTransactionSuccessful was reached, otherwise rolls back the drop
				// and all inserts.
				myDB.endTransaction();
				hidepDialog();
				// Queries the table again in both cases; cleanup then follows only if ones was set
				// back to true.
				startListe();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				Toast.makeText(getApplicationContext(), error.getMessage(),
						Toast.LENGTH_SHORT).show();
				// On error the existing table is left as it was, and Download is offered again.
				ones = true;
				hidepDialog();
			}
		});
		// The request goes onto the app-wide Volley queue; Volley calls both listeners on the main
		// thread.
		AppController.getInstance().addToRequestQueue(req);
	}

	private void showpDialog() {
		// Checking isShowing avoids a second show or a dismiss of a dialog that is not showing.
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * The thread object is made with the activity and started once in onCreate.
	 */
	private Thread autoUpdate = new Thread() {
		@Override
		public void run() {
			autothread = true;
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.post(showUpdate);
		}
	};

	private Runnable showUpdate = new Runnable() {
		public void run() {
			// The user may have left within the second; holeDaten's dialogs need a live window.
			if (isFinishing() || isDestroyed())
				return;
			try {
				if (tu.isOnline() && ones) {
					// A refresh is fetched when VergleicheDaten returns true or the list is empty;
					// otherwise only the date title is set.
					if (verkon.VergleicheDaten() || brliste.getCount() <= 0) {						
						holeDaten();
					} else
						setzeDatum();
				} else
					setzeDatum();
				// Skipped when VergleicheDaten throws, so autothread then stays true.
				autothread = false;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Deletes files in PATH that are no longer listed in the table
	public void aufraeumen() {
		try {
			ArrayList<String> myFilenames = new ArrayList<String>();
			// c is shared with the list adapter; this walk moves its position, and column 2 is
			// dateiname in the query of startListe.
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				myFilenames.add(c.getString(2));
				c.moveToNext();
			}
			for (int i = 0; i < myFilenames.size(); i++) {
				Log.d("Array", myFilenames.get(i));
			}

			Log.d("Files", "Path: " + PATH);
			File f = new File(PATH);
			// listFiles gives null when PATH is not a directory; the exception that follows ends
			// the cleanup in the catch below.
			File file[] = f.listFiles();
			Log.d("Files", "Size: " + file.length);
			for (int i = 0; i < file.length; i++) {
				// Names must match exactly; a directory entry is also tried, and File.delete
				// returns false for a non-empty one.
				if (myFilenames.contains(file[i].getName())) {
					Log.d("Files", "Match!:" + file[i].getName());
				} else {
					Log.d("Files", "Wird gelöscht:" + file[i].getName());
					file[i].delete();
				}
			}
		} catch (Exception e) {
			Log.e("aufräumen ", e.toString());
		}

	}

}
