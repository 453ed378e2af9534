/*
 * A menu screen that wires five buttons of its layout so that each one starts one other screen
 * through an explicit Intent. setContentView must run before the starte calls, because starte
 * looks the buttons up by id in that layout.
 */
package de.pritania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.bahnhof.BahnhofListActivity;
import de.pritania.bahnhofsplan.BahnhofPlanSuche;
import de.pritania.betrieb.rl100.Rl100Activity;
import de.pritania.pausenraum.PauseAuswahl;
import de.pritania.strknt.SrOerilis;

/**
 * Streckenkenntnis: one button for each screen about routes and stations.
 */
public class StrkVerzeichnis extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strkverzeichnis);

        starte(R.id.btm_oerilis, SrOerilis.class);
        starte(R.id.btm_bfplaene, BahnhofPlanSuche.class);
        starte(R.id.btm_bahnhoefe, BahnhofListActivity.class);
        starte(R.id.btm_pausenraum, PauseAuswahl.class);
        starte(R.id.btm_rl100, Rl100Activity.class);
    }

    /**
     * Each id must exist in the strkverzeichnis layout. If it does not, findViewById returns null
     * and setting the listener throws. The listener keeps the target class, so every tap starts a
     * new instance of that screen on top of this one.
     */
    private void starte(int button, final Class<?> ziel) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StrkVerzeichnis.this, ziel));
            }
        });
    }
}
