package de.pritania.regio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.TfixOfflineBrowser;
import de.pritania.fis.FisActivity;
import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

/*
 * Diese Activity ermöglicht es uns alle Regionalien abzurufen
 * Hier finden wir die Einstiege zu FIS Daten Schichten Regio SO und NO
 * Jeweils mit eigener Landingpage 
 */

public class OfflineRegio extends AppCompatActivity {

	/**
	 * Built once in onCreate and used by the click listeners below; they stay null until onCreate
	 * has run.
	 */
	TfixStarter ts;
	ActionBar actionBar;
	TfixUtilOnline tu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before every findViewById below, since the lookups search this layout and a
		// missing view would make setOnClickListener throw.
		setContentView(R.layout.regio);
		tu = new TfixUtilOnline(OfflineRegio.this);

		ts = new TfixStarter(OfflineRegio.this);
		// The activity theme must supply an action bar: getSupportActionBar returns null otherwise
		// and setTitle would throw.
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.info_regio);

		//  ****************************  Button Listener FIS  ****************************************
		//  ****************************  Button Listener FIS  ****************************************
		Button btm_fisAuswahl = findViewById(R.id.btm_fisAuswahl);
		// Each button either starts a sub-activity here or hands a name, a folder or table and a
		// title to TfixStarter.
		btm_fisAuswahl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startFis();
			}
		});
		//  ****************************  Button Listener FIS  ****************************************
		//  ****************************  Button Listener FIS  ****************************************



		//  ****************************  Button Listener Bremshundertstel  ****************************************
		//  ****************************  Button Listener Bremshundertstel  ****************************************
		Button btm_bremse = findViewById(R.id.btm_bremse);
		btm_bremse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startBremse();
			}
		});
		//  ****************************  Button Listener Bremshundertstel  ****************************************
		//  ****************************  Button Listener Bremshundertstel  ****************************************


		//  ****************************  Button Listener Teilarbeiten Regio  ****************************************
		//  ****************************  Button Listener Teilarbeiten Regio  ****************************************
		Button btm_regio = findViewById(R.id.btm_regio);
		btm_regio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ts.startTabelle("Teilarbeiten-Regio","teilarbeiten","tfixdb");
			}
		});
		//  ****************************  Button Listener Teilarbeiten Regio  ****************************************
		//  ****************************  Button Listener Teilarbeiten Regio  ****************************************

		//  ****************************  Button Listener Weisungen Regio  ****************************************
		//  ****************************  Button Listener Weisungen Regio  ****************************************
		Button btm_regio_weisung = findViewById(R.id.btm_regio_weisung);
		btm_regio_weisung.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ts.startDatabase("weisungen_regio","weisungen","Zentrale Weisungen");
			}
		});
		//  ****************************  Button Listener Weisungen Regio  ****************************************
		//  ****************************  Button Listener Weisungen Regio  ****************************************

		//  ****************************  Button Listener Regio  ****************************************
		//  ****************************  Button Listener Regio  ****************************************
		Button btm_regio_no = findViewById(R.id.btm_regio_no);
		btm_regio_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRegioNo();
			}
		});
		//  ****************************  Button Listener Regio  ****************************************
		//  ****************************  Button Listener Regio  ****************************************


		//  ****************************  Button Listener Weisungen BAWUE  ****************************************
		//  ****************************  Button Listener Weisungen BAWUE  ****************************************
		Button btm_weisungen_wue = findViewById(R.id.btm_weisungen_wue);
		btm_weisungen_wue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens this table through TfixStarter directly rather than going through the
				// WeisungenBaWue page.
				ts.startDatabase("weisungen_bawue_sb_tf", "weisungen", "Weisungen Wuerttemberg Tf");
			}
		});
		//  ****************************  Button Listener Weisungen BAWUE  ****************************************
		//  ****************************  Button Listener Weisungen BAWUE  ****************************************

		// ******************   REGIO SONSTIGES *****************
		Button btm_regio_sonstiges = findViewById(R.id.btm_regio_sonstiges);
		btm_regio_sonstiges.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ts.startDatabase("regio", "pdf", "Aktuelle Info");
			}
		});
		// ******************   REGIO SONSTIGES *****************

		//  ****************************  Button Listener  SBAHN HH  ****************************************
		//  ****************************  Button Listener  SBAHN HH  ****************************************
		Button btm_sbahn_hh = findViewById(R.id.btm_sbahn_hh);
		btm_sbahn_hh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRegioSbahnHh();
			}
		});
		//  ****************************  Button Listener  SBAHN HH  ****************************************
		//  ****************************  Button Listener  SBAHN HH  ****************************************

		// S-Bahn Zeile nur fuer Tester sichtbar machen
		if (tester()) {
			// Without a matching tester pin the row keeps the visibility set in the layout; the
			// listener for its button is attached above either way.
			TableRow btm_tableRowSbahn = findViewById(R.id.tableRowSbahn);
			btm_tableRowSbahn.setVisibility(View.VISIBLE);
		}

		// ************************** REGELWERKE WUD REGIO Button BEGIN ************************
		// ************************** REGELWERKE WUD REGIO Button BEGIN ************************
		Button btm_regelwerkeregio_wud = findViewById(R.id.btm_regio_regelwerke_wud);
		btm_regelwerkeregio_wud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ts.startDatabase("richtlinien_wud_regio","richtlinien_wud","Regelwerke WUD");
			}
		});

		// ************************** REGELWERKE WUD REGIO Button ENDE ************************
		// ************************** REGELWERKE WUD REGIO Button ENDE ************************

		// ***************** Button Listener Fortbildung aus der Lok  **************
		// ***************** Button Listener Fortbildung aus der Lok *********

		Button btm_fortbildunghefte = findViewById(R.id.btm_fortbildungshefte);
		btm_fortbildunghefte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ts.startDatabase("fortbildungshefte","richtlinien_wud","Fortbildunghefte");
			}
		});

		// ***************** Ende Listener Button Fortbildung aus der Lok *********
		// ***************** Ende Listener Button Fortbildung aus der Lok *********

		// ******************  Startet Regio SO Activity ***********************
		Button btm_regio_so = findViewById(R.id.btm_regio_so);
		btm_regio_so.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRegioSo();
			}
		});
		// ******************  Ende Startet Regio SO Activity ***********************
		// ******************  Ende Startet Regio SO Activity ***********************

	}

	private void startFis() {
		final Intent intent = new Intent(OfflineRegio.this, FisActivity.class);
		startActivity(intent);
	}

	private void startKinTf() {
		final Intent intent = new Intent(OfflineRegio.this, WeisungenBaWue.class);
		startActivity(intent);
	}

	/**
	 * Each sub-page is started on top of this activity, so Back returns here.
	 */
	private void startRegioNo() {
		final Intent intent = new Intent(OfflineRegio.this, RegioNordost.class);
		startActivity(intent);
	}

	private void startRegioSo() {
		final Intent intent = new Intent(OfflineRegio.this, RegioSuedost.class);
		startActivity(intent);
	}

	private void startRegioSbahnHh() {
		final Intent intent = new Intent(OfflineRegio.this, RegioSbahnHH.class);
		startActivity(intent);
	}

	/**
	 * Opens a page bundled in the app assets in the offline browser, not a network address.
	 */
	private void startBremse() {
		final Intent intent = new Intent(this, TfixOfflineBrowser.class);
		final String postIntent = "file:///android_asset/Bremsstellungen/Bremse.html";
		// The extra key "url" must match the key TfixOfflineBrowser reads.
		intent.putExtra("url", postIntent);
		startActivity(intent);
	}
	/**
	Prüft in den Preferences, ob der Testerpin eingegeben wurde
	*/

	public boolean tester() {
		boolean ergebnis = false;
		// Package name plus "_preferences" is the file the default SharedPreferences use, so a pin
		// saved through the settings screen is found here.
		SharedPreferences sp2 = getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		// A missing key yields the empty default and therefore false. The match is exact, with no
		// trimming or case folding.
		String test = sp2.getString("testpin", "");
		if (test.equals("7238574")) {
			ergebnis = true;
		}
		return ergebnis;
	}


	/**
	 * Called only for configuration changes the manifest declares as handled; any other change
	 * recreates the activity and runs onCreate again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
