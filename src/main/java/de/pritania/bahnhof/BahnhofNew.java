/*
 * Form for adding a station or editing a stored one in DataBaseUserHelper. When started with an
 * "item_id" extra, it reads the full station list, fills the three fields from the entry at that
 * index, and on save updates the entry identified by the code it had on opening. Without the extra
 * it inserts. The button and the menu item both go through startSpeichern, which finishes the
 * activity after a successful write.
 */
package de.pritania.bahnhof;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.database.DataBaseUserHelper;

import java.util.List;

public class BahnhofNew extends AppCompatActivity {

    /*
     *  Maske zum neuen Eintragen oder verbessern von Bahnhof
     */
    EditText eName, ebfds100, ebfinfos;

    DataBaseUserHelper db;
    /**
     * The index refers to the order returned by getAllBahnhoefe, the same order the list screen
     * used to compute it.
     */
    int itemIndex;
    // Position des Eintrags in der Bahnhofsliste
    Bahnhof bftmp;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bf_new);

        db = new DataBaseUserHelper(this);

        eName = findViewById(R.id.ed_gsmrBfName);
        ebfds100 = findViewById(R.id.ed_bfds100);
        ebfinfos = findViewById(R.id.ed_gsmrBemerkung);

        if (getIntent().hasExtra("item_id")) {
            itemIndex = getIntent().getExtras().getInt("item_id");
            List<Bahnhof> bflist = db.getAllBahnhoefe();
            try {
                bftmp = bflist.get(itemIndex);
            } catch (Exception e) {
                Log.e("Detail Fragment : ", "" + e);
                e.printStackTrace();
            }
            eName.setText(bftmp.getBFNAME());
            ebfds100.setText(bftmp.getBFDS100());

            // Missing remarks show as an empty field, which is then saved as an empty string.
            if (bftmp.getBFINFOS() != null) {ebfinfos.setText(bftmp.getBFINFOS());}
            else {ebfinfos.setText("");}
        }

        View.OnClickListener sichernListener = new View.OnClickListener() {
            public void onClick(View v) {
                startSpeichern();
            }
        };
        Button btmSpeichern = findViewById(R.id.btm_speichern);
        btmSpeichern.setOnClickListener(sichernListener);
    }

    public void startSpeichern() {

        // Name and code are both required. With name "Köln" and an empty code, the long hint about
        // the code appears. With an empty name, the short hint appears whatever the code holds. In
        // both cases nothing is written and the form stays open.
        if (eName.length() == 0 || ebfds100.length() == 0) {
            if (eName.length() != 0 && eName != null) {
                Toast.makeText(this, "Bitte genaue RL100 Abkürzung eingeben, sehr wichtig für die Suchfunktionen!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Bitte Baureihe eingeben!", Toast.LENGTH_SHORT).show();
            }
        } else {

            // The extra decides between update and insert, in the same way as in onCreate.
            if (getIntent().hasExtra("item_id")) {
                // Update passes the same fields as insert, with empty strings for the unused
                // columns, and the code the entry had when the editor opened, which identifies it.
                db.updateBahnhof(eName.getText().toString(), ebfds100.getText().toString(), "", "", ebfinfos.getText().toString(), "", "", bftmp.getBFDS100());
            } else {
                db.insertBahnhof(eName.getText().toString(), ebfds100.getText().toString(), "", "", ebfinfos.getText().toString(), "", "");
            }

            // Finishing returns to the previous screen. The list reloads from the database in its
            // onResume.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bfnewmenue, menu);
        return true;
    }

    /**
     * Returns true for every item, and only the save item triggers startSpeichern.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.opt_bfspeichern) {
            startSpeichern();
         }
        return true;
    }

}
