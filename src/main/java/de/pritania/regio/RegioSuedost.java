/*
 * Shows the Südost menu, where two buttons each hand a fixed table, folder and title to
 * startDownload, which starts KorilAnzeigen with them as extras. It works like the Nordost screen,
 * with its own layout, title and table names starting with "so_".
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

public class RegioSuedost extends AppCompatActivity {

	ActionBar actionBar;
	TfixStarter ts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regio_so);
		ts= new TfixStarter(RegioSuedost.this);


		// ******************   Actionbar erstellen und zuweisen *****************************
		actionBar = getSupportActionBar(); 	
		actionBar.setTitle(R.string.info_regio_so);
		// ******************   Actionbar erstellen und zuweisen *****************************

		Button btm_betstell=findViewById(R.id.btm_betriebstellenbuecher_so);
		btm_betstell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("so_betriebsstellenbuecher","weisungen","Betriebsstellenbuecher Südost");

			}
		});

		Button btm_sonstiges=findViewById(R.id.btm_sonstiges_so);
		btm_sonstiges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload("so_sonstiges","weisungen","Sonstiges Südost");
			}
		});
		}
	/**
	 * Both buttons pass the folder "weisungen", so only the table and the title sent as "typ"
	 * differ, e.g. "so_sonstiges" with "Sonstiges Südost".
	 */
	private void startDownload(String table, String verzeichnis, String typ) {

		Intent intent = new Intent(RegioSuedost.this, KorilAnzeigen.class);
		intent.putExtra("table", table);
		intent.putExtra("ordner", verzeichnis);
		intent.putExtra("typ", typ);
		startActivity(intent);

	}

}
