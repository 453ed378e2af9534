/*
 * Downloads the rest-room list as a JSON array with Volley and parses each object into a Pause.
 * Only when every object parses, it drops and rebuilds the table, stores the device date and
 * inserts the list in an AsyncTask. It then finishes with result 98 and a "MESSAGE" extra for
 * PauseAuswahl. The download starts automatically from `onCreate`. Before that, a header text is
 * set from `VergleicheDaten` and the current row count. The progress dialog is shown during the
 * download and the insert and is hidden on every end path and in `onPause`.
 */
package de.pritania.pausenraum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;
import de.pritania.tablehelper.TabeleHelperPause;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PauseUpdateActivity extends AppCompatActivity {

	private static final String TAG = "PauseUpdateActivity";
	private Versionskontrolle_neu versionControl;
	TfixUtilOnline onlineUtil;
	private ProgressDialog pDialog;
	private TextView logview, counter;
	private ProgressBar progressBar;
	Button updateButton, doneButton;
	TabeleHelperPause tabeleHelperPause;
	/**
	 * `spfListe` holds the rows read before the update and is only used for the count check.
	 * `responseListe` collects the parsed items and is handed as a whole to `addPauseList`.
	 */
	List<Pause> spfListe = new ArrayList<>();
	List<Pause> responseListe = new ArrayList<>();
	String tabelle = "pausenraumdatenbank";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		if (getIntent().hasExtra("tabelle")) {
			tabelle = getIntent().getExtras().getString("tabelle");
		}
		Log.e(TAG, tabelle);


		pDialog = new ProgressDialog(PauseUpdateActivity.this);
		pDialog.setMessage("Hole aktuelle Daten...");
		pDialog.setCancelable(true);

		versionControl = new Versionskontrolle_neu(PauseUpdateActivity.this, tabelle);
		tabeleHelperPause = new TabeleHelperPause(PauseUpdateActivity.this);

		logview = findViewById(R.id.LogView);
		TextView infoText = findViewById(R.id.header_update);
		counter = findViewById(R.id.tv_counter);
		logview.setMovementMethod(new ScrollingMovementMethod());

		progressBar = findViewById(R.id.progressBar);
		updateButton = findViewById(R.id.btn_updateGo);
		doneButton = findViewById(R.id.btn_fertig);
		onlineUtil = new TfixUtilOnline(PauseUpdateActivity.this);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

		try {
			// A true result here is shown as "update never run". Otherwise the row count decides
			// which text appears.
			if (versionControl.VergleicheDaten()) {
				infoText.append("Das Update wurde bisher noch nie ausgeführt. Bevor Du das Telefonbuch nutzen " +
										"möchtest, muss ein Update der Kontakte angestoßen werden.");
			} else {
				try {
					spfListe = tabeleHelperPause.getAllPause();
					// Fewer than 1000 rows is treated as an aborted update. For example, 850 rows
					// shows the warning, while 1000 or more shows the stored date.
					if (spfListe.size() < 1000) {
						infoText.append("Das letzte Update wurde wahrscheinlich abgebrochen, es befinden sich " +
												"nur : " + spfListe.size() + " Kontakte in der Datenbank. Das bedeutet, " +
												"dass Dir viele Daten fehlen. Du solltest das Update erneut anstoßen\nBitte warten, " +
												"bis das Update vollständig ausgeführt wurde.");
					} else {
						infoText.append("\nDie Datenbank auf dem Server ist vom : " +
												df.format(versionControl.getVER_DEVICE()) +
												"\n" + " das Update wurde " + "erfolgreich ausgeführt");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The update starts at once, without a button press. `datenHolen` does not use its View
		// parameter, so passing null is fine.
		datenHolen(null);
	}

	/**
	 * Hier werden die aktuellen Daten gelöscht, die abgerufenen Daten hinzugefuegt und das Versionsdatum aktualisiert
	 */
	public void datenHolen(View view) {

		// When offline, only an error dialog is shown. The table and the device date stay as they
		// are.
		if (onlineUtil.isOnline()) {
			// The device date is stored in the response, once every item is read.
			makeJsonArrayRequest();
			logview.setText("-------Starte Update-------\n\nlade Daten herunter...");
			updateButton.setVisibility(View.GONE);
		} else {
			onlineUtil.fehlerDialog();
		}
	}

	/**
	 * Method to make json array request where response starts with [
	 */
	private void makeJsonArrayRequest() {
		showpDialog();
		progressBar.setVisibility(View.VISIBLE);
		String swUrl = "https://server.example/app" + "/data/pausenraumdatenbank.json";
		// Volley delivers this callback on the main thread, so the views can be updated directly
		// inside the loop.
		JsonArrayRequest req = new JsonArrayRequest(swUrl, response -> {
			Log.d(TAG, response.toString());
			// The progress counts the new JSON items.
			progressBar.setMax(response.length());

			try {
				// Parsing json array response
				// loop through each json object
				for (int i = 0; i < response.length(); i++) {

					// `getString` throws a JSONException for a missing field. That aborts the
					// whole import through the catch below.
					JSONObject pause = (JSONObject) response.get(i);

					// The counter shows the index before the item is added. With 1200 items it
					// ends at "1199 Kontakte eingelesen".
					goDialog(i);
					Pause dbPause = new Pause(
							0,
							pause.getString("bahnhof"),
							pause.getString("rl100"),
							pause.getString("lage"),
							pause.getString("strasse"),
							pause.getString("plz"),
							pause.getString("ort"),
							pause.getString("besonderheiten")
					);
					responseListe.add(dbPause);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
							   "Error JsonKoril Service: " + e.getMessage(),
							   Toast.LENGTH_LONG).show();
				// As after a network error, the old rows stay and the screen stays open.
				hidepDialog();
				return;
			}
			// The table is dropped and rebuilt only once every item is read. On a network error
			// or a missing field the old rows stay.
			tabeleHelperPause.dropPauseTable();
			tabeleHelperPause.buildPauseTabele();
			// The device date is stored when the download is complete, before the rows are
			// inserted in the background.
			versionControl.setVER_DEVICE();
			hidepDialog();
			// The insert runs on a worker thread. `onPreExecute` and `onPostExecute` update the
			// views on the UI thread.
			new erstelleDatabase().execute();

		}, error -> {
			// On a network error no result is set and the activity stays open. The old rows and
			// the device date are kept.
			VolleyLog.d(TAG, "Error: " + error.getMessage());
			Toast.makeText(getApplicationContext(),
						   error.getMessage(), Toast.LENGTH_SHORT).show();
			// hide the progress dialog
			hidepDialog();
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}

	private class erstelleDatabase extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showpDialog();
			logview.append("\n--------Datenbank--------\n\nAlte Datenbank gelöscht\nOK");
			logview.append("\nDatenbank wird nun eingelesen, bitte warten!\nDieser Vorgang kann je nachdem wie " +
								   "leistungsfähig dein\n Gerät ist mehrere Minuten dauern...");
		}

		@Override
		protected String doInBackground(String... args) {
			Log.e(TAG, "Datenbank eingelesen");
			// The returned status string is appended to the log view in `onPostExecute`.
			return tabeleHelperPause.addPauseList(responseListe);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			logview.append("\nEinlesen der Daten : " + s);
			hidepDialog();
			doneButton.setVisibility(View.VISIBLE);
			// The activity finishes right after the status is appended, so the log is visible only
			// briefly.
			startRequest();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(String s) {
			super.onCancelled(s);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * `an` is the index of the item being parsed. It drives both the counter text and the progress
	 * bar, whose maximum is the response length.
	 */
	private void goDialog(int an) {
		counter.setText(String.format(Locale.GERMAN, "%d Kontakte eingelesen", an));
		progressBar.setProgress(an);
	}

	/**
	 * Both helpers check `isShowing` first, so repeated show or hide calls from different paths do
	 * not stack or fail.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Result code 98 is used instead of RESULT_OK. PauseAuswahl only checks the request code and
	 * that the data is not null.
	 */
	private void startRequest() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("MESSAGE", "Moin");
		setResult(98, returnIntent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The progress dialog is dismissed whenever the activity leaves the foreground and is not
		// shown again on return.
		hidepDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onlineUtil.showToast("Bitte warten!");
		updateButton.setVisibility(View.GONE);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Finishes without setting a result, so PauseAuswahl receives no data and shows no success
	 * dialog.
	 */
	public void updateFertig(View v) {
		finish();
	}

}
