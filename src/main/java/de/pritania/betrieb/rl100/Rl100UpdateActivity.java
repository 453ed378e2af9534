/*
 * Downloads a JSON array of station entries, each with an "abk" and a "bahnhof" key, and replaces
 * the locally stored rl100 table with them. onCreate writes the state of the last update into the
 * header (never run, fewer than 1000 stored stations, or done) and then starts the download at
 * once through datenHolen. The Volley response handler first parses every entry into
 * responseListe, then drops and rebuilds the table and hands the list to a background task that
 * inserts it. After the insert the device version date is recorded and the activity finishes with
 * result code 98.
 */
package de.pritania.betrieb.rl100;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.R;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;
import de.pritania.tablehelper.TabeleHelperRl100;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rl100UpdateActivity extends AppCompatActivity {


    private static final String TAG = Rl100UpdateActivity.class.getSimpleName();
    // Log ausgabe
    private TextView logview, counter;
    private ProgressBar progressBar;
    private ProgressDialog pDialog;
    Button bu, fertig;
    TabeleHelperRl100 tabeleHelperRl100;
    private Versionskontrolle_neu verkon;
    /**
     * Rows read from the local table in onCreate; their count becomes the progress bar maximum, so
     * it stays an empty list with maximum 0 when the update has never run.
     */
    List<Rl100Bf> spfListe = new ArrayList<>();
    /**
     * Filled by the response handler and read by erstelleDatabase, so it must hold the whole
     * parsed response before that task starts.
     */
    List<Rl100Bf> responseListe = new ArrayList<>();
    String tabelle = "rl100";
    TfixUtilOnline tu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Hole aktuelle Daten...");
        pDialog.setCancelable(true);
        verkon = new Versionskontrolle_neu(this, tabelle);
        tabeleHelperRl100 = new TabeleHelperRl100(this);
        logview = findViewById(R.id.LogView);
        TextView head = findViewById(R.id.header_update);
        counter = findViewById(R.id.tv_counter);
        logview.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById(R.id.progressBar);
        bu = findViewById(R.id.btn_updateGo);
        fertig = findViewById(R.id.btn_fertig);
        tu = new TfixUtilOnline(this);

        // Setze Format für Datum fest
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");


        try {
            // A true result is read as "never updated". A ParseException is only printed, and the
            // header then gets no status text.
            if (verkon.VergleicheDaten()) {
                head.append("Das Update wurde bisher noch nie ausgeführt. Bevor Du das Telefonbuch nutzen möchtest, muss ein Update der Kontakte angestoßen werden.");
            } else {
                try {
                    spfListe = tabeleHelperRl100.getAllRl100();

                    // Fewer than 1000 stored rows counts as an interrupted update: with 350 rows
                    // the warning names 350 stations.
                    if (spfListe.size() < 1000) {
                        head.append("Das letzte Update wurde wahrscheinlich abgebrochen, es befinden sich nur : "
                                + spfListe.size()
                                + " Bahnhöfe in der Datenbank. Das bedeutet, dass Dir viele Daten fehlen. Du solltest das Update anstoßen\nBitte warten, bis das Update vollständig ausgeführt wurde.");
                    } else {
                        head.append("\nDas Update wurde erfolgreich ausgeführt");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // datenHolen does not read its View argument, so null is enough to start the download
        // right away.
        datenHolen(null);

    }


    public void datenHolen(View view) {

        // Offline, only the error dialog from tu is shown; no request is sent and bu keeps its
        // visibility.
        if (tu.isOnline()) {
            makeJsonArrayRequest();
            logview.setText("-------Starte Update-------\n\nlade Daten herunter...");
            // Hidden while a request runs so it cannot be started twice; the error listener shows
            // it again.
            bu.setVisibility(View.GONE);
        } else {
            tu.fehlerDialog();
        }

    }

    /**
     * Method to make json array request where response starts with [
     */
    private void makeJsonArrayRequest() {

        showpDialog();
        progressBar.setVisibility(View.VISIBLE);
        // The maximum is the old stored count, not the response length; the progress bar clamps
        // larger values, so with 2000 entries and 1500 stored rows the bar is full from entry 1500
        // on.
        progressBar.setMax(spfListe.size());

        String server = "https://updates.example/tfix";
        String DB = "/data/ril100.json";
        String host = server + DB; // Adresse der DB

        JsonArrayRequest req = new JsonArrayRequest(host,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The old table is dropped only after the whole response has been read, so
                        // a network error or a malformed entry keeps the stored data.
                        try {

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = (JSONObject) response.get(i);
                                // Gets the zero-based index, so for 2500 entries the last count
                                // shown is 2499.
                                goDialog(i);
                                // Every entry needs "abk" and "bahnhof". A missing key throws
                                // JSONException, which ends the update without writing anything.
                                Rl100Bf sp = new Rl100Bf(0, object.getString("abk"), object.getString("bahnhof"));
                                responseListe.add(sp);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error JsonKoril Service: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            hidepDialog();
                            // Returning here leaves the stored table untouched, because the drop
                            // below is not reached.
                            return;
                        }
                        hidepDialog();
                        // Drop and rebuild must both run before the insert task, which writes into
                        // the fresh empty table.
                        tabeleHelperRl100.dropRl100Table();
                        tabeleHelperRl100.buildRl100Tabele();
                        // The insert runs off the main thread.
                        new erstelleDatabase().execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the table is left as it is and bu becomes visible
                // for another try.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
                bu.setVisibility(View.VISIBLE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    private void goDialog(int i) {
        counter.setText(String.format(Locale.GERMAN, "%d Kontakte eingelesen", i));
        progressBar.setProgress(i);
    }

    /**
     * Both dialog helpers check isShowing first, so repeated calls, such as from onPause and the
     * handlers, do nothing extra.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Hands result code 98 with the extra "MESSAGE" back to the starting activity and closes this
     * one.
     */
    private void startRequest() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "Moin");
        setResult(98, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hidepDialog();
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself;
     * the activity is then not recreated, and the running request and task keep their views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        tu.showToast("Bitte warten!");
        bu.setVisibility(View.GONE);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and may touch views; only
     * doInBackground runs on a worker thread.
     */
    private class erstelleDatabase extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e(TAG, "Datenbank eingelesen");
            // The returned string is passed to onPostExecute and appended to the log.
            return tabeleHelperRl100.addRl100List(responseListe);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();
            logview.append("\n--------Datenbank--------" +
                    "\n\nAlte Datenbank gelöscht" + "\nOK");
            logview.append("\nDatenbank wird nun eingelesen, bitte warten!" +
                    "\nDieser Vorgang kann je nachdem wie leistungsfähig dein\n Gerät ist mehrere Minuten dauern...");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            logview.append("\nEinlesen der Daten : " + s);
            hidepDialog();
            fertig.setVisibility(View.VISIBLE);
            // Only now, with the data stored, is the device date set.
            verkon.setVER_DEVICE();
            // Finishes straight after fertig is made visible, so the result code 98 path ends the
            // screen without a tap.
            startRequest();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    public void updateFertig(View view) {
        finish();
    }
}
