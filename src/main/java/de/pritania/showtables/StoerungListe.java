/*
 * Lists every row of a fault table by its stoerung text and opens StoerungAnzeigeActivity for the
 * tapped row. onCreate reads database, table and title from the intent extras and fills the list
 * through startDaten. startStoerung passes the same three values plus the row id on. The handle
 * opened in startDaten stays open for the managed cursor until onDestroy closes it.
 */
package de.pritania.showtables;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.funktionen.TfixUtilOnline;

public class StoerungListe extends AppCompatActivity {
    SQLiteDatabase myDB = null;
    ListView stoerungsliste;
    ActionBar actionBar;
    /**
     * Static, so every instance shares them; each onCreate overwrites all three from its intent.
     */
    static String MY_DB_TABLE = "";
    static String MY_DB_NAME = "";
    static String MY_DB_TYP = "";
    TfixUtilOnline tu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bflist);
        tu = new TfixUtilOnline(this);
        stoerungsliste = findViewById(R.id.bahnhofslisteliste);

        
        MY_DB_TABLE = getIntent().getExtras().getString("table");
        MY_DB_NAME = getIntent().getExtras().getString("base");
        MY_DB_TYP = getIntent().getExtras().getString("typ");

        actionBar = getSupportActionBar();
        actionBar.setTitle( MY_DB_TYP);
        
        // Any exception while opening or querying, for example when the table does not exist yet,
        // ends in a toast asking the user to wait. The list then has no adapter.
        try{
            startDaten();
        }
        catch(Exception e){
            tu.showToast("Bitte warten - Daten werden noch geladen!");
        }
        
        stoerungsliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // SimpleCursorAdapter reports the cursor's _id column as the item id, so this is
                // the row's database key, not its list position.
                startStoerung(id);
            }
        });
    }
    
    private void startStoerung(long id) {
        Intent inin = new Intent(this, StoerungAnzeigeActivity.class);
        inin.putExtra("id", id);
        inin.putExtra("typ", MY_DB_TYP);
        inin.putExtra("table", MY_DB_TABLE);
        inin.putExtra("base", MY_DB_NAME);
        startActivity(inin);
    }
    
    private void startDaten() {
        myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

        // The cursor adapter needs a column named _id. The stoerung text sits at index 1, which
        // the binder below reads.
        Cursor cursor = myDB.rawQuery("SELECT _id, stoerung FROM "+MY_DB_TABLE+";", null);
        startManagingCursor(cursor);

        // The mapping binds _id to text1 only so that the binder is called for that view; the
        // binder replaces the value shown.
        ListAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
            cursor,
            new String[]{ "_id" },
            new int[]{ android.R.id.text1 });
        ((SimpleCursorAdapter) adapter).setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Returning true tells the adapter the view is done, so the id itself is never
                // displayed. For example, the row (3, "Bremse") shows "Bremse".
                String mltext = cursor.getString(1);
                TextView txv = (TextView) view;
                txv.setText(mltext);
                return true;
            }
        });
        stoerungsliste.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // myDB is still null if startDaten threw before opening it.
        if (myDB != null && myDB.isOpen()) {
            myDB.close();
        }
        super.onDestroy();
    }
}
