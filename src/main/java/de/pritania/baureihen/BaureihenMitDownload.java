/*
 * Shows a series screen with one button that opens the series table and one that passes the table
 * to startDatabase under the folder "baureihen". The title, database and table come from the
 * starting intent's extras, which are read once in onCreate.
 */
package de.pritania.baureihen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class BaureihenMitDownload extends AppCompatActivity
{
    private String BR_TYP;
    private String MY_BR_TABLE;
    private String MY_BR_DB;
    private String BR_ORDNER = "baureihen";
    private ActionBar actionBar;
    TfixStarter ts;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brtechnik);
        ts = new TfixStarter(this);
        // The starting intent must carry extras; typ is used both as the title and as the label
        // passed to TfixStarter.
        BR_TYP = getIntent().getExtras().getString("typ");
        MY_BR_DB = getIntent().getExtras().getString("base");
        MY_BR_TABLE = getIntent().getExtras().getString("table");
        actionBar = getSupportActionBar();
        actionBar.setTitle(BR_TYP);

        View.OnClickListener listen442Listener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ts.startTabelle(BR_TYP, MY_BR_TABLE, MY_BR_DB);
            }
        };
        Button liste = findViewById(R.id.btm_listen442);
        liste.setOnClickListener(listen442Listener);

        View.OnClickListener downloadListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Passes the table, then the folder, then the title, in a different order from
                // startTabelle.
                ts.startDatabase(MY_BR_TABLE, BR_ORDNER, BR_TYP);
            }
        };
        Button btm_download = findViewById(R.id.btm_4421);
        // Exactly eight table names relabel the button, e.g. "br151" shows the online text while
        // "br120" keeps the layout's label. The click action stays the same in both cases.
        if (MY_BR_TABLE.equals("br151") ||
                MY_BR_TABLE.equals("br155") ||
                MY_BR_TABLE.equals("br139") ||
                MY_BR_TABLE.equals("br232") ||
                MY_BR_TABLE.equals("br261") ||
                MY_BR_TABLE.equals("br265") ||
                MY_BR_TABLE.equals("br294") ||
                MY_BR_TABLE.equals("br295"))
        {
            btm_download.setText("Störsuchplan (online)");
        }
        btm_download.setOnClickListener(downloadListener);
    }
}
