/*
 * Shows one fault entry. It takes the database name, table and title from the launching intent's
 * extras and sets the title. When an id extra is present, it reads that row's stoerung, abhilfe
 * and quelle columns into three text views.
 */
package de.pritania.showtables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;

public class StoerungAnzeigeActivity extends AppCompatActivity {
    SQLiteDatabase myDB = null;

    ActionBar actionBar;
    String stoerungText;

    /**
     * Static, so every instance shares these values, and each onCreate overwrites them with its
     * own intent's extras.
     */
    static String MY_DB_NAME = "";
    static String MY_DB_TABLE = "";
    static String MY_DB_TYP = "";
    
    
    static final int MENU_BEARBEITEN = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stoerung_show);

        // getExtras() is dereferenced without a check, so every caller must send extras; both list
        // screens put table, base, typ and id.
        MY_DB_TABLE = getIntent().getExtras().getString("table");
        MY_DB_NAME = getIntent().getExtras().getString("base");
        MY_DB_TYP = getIntent().getExtras().getString("typ");

        actionBar = getSupportActionBar();
        actionBar.setTitle( MY_DB_TYP);
        // Without an id only the title is set, and the three views keep their layout defaults.
        if ( getIntent().hasExtra( "id" ) ) {
            long id = getIntent().getExtras().getLong( "id" );
            myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

            Cursor cursor = myDB.rawQuery("SELECT stoerung, abhilfe, quelle FROM "+MY_DB_TABLE+" WHERE _id = "+id+";", null);
            startManagingCursor(cursor);
            
            int index1 = cursor.getColumnIndex("stoerung");
            int index2 = cursor.getColumnIndex("abhilfe");
            int index3 = cursor.getColumnIndex("quelle");

            // For an id with no row the cursor is empty: moveToFirst fails and isFirst stays
            // false, so the empty branch runs.
            cursor.moveToFirst();
            if (!cursor.isFirst()) {
                // Hier kommen wir hin, wenn sich in unserere Datenbank keine 
                // Daten mit der angegebenen ID befinden.
            } 
            else {
                TextView stoerung = findViewById(R.id.info_st1);
                stoerung.setText(cursor.getString(index1));
                TextView abhilfe = findViewById(R.id.info_st2);
                // The trailing newline adds a blank line after the remedy text.
                abhilfe.setText(cursor.getString(index2) + "\n");
                TextView buerichtlinie = findViewById(R.id.info_st3);
                buerichtlinie.setText(cursor.getString(index3));
                
                stoerungText = cursor.getString(index1);

            }
        }
    }
}
