/*
 * Downloads the phone book as a JSON array from the update server with Volley, replaces the local
 * SQLite table with it and reports progress in the screen's views. onCreate uses the version
 * control to check whether an update has run before and writes a status header. datenHolen starts
 * the request only when online. The response listener parses every entry into responseListe and
 * then drops and rebuilds the table. erstelleDatabase then writes the list on a background thread,
 * sets the device mark and ends the activity with result code 99. The single pDialog is shared by
 * the request, the background write and onPause.
 */
package de.pritania.telefon;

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
import de.pritania.tablehelper.TabeleHelperTelbuch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelbuchUpdateActivity extends AppCompatActivity {
    private static final String TAG = TelbuchUpdateActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private TextView logview;

    private TextView counter;
    private ProgressBar progressBar;

    List<TelSet> spfListe = new ArrayList<>(); //Zur Prüfung ob Daten in Datenbank schon vorhanden sind
    List<TelSet> responseListe = new ArrayList<>(); // Zur Speicherung der von Volley ermittelten Daten....

    Button bu;
    Button fertig;
    TfixUtilOnline tu;

    TabeleHelperTelbuch tabeleHelperTelbuch;

    private Versionskontrolle_neu verkon;

    /**
     * Defaults to "tfixtelbuch" and can be replaced by the "tabelle" intent extra. Only
     * Versionskontrolle_neu receives it; the download path and the table helper do not depend on
     * it.
     */
    String tabelle = "tfixtelbuch";


    private String URLTOSERVER = "https://updates.example/tfix";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        if (getIntent().hasExtra("tabelle")) {
            tabelle = getIntent().getExtras().getString("tabelle");
        }
        Log.e(TAG, tabelle);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Hole aktuelle Daten...");
        pDialog.setCancelable(true);

        verkon = new Versionskontrolle_neu(this, tabelle);
        tabeleHelperTelbuch = new TabeleHelperTelbuch(this);

        logview = findViewById(R.id.LogView);
        TextView tvheader = findViewById(R.id.header_update);
        counter = findViewById(R.id.tv_counter);
        logview.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById(R.id.progressBar);
        bu = findViewById(R.id.btn_updateGo);
        fertig = findViewById(R.id.btn_fertig);
        tu = new TfixUtilOnline(this);

        // Formats the stored update time, which getCONN_DATUM returns as a string that
        // Long.valueOf turns into epoch milliseconds.
        SimpleDateFormat sdfAus = new SimpleDateFormat("dd.MM.yyyy");


        //Prüfe ob schon mal ein Update ausgeführt wurde
        try {
            // A false result counts as "updated before" and a true one as "never updated". A
            // ParseException from the comparison skips both texts and leaves the header as the
            // layout set it.
            if (!verkon.VergleicheDaten()) {
                try {
                    // spfListe is filled only on this branch and stays empty otherwise.
                    // makeJsonArrayRequest later uses its size as the progress bar maximum.
                    spfListe = tabeleHelperTelbuch.getAllTelset();
                    // Unter 1000 Einträgen ist das letzte Update wahrscheinlich steckengeblieben
                    if (spfListe.size() < 1000) {
                        tvheader.append("Das letzte Update wurde wahrscheinlich abgebrochen, es befinden sich nur :" + " " + spfListe.size() + " Kontakte in der Datenbank. Das bedeutet, dass Dir viele Kontakte fehlen. Du solltest das Update erneut anstoßen" + "\n" + "Bitte warten, bis das Update vollständig ausgeführt wurde.");

                    } else
                        tvheader.append("Update wurde am : " + sdfAus.format(Long.valueOf(verkon.getCONN_DATUM())) + "\n" + " erfolgreich ausgeführt");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Noch nie ein Update ausgeführt
                tvheader.append("Das Update wurde bisher noch nie ausgeführt. Bevor Du das Telefonbuch nutzen möchtest, muss ein Update der Kontakte angestoßen werden.");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can serve as a button click handler. Hiding bu keeps a second request
     * from being queued; the error listener shows it again.
     */
    public void datenHolen(View view) {

        if (tu.isOnline()) {
            makeJsonArrayRequest();
            logview.setText("-------Starte Update-------" + "\n" + "\n" + "lade Daten herunter...");
            bu.setVisibility(View.GONE);
        } else {
            tu.fehlerDialog();
        }
    }

    /**
     * The request is only queued here, and its listeners run later on the main thread, so the
     * dialog and bar are shown first.
     */
    private void makeJsonArrayRequest() {
        showpDialog();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(spfListe.size());

        String url = URLTOSERVER + "/data/tfixtelbuch.json";
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        // The old table is dropped only after every entry has been read. A
                        // JSONException partway through leaves it as it was and writes nothing.
                        try {

                            // goDialog gets the index before the entry is built, so the counter
                            // shows entries already read: at i = 0 it reads "0 Kontakte
                            // eingelesen".
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jobj = response.getJSONObject(i);

                                goDialog(i);

                                // Every entry is stored with id 0 and eleven string fields.
                                // getString throws JSONException for any missing key, which aborts
                                // the whole parse.
                                TelSet eintrag = new TelSet(0, jobj.getString("lastr"), jobj.getString("ort"), jobj.getString("rl100"), jobj.getString("basa"), jobj.getString("telefon"), jobj.getString("mobil"), jobj.getString("langwahl"), jobj.getString("gsmr"), jobj.getString("ortsfunk"), jobj.getString("fax"), jobj.getString("fdl"));
                                responseListe.add(eintrag); //Hier wird Response Liste gefüllt...
                            }
                            tabeleHelperTelbuch.dropTelefonTable();
                            tabeleHelperTelbuch.buildTelefonTabele();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error JsonKoril Service: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            hidepDialog();
                            // Returning here skips erstelleDatabase, so nothing is written and the
                            // device mark is not set.
                            return;
                        }
                        // Dialog dissmis
                        hidepDialog();

                        // Runs only after the table was rebuilt, and writes the responseListe that
                        // the loop above filled.
                        new TelbuchUpdateActivity.erstelleDatabase().execute();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
                // Showing the button again lets the user retry after a network or server error.
                bu.setVisibility(View.VISIBLE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it and
     * may touch views. The String parameters are not used.
     */
    private class erstelleDatabase extends AsyncTask<String, Integer, String> {

        //Hier wird SQLite mit Daten gefüllt
        @Override
        protected String doInBackground(String... params) {
            Log.e(TAG, "Datenbank eingelesen");
            // Returns the helper's result string, which onPostExecute appends to the log view.
            return tabeleHelperTelbuch.addTelSetList(responseListe);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The response listener hid the dialog just before execute, so it is shown again for
            // the write.
            showpDialog();

            logview.append("\n--------Datenbank--------\n\nAlte Datenbank gelöscht\nOK");
            logview.append("\nDatenbank wird nun eingelesen, bitte warten!" + "\n" + "Dieser Vorgang kann je nachdem wie leistungsfähig dein\n Gerät ist mehrere Minuten dauern...");
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            logview.append("\nEinlesen der Daten : " + s);
            hidepDialog();
            fertig.setVisibility(View.VISIBLE);
            Log.e(TAG, "Alter was eine Geburt");
            // Only now, with the data stored, is the device mark set.
            verkon.setVER_DEVICE();

            // Ends the activity right after the write, so the caller receives result 99.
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
     * i is both the counter text and the bar position. The bar maximum is the number of rows
     * counted in onCreate.
     */
    private void goDialog(int i) {
        counter.setText(String.format(Locale.GERMAN, "%d Kontakte eingelesen", i));
        progressBar.setProgress(i);
    }

    /**
     * Both dialog helpers check isShowing, so repeated calls from different paths do nothing
     * extra.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Hands result code 99 and a "MESSAGE" extra to the activity that started this one for a
     * result, then closes.
     */
    private void startRequest() {
        Intent data = new Intent();
        data.putExtra("MESSAGE", "Moin");
        setResult(99, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog is dismissed; a queued request or a running write carries on.
        hidepDialog();
    }

    /**
     * Called when the activity handles a configuration change itself and is not recreated. The
     * update button is hidden whether or not an update is running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        tu.showToast("Bitte warten!");
        bu.setVisibility(View.GONE);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closes without setting a result, unlike startRequest.
     */
    public void updateFertig(View view) {
        finish();
    }
}
