package de.pritania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.funktionen.TfixStarter;
import de.pritania.funktionen.TfixUtilOnline;

/**
 * Screen of online links and apps. Nothing is wired unless the device is online.
 */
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
		// Connectivity is checked only once, at creation. If the device was offline then, the
		// buttons stay without listeners even after reconnecting, and only fehlerDialog is shown.
		if (tu.isOnline()) {

			View.OnClickListener listerner1 = v -> ts.startTfixBrowser("http://mobile.bahn.de/bin/mobil/trainsearch.exe/dox?");
			((Button) findViewById(R.id.btm_woIstZug)).setOnClickListener(listerner1);

			View.OnClickListener listerner4 = v -> ts.startTfixBrowser("http://mobile.bahn.de/bin/mobil/bhftafel.exe/dox?rt=1&use_realtime_filter=1&");
			((Button) findViewById(R.id.btm_fahrplan)).setOnClickListener(listerner4);

			View.OnClickListener listerner5 = v -> ts.openWebPage("http://tf-portal.com");
			((Button) findViewById(R.id.btm_tfportal)).setOnClickListener(listerner5);

			View.OnClickListener listerner6 = v -> ts.openWebPage("https://db-planet.deutschebahn.com/pages/tfix-app-fuer-lokfuehrer/apps/content/anmeldung-in-tfix");
			((Button) findViewById(R.id.btm_ris)).setOnClickListener(listerner6);

			View.OnClickListener listerner7 = v -> ts.openWebPage("https://ris-info.bahn.de/");
			((Button) findViewById(R.id.btm_chaos)).setOnClickListener(listerner7);

			View.OnClickListener listerner8 = v -> ts.startApplication("de.hafas.android.db");
			((Button) findViewById(R.id.btm_zugFinder)).setOnClickListener(listerner8);

			View.OnClickListener listerner10 = v -> startMail();
			((Button) findViewById(R.id.btm_entwicklermail)).setOnClickListener(listerner10);

			View.OnClickListener listerner11 = v -> ts.startApplication("de.hafas.android.dbzugradarpv");
			((Button) findViewById(R.id.btm_zugradar)).setOnClickListener(listerner11);

			View.OnClickListener listerner12 = v -> ts.startApplication("de.wiebel_partner.dbcasino");
			((Button) findViewById(R.id.btm_lokbuch)).setOnClickListener(listerner12);
			View.OnClickListener listerner13 = v -> ts.startTfixBrowser("https://www.db-ubk.de/mein-konto/");
			((Button) findViewById(R.id.btm_ubk)).setOnClickListener(listerner13);
			View.OnClickListener listerner14 = v -> ts.openWebPage("https://db-planet.deutschebahn.com/home/startseite");
			((Button) findViewById(R.id.btm_planet)).setOnClickListener(listerner14);
		} else {
			tu.fehlerDialog();
		}
	}

	/**
	 * The rfc822 type narrows the chooser to mail apps. A null title lets the chooser use its
	 * default heading.
	 */
	private void startMail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, "Feedback aus Tfix");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		startActivity(Intent.createChooser(i, null));
	}
}
