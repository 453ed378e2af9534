/*
 * Offers the Baden-Württemberg instructions, where five buttons each start KorilAnzeigen through
 * startDownload with a fixed table, the folder "weisungen" and a title. Only the table names and
 * titles differ between the buttons. The layout must define all five button ids, or findViewById
 * returns null and the listener call throws.
 */
package de.pritania.regio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.koril.KorilAnzeigen;

public class WeisungenBaWue extends AppCompatActivity {



		ActionBar actionBar;

		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the findViewById calls below, because the buttons exist only once this
		// layout is inflated.
		setContentView(R.layout.weisung_bawue);

	// ******************   Actionbar erstellen und zuweisen *****************************
	actionBar = getSupportActionBar(); 	
	actionBar.setTitle(R.string.btm_weisungen_wue);
	// ******************   Actionbar erstellen und zuweisen *****************************

		Button btm_weisungen_wue_tf=findViewById(R.id.btm_weisungen_wue_tf);
		btm_weisungen_wue_tf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("weisungen_bawue_wb_tf","weisungen","Weisungen Württemberg Tf");

			}
		});
		Button btm_weisungen_sb_tf=findViewById(R.id.btm_weisungen_sb_tf);
		btm_weisungen_sb_tf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("weisungen_bawue_sb_tf","weisungen","Weisungen Württemberg Tf");

			}
		});



		Button btm_weisungen_wue_ts_tf=findViewById(R.id.btm_weisungen_wue_ts_tf);
		btm_weisungen_wue_ts_tf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("weisungen_bawue_ts_tf","weisungen","Weisungen S-Bahn Stuttgart Tf");

			}
		});
		Button btm_weisungen_wue_ulm_tf=findViewById(R.id.btm_weisungen_wue_ulm_tf);
		btm_weisungen_wue_ulm_tf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("weisungen_bawue_ulm_tf","weisungen","Weisungen RAB Ulm Tf");

			}
		});
		Button btm_weisungen_wue_alle=findViewById(R.id.btm_weisungen_wue_alle);
		btm_weisungen_wue_alle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownload("weisungen_bawue_alle","weisungen","Weisungen Tf/Kin");

			}
		});
	}
	/**
	 * Callers pass table, folder and title in that order; the title goes into the extra "typ".
	 */
	private void startDownload(String table, String verzeichnis, String titel) {

		// Here this is the activity itself, which serves as the intent's context; inside the
		// anonymous handlers above, this would be the click listener instead.
		Intent intent = new Intent(this, KorilAnzeigen.class);
		intent.putExtra("table", table);
		intent.putExtra("ordner", verzeichnis);
		intent.putExtra("typ", titel);
		startActivity(intent);

	}
}
