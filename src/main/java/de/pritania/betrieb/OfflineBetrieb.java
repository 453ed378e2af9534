/*
 * A menu screen whose buttons each open a table or database through TfixStarter. Most buttons open
 * fixed tables in the "tfixdb" database. The "db_gb" preference, read once in onCreate, switches
 * the backup and LZB/PZB table buttons between Cargo data sets and the Regio/Fv data sets, and
 * relabels both buttons for Cargo.
 */
package de.pritania.betrieb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class OfflineBetrieb extends AppCompatActivity {
    TfixStarter ts;
    /**
     * Any value other than exactly "Cargo", including the "Info" default, selects the Regio/Fv
     * data sets. A change to the preference takes effect only after the activity is created again.
     */
    String db_gb ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allgemein);

        // Same preferences file that BrActivity uses for its notice flag.
        final SharedPreferences sp = getSharedPreferences(getPackageName() + "_preferences",
                Activity.MODE_PRIVATE);
        db_gb = sp.getString("db_gb","Info");

        ts = new TfixStarter(OfflineBetrieb.this);

        Button betriebLich = findViewById(R.id.btm_betrieblich);
        betriebLich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTabelle takes the display name, then the table, then the database, the same
                // order BrActivity uses.
                ts.startTabelle("Betrieb", "betrieb", "tfixdb");
            }
        });

        Button lzbInfo = findViewById(R.id.btm_lzbInfo);
        lzbInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("LZB-Info", "lzb", "tfixdb");
            }
        });

        Button funkInfo = findViewById(R.id.btm_funk);
        funkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("Funk - GSM-R", "funk", "tfixdb");
            }
        });

        Button bremsInfo = findViewById(R.id.btm_bremseinstellungen);
        bremsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("Bremsgewichte", "bremsgewichte", "tfixdb");
            }
        });

        Button sichern = findViewById(R.id.btm_sichern);
        // Only the label changes here. The data set is chosen when the button is clicked, from the
        // same db_gb value.
        if(db_gb.equals("Cargo")){
            sichern.setText(R.string.sichern_cargo);
        }

        sichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSichern(db_gb);
            }
        });

        Button storung = findViewById(R.id.btm_betriebInfo);
        storung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("Störungen", "stoerung", "tfixdb");
            }
        });

        Button pzb = findViewById(R.id.btm_PzbInfo);
        pzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("PZB-Info", "pzb", "tfixdb");
            }
        });

        Button lzbEstimmtab = findViewById(R.id.btm_lzbTab);
        if(db_gb.equals("Cargo")){
            lzbEstimmtab.setText("LZB/PZB Tabellen (DB Cargo)");
        }

        lzbEstimmtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEinstellTabelle(db_gb);
            }
        });

        Button etcsTab = findViewById(R.id.btm_etcs);
        etcsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startDatabase takes the database, then the table, then the display name, the
                // reverse of startTabelle's first and last arguments.
                ts.startDatabase("etcs","etcs","ETCS Sammlung");
            }
        });

        Button brevo = findViewById(R.id.btm_brevo);
        brevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts.startTabelle("Bremse Brevo", "brevo", "tfixdb");
            }
        });
    }

    /**
     * For example, with the default "Info" this opens the sichern database at table sichern_db
     * titled "Regio/Fv". "Cargo" switches to sichern_cargo and sichernCargo_db.
     */
    private void startSichern(String gb){
        if(gb.equals("Cargo")){
            ts.startDatabase("sichern_cargo", "sichernCargo_db", "Cargo");
        }
        else {
            ts.startDatabase("sichern", "sichern_db", "Regio/Fv");
        }
    }

    /**
     * "Cargo" opens the lzbtab_sr table in lzbeinstelltabelle_sr. Every other value opens lzbtab
     * in lzbeinstelltabelle_table. Both use the same title.
     */
    private void startEinstellTabelle(String gb){
        if(gb.equals("Cargo")){
            ts.startDatabase("lzbeinstelltabelle_sr", "lzbtab_sr", "LZB/PZB Einstelltabellen");
        }
        else {
            ts.startDatabase("lzbeinstelltabelle_table", "lzbtab", "LZB/PZB Einstelltabellen");
        }

    }
}
