/*
 * Shows the Nordost menu of the regional area, where each of four buttons opens a document list
 * with a fixed table, folder and title. The Weisungen button hands its three values to
 * TfixStarter.startDatabase, while the other three go through startDownload, which starts
 * KorilAnzeigen with them as intent extras. onCreate must set the layout before the findViewById
 * calls, or each lookup returns null and setting a listener throws.
 */
package de.pritania.regio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;
import de.pritania.koril.KorilAnzeigen;

public class RegioNordost extends AppCompatActivity {

		ActionBar actionBar;
		/**
		 * Created in onCreate with this activity as context, and reused by the Weisungen click
		 * handler.
		 */
		TfixStarter ts;

		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regio_no);
		ts= new TfixStarter(RegioNordost.this);


	// ******************   Actionbar erstellen und zuweisen *****************************
	actionBar = getSupportActionBar(); 	
	actionBar.setTitle(R.string.info_regio_no);
	// ******************   Actionbar erstellen und zuweisen *****************************

		Button btm_weisungen=findViewById(R.id.btm_weisungen_no);
		btm_weisungen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ts.startDatabase("weisungen_no","weisungen","Weisungen Nordost");

			}
		});
		Button btm_sonstiges=findViewById(R.id.btm_sonstiges_no);
		btm_sonstiges.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("no_pkp","weisungen","Sonstiges Nordost");

			}
		});



		Button btm_betstell=findViewById(R.id.btm_betrstellenbuecher_no);
		btm_betstell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("no_betriebsstellenbuecher","weisungen","Betriebstellenbücher");

			}
		});

		Button btm_fahrempfehlungen = findViewById(R.id.btm_fahrempfehlungen_no);
		btm_fahrempfehlungen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload("no_fahrempfehlungen","fahrempfehlungen","Fahrempfehlungen");
			}
		});
	}
		/**
		 * Packs the three arguments into the extras "table", "ordner" and "typ" of an intent for
		 * KorilAnzeigen, so the title travels under "typ", e.g. "Fahrempfehlungen" for the table
		 * "no_fahrempfehlungen".
		 */
		private void startDownload(String table, String verzeichnis, String typ) {

			Intent intent = new Intent(RegioNordost.this, KorilAnzeigen.class);
			intent.putExtra("table", table);
			intent.putExtra("ordner", verzeichnis);
			intent.putExtra("typ", typ);
			startActivity(intent);

		}

}
