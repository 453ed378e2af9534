/*
 * Shows the discount list for a station filter passed in the intent and keeps the local table in
 * step with a JSON file on a server. onCreate builds the list from the local database through
 * RabattDaten. A background thread then waits one second and posts a check to the main thread,
 * which either downloads new data or shows the stored data date in the action bar. A download
 * replaces the whole table inside one transaction, rebuilds the list and recreates the activity.
 * The flag ones is cleared once a download starts, and both the automatic check and the menu
 * dialog offer a download only while it is set.
 */
package de.pritania.rabatt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RabattListe extends AppCompatActivity {

	EditText eingabe;
	ListView rabattliste;
	ArrayAdapter<String> sucheAdapter;
	String[] sucheArray;
	SQLiteDatabase myDB = null;
	static String MY_DB_NAME="";
	static String MY_DB_TABLE="";
	String bf = "";
	RabattDaten rd;
	Cursor c = null;
	public ProgressDialog pDialog ;
	public ProgressDialog mProgressDialog;
	Versionskontrolle_neu verkon;
	TfixUtilOnline tu;
	boolean ones=true;
	private String TAG = "Rabatt-Liste";
	ActionBar actionBar;
	public boolean autothread=false;
	private Handler mHandler;
	private String URLTOSERVER = "https://server.example/tfix";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.rabattlist);
		
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.btm_rabatt);
		mHandler = new Handler();
        // The launching intent has to carry a bf string. A missing value leaves bf null, and the
        // equalsIgnoreCase check below then throws.
        bf = getIntent().getExtras().getString("bf");
		MY_DB_TABLE="rabat";
		MY_DB_NAME="rl100";
        rabattliste = findViewById(R.id.liste);
        
		eingabe = findViewById(R.id.AutoEdit01);
		eingabe.setText(bf);
		// With a preset station the field cannot take focus, so the list stays fixed to that
		// station.
		if (!bf.equalsIgnoreCase("")) {
			eingabe.setFocusable(false);
		}

		// updateRabatt reads the filter back from the field set just above, so the first list is
		// built for the preset station.
		updateRabatt();
		verkon = new Versionskontrolle_neu(this,MY_DB_TABLE+"_table");
		meinDialog();
		progressDialog();
		// start may be called only once on this Thread object; recreate builds a fresh activity
		// instance with a fresh thread.
		autoUpdate.start();
		
		tu = new TfixUtilOnline(this);
		
		
		eingabe.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering uses ArrayAdapter's own filter on the strings built by RabattDaten,
				// without a new database query.
				sucheAdapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Rebuilds the adapter from the database, using the current field text as the station filter.
	 * The adapter is replaced in the finally block, so it is set even after a logged exception.
	 */
	public void updateRabatt() {

		try {
			bf = eingabe.getText().toString();
			rd = new RabattDaten(this,MY_DB_NAME,MY_DB_TABLE, bf);
			sucheArray = rd.datenArray();
		} catch (Exception e) {
			Log.e(TAG, "Fehler : " + e);
		} finally {
			sucheAdapter = new ArrayAdapter<>(this,
					R.layout.list_item, R.id.product_name, sucheArray);
			rabattliste.setAdapter(sucheAdapter);
			// The message is shown as a toast, so the search field keeps the filter text.
			if (sucheArray.length == 0)
				Toast.makeText(this, "Leider keine Eintr\u00e4ge,ggf. Rabattliste erneut aufrufen", Toast.LENGTH_LONG).show();
		}
	}
	
	protected void onPause() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		hidepDialog();

		// Interrupting only ends the one-second sleep early; run still posts showUpdate
		// afterwards.
		if (autothread)
			autoUpdate.interrupt();

		super.onPause();

	}
	
	// Option Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schliessenmenue, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.opt_stHolen:
			try {
				popUpdate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.opt_tfixSchliessen:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Waits one second off the main thread, then hands the check to the main thread through
	 * mHandler, because showUpdate changes the action bar.
	 */
	public Thread autoUpdate = new Thread() {

		@Override
		public void run() {
			autothread=true;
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
				try {
					// A download starts only when the device is online, ones is still set and
					// VergleicheDaten returns true. In every other case the title shows the stored
					// data date.
					if (tu.isOnline() && ones) {
						if (verkon.VergleicheDaten()) {
							holeDaten();
							// This title replaces the one holeDaten has just set.
							actionBar.setTitle("Neue Datenbank holen");
						}else{
							setzeDatum();
						}
					}else{
						setzeDatum();
					}
					// autothread is cleared here once the check is done, so onPause no longer
					// interrupts the finished thread.
					autothread=false;
				} catch (ParseException e) {
					e.printStackTrace();
				}
		}
	};
	
	public void makeJsonArrayRequest() {

		showpDialog();
		String end="/data/"+MY_DB_TABLE+"_table.json";
		String URL = URLTOSERVER + end ;
		 
		// The database is opened before the request is queued, and onResponse uses this same
		// handle.
		myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

		JsonArrayRequest req = new JsonArrayRequest(URL,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d(TAG, response.toString());
 
						myDB.beginTransaction();
						// The new table has an rl100 column that RabattDaten does not read. The
						// insert omits _id, so SQLite assigns it as the integer primary key.
						myDB.execSQL("DROP TABLE IF EXISTS "
								+ MY_DB_TABLE);
						myDB.execSQL("CREATE TABLE " + MY_DB_TABLE + " ("
								+ "_id" + " INTEGER PRIMARY KEY NOT NULL , "
								+ "bahnhof" + " TEXT , "
								+ "rl100"
								+" TEXT, "
								+ "geschaeft"
								+ " TEXT , " + "rabatt" + " TEXT)");

						// If an element fails to parse, the transaction is not committed, so the
						// old table stays as it was and nothing is reported as current.
						try {
							for (int i = 0; i < response.length(); i++) {

								JSONObject eintrag = response.getJSONObject(i);

								String bahnhof = eintrag.getString("bahnhof");
								String rl100 = eintrag.getString("rl100");
								String geschaeft = eintrag.getString("geschaeft");
								String rabatt = eintrag.getString("rabatt");

								// Values are passed as bind arguments, so quotes in shop or
								// discount text need no escaping.
								myDB.execSQL("INSERT INTO " + MY_DB_TABLE + "(bahnhof, rl100, geschaeft, rabatt)"
										+ " VALUES (?, ?, ?, ? );",
										new Object[] { bahnhof, rl100, geschaeft, rabatt });

							}
							myDB.setTransactionSuccessful();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),"Error JsonKoril Service: " + e.getMessage(),Toast.LENGTH_LONG).show();
							hidepDialog();
							return;
						} finally {
							// endTransaction runs on both paths and commits only when
							// setTransactionSuccessful was reached.
							myDB.endTransaction();
						}

						hidepDialog();
						// The list is rebuilt from the committed rows before recreate replaces the
						// activity.
						updateRabatt();
						tu.showToast("Daten Aktuell");
						// Only now, with the data stored, is the device mark set and the screen
						// built anew.
						verkon.setVER_DEVICE();
						recreate();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error the table is left untouched and only the
						// progress dialog is closed.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
						hidepDialog();
					}
				});
 
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}
	
	/**
	 * The message depends on online state, ones and VergleicheDaten. When online with a difference
	 * it names the server date from getCONN_DATUM. Without a difference, an empty list prompts a
	 * first download. After a download in this instance it shows the device date. Both dates are
	 * read as epoch milliseconds.
	 */
	public void popUpdate() throws ParseException{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Neue Daten downloaden?");
		if (tu.isOnline()) {
			if (ones) {
				if (verkon.VergleicheDaten()) {
					alert.setMessage("Neue Liste vom: "
							+ new Date(verkon.getCONN_DATUM())
							+ " steht zur Verf\u00fcgung!");
				} else {
					if (rabattliste.getCount() <= 0) {
						alert.setMessage("Download zum einlesen der Liste");
					} else {
						alert.setMessage("Liste aktuell!");
					}
				}
			} else {
				alert.setMessage("Daten auf Ger\u00e4t sind aktuell\n" + "Daten vom : "
						+ new Date(verkon.getVER_DEVICE()));
			}
		} else {
			alert.setMessage("Keine Onlineverbindung!\n" + "Versuche es sp\u00e4ter erneut");
		}	        		
		alert.setCancelable(true);
		alert.setPositiveButton("Abbrechen", null);

		// The Download button follows the automatic check's condition without the comparison, so a
		// current list can still be fetched again.
		if (tu.isOnline() && ones) {
			alert.setNeutralButton("Download",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							holeDaten();
						}
					});
		}
		alert.show();
	}

	private void holeDaten() {
		if (tu.isOnline()) {
			makeJsonArrayRequest();
			actionBar.setTitle("Rabattdatenbank aktuell");
			// ones is cleared as soon as the request is queued, not when it succeeds.
			ones = false;
		} else
			tu.fehlerDialog();
		return;
	}

	public void meinDialog() {
		// Only onPause uses this dialog, by cancelling it, so it has to exist before the first
		// pause.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Lade Datei...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	public void progressDialog() {
		// pDialog is shown while a JSON request runs and dismissed on success, parse failure or
		// network error.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Hole aktuelle Daten...");
		pDialog.setCancelable(true);
	}

	public void setzeDatum() {
		if (tu.isOnline()) {
			// A device date of 0 leaves the title unchanged. Any other value is shown in the
			// locale's default date format.
			if (verkon.getVER_DEVICE() != 0) {
				Date d = new Date(verkon.getVER_DEVICE());
				DateFormat df = DateFormat.getDateInstance();
				String s = df.format(d);
				actionBar.setTitle("Stand: " + s);
			}
		} else {
			actionBar.setTitle("offline");
		}
	}

	/**
	 * Both helpers check isShowing, so a repeated show or hide does nothing extra.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

}
