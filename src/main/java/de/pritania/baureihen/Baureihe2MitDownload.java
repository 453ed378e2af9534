/*
 * Shows a series screen with three buttons. The first opens the base table. The second opens the
 * same table name with "a" appended. The third hands the table to TfixStarter.startDatabase under
 * the fixed folder "baureihen". The intent extras typ, base and table are read once in onCreate
 * and shared by all three listeners.
 */
package de.pritania.baureihen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class Baureihe2MitDownload extends AppCompatActivity
{
    private String MY_BR_TYP;
    private String MY_BR_DB;
    private String MY_BR_TABLE;
    /**
     * Only the download button uses this folder name; the table buttons use the database from the
     * intent instead.
     */
    private String MY_BR_ORDNER = "baureihen";
    ActionBar actionBar;
    TfixStarter ts;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dreibutton);
        ts = new TfixStarter(this);
        // The starting intent must carry extras, otherwise getExtras returns null before any
        // button is set up.
        MY_BR_TYP = getIntent().getExtras().getString("typ");
        MY_BR_DB = getIntent().getExtras().getString("base");
        MY_BR_TABLE = getIntent().getExtras().getString("table");
        actionBar = getSupportActionBar();
        actionBar.setTitle(MY_BR_TYP);
        View.OnClickListener listen442Listener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ts.startTabelle(MY_BR_TYP, MY_BR_TABLE, MY_BR_DB);
            }
        };
        Button liste = findViewById(R.id.btm_listen442);
        liste.setOnClickListener(listen442Listener);
        View.OnClickListener tabelleAListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Example: table "br445" opens "br445a" from the same database.
                ts.startTabelle(MY_BR_TYP, MY_BR_TABLE + "a", MY_BR_DB);
            }
        };
        Button btm_tabelleA = findViewById(R.id.btm_422);
        btm_tabelleA.setOnClickListener(tabelleAListener);
        View.OnClickListener downloadListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The argument order differs from startTabelle: table first, then folder, then the
                // title.
                ts.startDatabase(MY_BR_TABLE, MY_BR_ORDNER, MY_BR_TYP);
            }
        };
        Button download = findViewById(R.id.btm_down);
        download.setOnClickListener(downloadListener);
    }
}
