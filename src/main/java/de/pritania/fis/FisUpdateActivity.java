/*
 * Downloads the FIS contact list as a JSON array and rebuilds the local fisid table from it,
 * logging each stage in a scrolling text view. onCreate writes a status header from the version
 * check and the current row count, then starts the download at once. The Volley response parses
 * every object into responseListe, clears and recreates the table only after parsing succeeded,
 * and passes the list to an AsyncTask that inserts it off the main thread. When insertion
 * finishes, the activity returns result code 99 to its caller and closes. The progress dialog is
 * shown and hidden from several of these paths, so both helpers check its state first.
 */
package de.pritania.fis;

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
import de.pritania.tablehelper.TabeleHelperFis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FisUpdateActivity extends AppCompatActivity {

    /**
     * Holds the rows already stored, read in onCreate only to count them for the header text.
     */
    List<FisId> spfListe = new ArrayList<>();
    /**
     * Collects the parsed server entries; the insert task reads this same list after the response
     * handler has filled it.
     */
    List<FisId> responseListe = new ArrayList<>();
    private ProgressDialog pDialog;
    private TextView counter;
    private TextView logview;
    private static final String TAG = FisUpdateActivity.class.getSimpleName();
    private Versionskontrolle_neu verkon;
    String tabelle = "fisid";
    Button updateButton;
    Button fertig;
    TfixUtilOnline tu;
    TabeleHelperFis tabeleHelperFis;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Hole aktuelle Daten...");
        pDialog.setCancelable(true);
        verkon = new Versionskontrolle_neu(this, tabelle);
        tabeleHelperFis = new TabeleHelperFis(this);
        logview = findViewById(R.id.LogView);
        TextView header = findViewById(R.id.header_update);
        counter = findViewById(R.id.tv_counter);
        logview.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById(R.id.progressBar);
        updateButton = findViewById(R.id.btn_updateGo);
        fertig = findViewById(R.id.btn_fertig);
        tu=new TfixUtilOnline(this);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        try {
            // A true result from the version check gives the never-run notice; otherwise the row
            // count decides, so 42 stored rows give the incomplete-data notice and 100 or more
            // give the success notice.
            if (verkon.VergleicheDaten()){
                header.append("Das Update wurde bisher noch nie ausgeführt. Bevor Du das Fis nutzen möchtest, muss ein Update der Kontakte angestoßen werden.");
            }else{
                try {
                    spfListe = tabeleHelperFis.getAllFis();
                    if (spfListe.size() <100){
                        header.append("\nDie Datenbank existiert noch nicht, oder das letzte Update wurde abgebrochen, " +
                                "es befinden sich nur : "+spfListe.size()+" Einträge in der Datenbank. Das bedeutet, dass Dir viele Daten fehlen. " +
                                "Du solltest das Update anstoßen\nBitte warten, bis das Update vollständig ausgeführt wurde.");
                    }else{
                        header.append("\nDas Update wurde bereits erfolgreich ausgeführt");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        };

        // The View argument is not read, so null is fine here; the update therefore starts on
        // every creation of the activity.
        datenHolen(null);
    }

    public void datenHolen(View v){
        // Offline, no request is queued and only the error dialog from TfixUtilOnline appears.
        if (tu.isOnline()) {
            makeJsonArrayRequest();
            // Volley delivers the response later on the main thread, so these log lines are
            // written before any parsed data is appended.
            logview.setText("-------Starte Update-------" + "\n");
            logview.append("\nlade Daten herunter...");
            // Hiding the button keeps a second request from being started while this one runs.
            updateButton.setVisibility(View.GONE);
        }else{
            tu.fehlerDialog();
        }
    }

    /**
     * Methode um JSON-Array Request von der Serverseite zu machen, um die Fis-Daten herzubekommen
     */


    private void makeJsonArrayRequest() {
        // The dialog and progress bar become visible before the request is queued, and the
        // response or error listener hides the dialog again.
        showpDialog();
        progressBar.setVisibility(View.VISIBLE);
        String fis_data_server = "https://server.example/tfix" + "/data/fis.json";
        JsonArrayRequest req = new JsonArrayRequest(fis_data_server,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The maximum equals the number of objects, so the bar advances once per
                        // object parsed.
                        progressBar.setMax(response.length());

                        try {
                            // goDialog receives the zero-based index before each object is added,
                            // so for 3 objects the counter shows 0, 1 and 2.
                            for (int i =0; i < response.length(); i++){
                                //Auslesen der Daten aus dem JSONArray

                                JSONObject obj = (JSONObject) response.get(i);
                                //Aufruf für die ProgressBar
                                goDialog(i);
                                //Neues Objekt erzeugen und einfügen in die Liste
                                FisId fid = new FisId(0,obj.getString("bahnhof"),
                                        obj.getString("rl100"),
                                        obj.getString("ft95mit"),
                                        obj.getString("ft95ohne"),
                                        obj.getString("fzg400"),
                                        obj.getString("beg2001"),
                                        obj.getString("br442route"));
                                // Every field is read with getString, so one object without one of
                                // the seven keys throws JSONException and ends the whole loop.
                                responseListe.add(fid);
                            }

                        } catch (JSONException e) {
                            // On this path the table is neither dropped nor rebuilt, so the stored
                            // data stays as it was.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error JsonKoril Service: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            //Wie bei einem Netzfehler bleiben die alten Daten
                            hidepDialog();
                            return;
                        }
                        //Die Tabelle wird erst geleert, wenn alle Einträge gelesen sind
                        tabeleHelperFis.dropFisTable();
                        // The table is recreated empty here, on the main thread, before the
                        // background insert starts.
                        tabeleHelperFis.buildFisTabele();
                        // This call runs before any new row is inserted.
                        verkon.setVER_DEVICE();
                        //Methode um den Ladedialog auszublenden
                        hidepDialog();
                        // The insert runs in the background because the list may be long, as the
                        // log text warns.
                        new erstelleDatabase().execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the table is left untouched and only the dialog is
                // hidden.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    private void goDialog (int j){
        // Locale.GERMAN fixes the number formatting of the counter regardless of the device
        // locale.
        counter.setText(String.format(Locale.GERMAN,"%d Kontakte eingelesen",j));
        progressBar.setProgress(j);
    }


    private void showpDialog() {
        // Showing and hiding check isShowing first, so the several callers can invoke them in any
        // order without error.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Eintragen der neuen Daten in einem AsyncTask in die Datenbank und anhängen an Logview
     */

    private class erstelleDatabase extends AsyncTask<String,Integer,String> {

        /**
         * doInBackground runs on a worker thread and returns the text from addFisList, which
         * onPostExecute then appends to the log on the main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.e(TAG, "Datenbank eingelesen");
            return tabeleHelperFis.addFisList(responseListe);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();
            // The old table was already dropped before execute, so this line reports a step that
            // has finished.
            logview.append("\n--------Datenbank--------" + "\n\nAlte Datenbank gelöscht\nOK");
            logview.append("\nDatenbank wird nun eingelesen, bitte warten!" +
                    "\nDieser Vorgang kann mehrere Minuten dauern...");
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

        @Override
        protected void onPostExecute(String feed_db) {
            super.onPostExecute(feed_db);
            logview.append("\nEinlesen der Daten : "+feed_db);
            hidepDialog();
            // The Fertig button is made visible just before startRequest finishes the activity.
            fertig.setVisibility(View.VISIBLE);
            startRequest();
        }
    }

    /**
     * Methode um der aufrufenden Aktivität (startActivityForResult) ein Ergebnis zu liefern und zu beenden
     */

    private void startRequest(){
        // The caller receives result code 99 rather than RESULT_OK, with the text "Moin" under the
        // key MESSAGE.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE","Moin");
        setResult(99,intent);
        finish();
    }

    /**
     * Methode um den Ladedialog beim Pausieren der Aktivität auszublenden
     */
    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog from staying attached to a window that is leaving the
        // screen.
        super.onPause();
        hidepDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only for configuration changes the activity is declared to handle; the
        // activity is then not recreated, so the running request and task keep their references.
        tu.showToast("Bitte warten!");
        updateButton.setVisibility(View.GONE);
        super.onConfigurationChanged(newConfig);
    }

    public void updateFertig (View v){
        // finish without setResult gives the caller RESULT_CANCELED.
        finish();
    }
}
