/*
 * Shows a series screen with two buttons, both opening tables for the series named in the starting
 * intent. One button opens the base table; the other opens the same table name with "a" appended.
 * The extras are read once in onCreate and captured by both listeners.
 */
package de.pritania.baureihen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixStarter;

public class Baureihe2Button extends AppCompatActivity
{
    String MY_BR_TYP;
    String MY_BR_DB;
    String MY_BR_TABLE;
    ActionBar actionBar;
    TfixStarter ts;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br422);
        ts = new TfixStarter(this);
        // The starting intent must carry extras: typ becomes the title and is passed on, base
        // names the database, table the table.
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
                // Example: table "br423" opens "br423a" in the same database.
                ts.startTabelle(MY_BR_TYP, MY_BR_TABLE + "a", MY_BR_DB);
            }
        };
        Button btm_tabelleA = findViewById(R.id.btm_422);
        // Only br423 and br445 relabel this button; any other table keeps the text from the
        // layout, and the listener is the same either way.
        if (MY_BR_TABLE.equals("br423"))
        {
            btm_tabelleA.setText(R.string.stoerung_br424_426);
        }
        else
                if (MY_BR_TABLE.equals("br445"))
        {
            btm_tabelleA.setText(R.string.btm_stoerungen);
        }
        btm_tabelleA.setOnClickListener(tabelleAListener);
    }
}
