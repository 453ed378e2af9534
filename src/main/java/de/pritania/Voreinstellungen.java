/*
 * Settings screen built from the einstellungen XML, whose values land in the same preferences file
 * the main screen reads. On opening, it enables the login category only once the disclaimer box is
 * checked, asking for consent otherwise. It also wires preference clicks for the store page, a
 * feedback mail, a database reload and the privacy notice.
 */
package de.pritania;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Toast;

import de.pritania.services.DatenbankService;

public class Voreinstellungen extends PreferenceActivity {
	/**
	 * Long-duration toast used for the reload messages.
	 */
	void showToast(CharSequence msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.einstellungen);
		final PreferenceCategory category = (PreferenceCategory) findPreference("login_category");
		final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("disclimber");

		// An already checked disclaimer enables the login fields at once. Otherwise OK in the
		// dialog checks the box, locks it and enables the category. Cancel locks the box unchecked
		// and leaves the category as the XML defines it.
		if (checkBoxPreference.isChecked()) {
			category.setEnabled(true);
		} else {
			AlertDialog.Builder dialogAllert = new AlertDialog.Builder(this);
			dialogAllert.setMessage(R.string.dia_login);
			dialogAllert.setNeutralButton("OK", (dialog, which) -> {
						checkBoxPreference.setChecked(true);
						checkBoxPreference.setSelectable(false);
						category.setEnabled(true);
					}
			);
			dialogAllert.setNegativeButton("Abbrechen", (dialog, which) -> {
						checkBoxPreference.setSelectable(false);
					}
			);
			dialogAllert.create().show();
		}


		// Opens this app's store page by its package id through a market URI.
		Preference button = findPreference("version");
		button.setOnPreferenceClickListener(preference -> {

			Uri addr = Uri.parse("market://details?id=de.pritania");
			startActivity(new Intent(Intent.ACTION_VIEW, addr));
			return true;
		});
		Preference hilfe = findPreference("hilfe");
		hilfe.setOnPreferenceClickListener(preference -> {

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_SUBJECT, "Feedback aus Tfix");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
			startActivity(Intent.createChooser(i, null));
			return true;
		});
		// Lets the user reload the databases without restarting the app.
		Preference db = findPreference("update");
		db.setOnPreferenceClickListener(preference -> {
			restartService();
			return true;
		});
		Preference datenschutz = findPreference("datenschutz");
		datenschutz.setOnPreferenceClickListener(preference -> {
			startAllertDatenschutz();
			return true;
		});

	}


	/**
	 * The start call is in finally, so the service is started again even if stopping throws; in
	 * that case the error toast is followed by the reload toast.
	 */
	private void restartService() {
		try {
			this.stopService(new Intent(this, DatenbankService.class));
		} catch (Exception e) {
			showToast("Fehler beim Datenbanken eingelesen!");
		} finally {
			this.startService(new Intent(this, DatenbankService.class));
			showToast("Datenbanken werden neu eingelesen!");
		}
	}

	/**
	 * A cancelable dialog with a single OK button that just closes it.
	 */
	private void startAllertDatenschutz() {
		AlertDialog.Builder dialogAllert = new AlertDialog.Builder(this);
		dialogAllert.setMessage(R.string.datenschutzhinweis);
		dialogAllert.setCancelable(true);
		dialogAllert.setPositiveButton("OK", null);
		dialogAllert.show();
	}

}
