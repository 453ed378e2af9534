/*
 * Menu screen with nine buttons, one per site, each opening the same list viewer through
 * TfixStarter.startDatabase. Every listener passes a table named "oerili_pz_" plus the site, the
 * shared folder "oerilis" and the same title. The buttons therefore differ only in which table is
 * shown.
 */
package de.pritania.strknt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class SrOerilis extends AppCompatActivity
{
	TfixStarter tfixStarter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sr_oerili);

		// Created before any listener can fire, since every click below goes through it.
		tfixStarter = new TfixStarter(this);
		
		// Each listener is a separate anonymous class that differs from the others only in its
		// table name.
		View.OnClickListener berlinListener = new View.OnClickListener()
        {
			public void onClick(View v)
            {
                // Arguments are table, folder and title; folder and title are the same for all
                // nine buttons.
                tfixStarter.startDatabase("oerili_pz_berlin", "oerilis", "\u00d6rilis DB Schenker");
            }
        };
        
        // Each button ID in the sr_oerili layout pairs with the table of the same suffix, e.g.
        // btm_oerili_pz_berlin opens oerili_pz_berlin.
        Button btnBerlin = findViewById(R.id.btm_oerili_pz_berlin);
        btnBerlin.setOnClickListener(berlinListener);

		// Adding a site takes a button ID in the layout, a listener with the matching table name
		// and this same pair of steps.
		View.OnClickListener duisburgListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_duisburg", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		// If the layout lacks this ID, findViewById returns null and setOnClickListener throws, so
		// layout and code must list the same buttons.
		Button btnDuisburg = findViewById(R.id.btm_oerili_pz_duisburg);
		btnDuisburg.setOnClickListener(duisburgListener);

		View.OnClickListener frankfurtListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_frankfurt", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnFrankfurt = findViewById(R.id.btm_oerili_pz_frankfurt);
		btnFrankfurt.setOnClickListener(frankfurtListener);

		View.OnClickListener halleListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_halle", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnHalle = findViewById(R.id.btm_oerili_pz_halle);
		btnHalle.setOnClickListener(halleListener);

		View.OnClickListener hamburgListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_hamburg", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnHamburg = findViewById(R.id.btm_oerili_pz_hamburg);
		btnHamburg.setOnClickListener(hamburgListener);

		View.OnClickListener hannoverListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_hannover", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnHannover = findViewById(R.id.btm_oerili_pz_hannover);
		btnHannover.setOnClickListener(hannoverListener);

		View.OnClickListener mannheimListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_mannheim", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnMannheim = findViewById(R.id.btm_oerili_pz_mannheim);
		btnMannheim.setOnClickListener(mannheimListener);

		View.OnClickListener muenchenListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                tfixStarter.startDatabase("oerili_pz_muenchen", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnMuenchen = findViewById(R.id.btm_oerili_pz_muenchen);
		btnMuenchen.setOnClickListener(muenchenListener);

		View.OnClickListener nuernbergListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
                // The last pairing follows the same scheme as the eight above it.
                tfixStarter.startDatabase("oerili_pz_nuernberg", "oerilis", "\u00d6rilis DB Schenker");
			}
		};

		Button btnNuernberg = findViewById(R.id.btm_oerili_pz_nuernberg);
		btnNuernberg.setOnClickListener(nuernbergListener);
	}
	
}
