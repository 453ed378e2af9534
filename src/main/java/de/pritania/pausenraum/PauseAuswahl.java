/*
 * Starts a rest-room search and manages updates of the rest-room data. Exactly one of two fields
 * must be filled: the station name or the abbreviation. The entry is handed to PauseListe as "bf"
 * or "rl", together with the wildcard choice. Half a second after creation, a background thread
 * posts a check to the UI thread. If the device is online and `VergleicheDaten` returns true, a
 * dialog offers a download. The download is PauseUpdateActivity, started with request code 98. Its
 * result leads back here to a success dialog. The menu update works only when the password check
 * in `onCreate` passed.
 */
package de.pritania.pausenraum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.PruefePasswort;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;

import java.text.ParseException;

public class PauseAuswahl extends AppCompatActivity {
	private String TAG = "PauseAuswahl";
	/**
	 * This key is used for the version control here and is also sent as "tabelle" to
	 * PauseUpdateActivity. There it keys that activity's version control, so both screens read and
	 * set the same device date.
	 */
	private String MAIN_PATH = "pausenraumdatenbank";

	Versionskontrolle_neu versionControl;
	TfixUtilOnline onlineUtil;

	private boolean passwordOk;
	ActionBar actionBar;
	private Handler mHandler;
	boolean ones = true;
	/**
	 * True from the start of the check thread until `showUpdate` finishes without a
	 * ParseException.
	 */
	boolean autothread = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pause_auswahl);

		//Versionskontolle für die Aktualität der Datenbank laden
		this.versionControl = new Versionskontrolle_neu(PauseAuswahl.this,
				MAIN_PATH);

		// The Handler is created in `onCreate` on the UI thread, so runnables posted to it from
		// `autoUpdate` run on the UI thread.
		mHandler = new Handler();
		onlineUtil = new TfixUtilOnline(PauseAuswahl.this);

		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.btm_pausenraum);

		Button btRilSuche = findViewById(R.id.btm_rilSuchen);
		btRilSuche.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRilInfo();
			}
		});
		// The password is checked once per activity instance. `onOptionsItemSelected` only reads
		// the stored result.
		passwordOk = new PruefePasswort(PauseAuswahl.this).testPasswort();

		autoUpdate.start();
	}

	/**
	 * Sleeps 500 ms off the UI thread and then posts `showUpdate`. Dialogs may only be built on
	 * the UI thread, so the check is not run here directly.
	 */
	private Thread autoUpdate = new Thread() {
		public void run() {
			autothread = true;
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.post(showUpdate);
		}
	};

	private Runnable showUpdate = new Runnable() {
		@Override
		public void run() {
			try {
				// The check runs only when the device is online. If it is offline, nothing is
				// shown and no later retry happens in this class.
				if (onlineUtil.isOnline()) {
					if (ones) {
						if (versionControl.VergleicheDaten()) {
							updateHinweisDialog();
						}
					}
				}
				autothread = false;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	private void startRilInfo() {
		EditText etRilBf = findViewById(R.id.info_rilBf);
		EditText etRil = findViewById(R.id.info_ril);
		String rilBf;
		String ril;
		String vollText;

		rilBf = etRilBf.getText().toString();
		ril = etRil.getText().toString();

		CheckBox volltext = findViewById(R.id.info_volltext);
		// A checked box makes the value "%", which PauseListe puts around the abbreviation in its
		// LIKE. For example, "AH" becomes "%AH%" and also matches "XAHY". Unchecked, the
		// abbreviation must match the whole value. The station-name search in PauseListe always
		// uses wildcards and ignores this value.
		if (volltext.isChecked()) {
			vollText = "%";
		} else {
			vollText = "";
		}

		if (rilBf.equals("") && ril.equals("")) {
			onlineUtil.showToast("Bitte einen Baureihe oder dessen Abkürzung eingeben");
		} else if (!rilBf.equals("") && !ril.equals("")) {
			onlineUtil.showToast("Bitte nur den Baureihe oder eine Abkürzung eingeben");
		} else {
			// The abbreviation goes out as "rl" and is matched against column rl100. The station
			// field goes out as "bf" and is matched against column bahnhof.
			if (rilBf.equals("")) {
				Intent pauseListActivity = new Intent(this, PauseListe.class);
				pauseListActivity.putExtra("rl", ril);
				pauseListActivity.putExtra("voll", vollText);
				startActivity(pauseListActivity);
			} else {
				Intent pauseListActivity = new Intent(this, PauseListe.class);
				pauseListActivity.putExtra("bf", rilBf);
				pauseListActivity.putExtra("voll", vollText);
				startActivity(pauseListActivity);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pauselistmenue, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Without a valid password, every menu item is still reported as handled (true) but does
		// nothing.
		if (passwordOk) {
			super.onOptionsItemSelected(item);

			int id = item.getItemId();
			if (id == R.id.opt_tellist_update) {
				if (onlineUtil.isOnline()) {
					updateDialog();
				}
			}
		}
		return true;
	}

	/**
	 * Stores the device date again after a finished update and confirms it to the user.
	 */
	private void fertigDialog() {
		versionControl.setVER_DEVICE();
		Log.d(TAG, "Device Datum gesetzt");
		AlertDialog.Builder getInfoAlert = new AlertDialog.Builder(
				PauseAuswahl.this);
		getInfoAlert.setTitle("Pausenraumdaten aktuell!");
		getInfoAlert.setMessage("Update erfolgreich :)");
		getInfoAlert.setCancelable(true);
		getInfoAlert.setPositiveButton("OK", null);

		getInfoAlert.show();
	}

	/**
	 * The dialog cannot be dismissed by tapping outside. OK with the checkbox ticked stores the
	 * current device date through `setVER_DEVICE` without downloading. "Jetzt herunterladen"
	 * starts the download.
	 */
	private void updateHinweisDialog() {
		AlertDialog.Builder getInfoAlert = new AlertDialog.Builder(
				PauseAuswahl.this);

		LayoutInflater layoutInflater = getLayoutInflater();
		getInfoAlert.setIcon(R.drawable.tfix_icon);
		final View v = layoutInflater
				.inflate(R.layout.datei_update_dialog, null);
		getInfoAlert.setView(v);

		getInfoAlert.setTitle("Pausenraum Datenbank Update");
		getInfoAlert
				.setMessage("Achtung!\n\nDie Pausenraumdatenbank auf dem Server enthält neue Daten\nBitte updaten!");
		getInfoAlert.setCancelable(false);
		getInfoAlert.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CheckBox cb_version = v
								.findViewById(R.id.cb_dateiUpdate);
						if (cb_version.isChecked()) {
							versionControl.setVER_DEVICE();
							Log.d(TAG, "Device Datum gesetzt");
						}
					}
				});
		getInfoAlert.setPositiveButton("Jetzt herunterladen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JasonService();
					}
				});

		getInfoAlert.create();
		getInfoAlert.show();
	}

	private void updateDialog() {
		AlertDialog.Builder getInfoAlert = new AlertDialog.Builder(
				PauseAuswahl.this);
		getInfoAlert.setTitle("Pausenraum Daten erneuern");
		getInfoAlert
				.setMessage("Achtung!\n\nDas Update der Datenbank kann mehrere Minuten dauern!\n");
		getInfoAlert.setNeutralButton("Abbrechen", null);
		getInfoAlert.setCancelable(true);
		getInfoAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						JasonService();
					}
				});

		getInfoAlert.show();
	}

	/**
	 * The request code 98 must match the check in `onActivityResult`.
	 */
	public void JasonService() {
		Log.e(TAG, "Json Service Start");
		Intent JsonActivity = new Intent(PauseAuswahl.this,
				PauseUpdateActivity.class);
		JsonActivity.putExtra("tabelle", MAIN_PATH);
		startActivityForResult(JsonActivity, 98);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Ohne Ergebnis-Intent (z. B. Zurück-Taste) wurde kein Update abgeschlossen
		if (requestCode == 98 && data != null) {
			String message = data.getStringExtra("MESSAGE");
			Log.e(TAG, message);
			fertigDialog();
		}
	}
}
