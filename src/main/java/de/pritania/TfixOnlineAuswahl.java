/*
 * Screen of online shortcuts. Each button either opens a web page, through ts.startTfixBrowser or
 * ts.openWebPage, launches another app by its package name, or starts a feedback mail. Listeners
 * are attached only when tu.isOnline() is true at creation.
 */
package de.pritania;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

public class TfixOnlineAuswahl extends AppCompatActivity {
	TfixStarter ts;
	TfixUtilOnline tu;
	private final static int REQUEST_DOWNLOAD_STORAGE = 0;
	private static final int REQUEST_GET_PAKAGE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online);
		tu = new TfixUtilOnline(this);
		ts = new TfixStarter(this);
		// When offline, no button gets a listener and only the error dialog appears; the buttons
		// stay inert until the activity is created again while online.
		if (tu.isOnline()) {

			findViewById(R.id.btm_woIstZug).setOnClickListener(v -> ts.startTfixBrowser("http://mobile.bahn.de/bin/mobil/trainsearch.exe/dox?"));

			findViewById(R.id.btm_fahrplan).setOnClickListener(v -> ts.startTfixBrowser("http://mobile.bahn.de/bin/mobil/bhftafel.exe/dox?rt=1&use_realtime_filter=1&"));

			findViewById(R.id.btm_tfportal).setOnClickListener(v -> ts.openWebPage("http://tf-portal.com"));

			findViewById(R.id.btm_ris).setOnClickListener(v -> ts.openWebPage("https://db-planet.deutschebahn.com/pages/tfix-app-fuer-lokfuehrer/apps/content/anmeldung-in-tfix"));

			findViewById(R.id.btm_chaos).setOnClickListener(v -> ts.openWebPage("https://ris-info.bahn.de/"));

			findViewById(R.id.btm_zugFinder).setOnClickListener(v -> ts.startApplication("de.hafas.android.db"));

			findViewById(R.id.btm_entwicklermail).setOnClickListener(v -> startMail());

			findViewById(R.id.btm_zugradar).setOnClickListener(v -> ts.startApplication("de.hafas.android.dbzugradarpv"));

			findViewById(R.id.btm_lokbuch).setOnClickListener(v -> ts.startApplication("de.wiebel_partner.dbcasino"));
			findViewById(R.id.btm_ubk).setOnClickListener(v -> ts.startTfixBrowser("https://www.db-ubk.de/mein-konto/"));
			findViewById(R.id.btm_planet).setOnClickListener(v -> ts.openWebPage("https://db-planet.deutschebahn.com/home/startseite"));
		} else {
			tu.fehlerDialog();
		}
	}

	/**
	 * The "message/rfc822" type restricts the chooser to apps that handle mail, with the recipient
	 * and subject filled in. A null chooser title leaves the title to the system.
	 */
	private void startMail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, "Feedback aus Tfix");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		startActivity(Intent.createChooser(i, null));
	}
}
