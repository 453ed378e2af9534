/*
 * Shows a fault table from a local SQLite database as a list and refreshes it from a JSON file on
 * a server. onCreate reads database, table and title from the intent, fills the list through
 * startDaten and starts autoUpdate. After one second autoUpdate posts showUpdate to the main
 * thread. showUpdate either puts the stored date in the title or calls holeDaten, whose request
 * rebuilds the table and reloads the list. A tap opens the row in a fragment beside the list when
 * the layout has a detail container, otherwise in StoerungAnzeigeActivity.
 */
package de.pritania.showtables;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import de.pritania.R;
import de.pritania.betrieb.bremse.Bremsrechner;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoerungenAnzeigen extends AppCompatActivity {
    SQLiteDatabase myDB = null;
    ListView brliste;
    ActionBar actionBar;
    /**
     * Static and shared by all instances. MY_DB_NAME is replaced only when a base extra is
     * present; otherwise it keeps the value from an earlier instance, or "".
     */
    static String MY_DB_NAME = "";
    static String MY_DB_TABLE = "";
    static String BR_NAME = "";
    /**
     * True until this instance starts a download, and again once it fails. While false, the update
     * dialog offers no download and shows the device date.
     */
    boolean ones = true;
    Versionskontrolle_neu verkon;
    /**
     * Set at the start of autoUpdate's run and cleared when showUpdate finishes without a
     * ParseException. onPause interrupts the thread only while it is set.
     */
    boolean autothread = false;

    /**
     * Created in onCreate on the main thread, so showUpdate, posted from the background thread,
     * runs on the UI thread.
     */
    private Handler mHandler;
    private ProgressDialog pDialog;
    
    private ProgressDialog mProgressDialog;
    TfixUtilOnline tu;
    /**
     * Kept in a field so onDestroy can cancel a request that is still pending.
     */
    JsonArrayRequest req;
    
    private String URLTOSERVER = "https://server.example/app";

    private static String TAG = "RequestInfo";

    private boolean mTwoPane;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weisungliste);
        tu = new TfixUtilOnline(this);
        brliste = findViewById(R.id.weisungsliste);
        Button brBTN = findViewById(R.id.btm_bremsrechner_liste);
        //aus der vorherigen View übernommen
        if(getIntent().hasExtra("base")){
            MY_DB_NAME = getIntent().getExtras().getString("base");
        }
        Log.e(TAG, "Übergebene Datenbank : " + MY_DB_NAME);
        
        MY_DB_TABLE = getIntent().getExtras().getString("table");
        // The Bremsrechner button appears only for the table bremsgewichte. equals is called on
        // the extra, so table must be present.
        if(MY_DB_TABLE.equals("bremsgewichte")){
            brBTN.setVisibility(View.VISIBLE);
        }
        BR_NAME = getIntent().getExtras().getString("typ");

        
        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(BR_NAME);
        }
        // Must run in onCreate because onPause calls mProgressDialog.isShowing() without a null
        // check.
        meinDialog();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Hole aktuelle Daten...");
        pDialog.setCancelable(true);
        // The version key is the table name plus "_table", the same suffix makeJsonArrayRequest
        // puts in the file name.
        verkon = new Versionskontrolle_neu(this, MY_DB_TABLE+"_table");
        // Must exist before autoUpdate.start, because run posts through it.
        mHandler = new Handler();

        // Clicklistener
        brliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // mTwoPane is set later in onCreate, but taps can only arrive after onCreate
                // returns. Each tap replaces the detail fragment with a new one built from the row
                // id.
                if (mTwoPane) {
                    Bundle arguments = new Bundle();
                    arguments.putLong("id", id);
                    arguments.putString("typ", BR_NAME);
                    arguments.putString("table", MY_DB_TABLE);
                    arguments.putString("base", MY_DB_NAME);
                    Log.e("Start Fragment :", position+"1 Items "+ id);
                    StoerungAnzeigeFragment fragment = new StoerungAnzeigeFragment();
                    fragment.setArguments(arguments);
                    StoerungenAnzeigen.this.getFragmentManager().beginTransaction()
                            .replace(R.id.stoerung_detail_container, fragment)
                            .commit();

                } else {
                    starteAnzeige(id);
                }
            }
        });

      
        // The list is filled before the thread starts, so showUpdate's getCount sees the stored
        // rows.
        startDaten();
        // Autoupdate des Datums
        actionBar.setTitle(BR_NAME);
        // The thread belongs to this activity object, and onCreate runs once per object, so it is
        // started once.
        autoUpdate.start();    
        // sprung in den Bremsrechner
        brBTN.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            startBremsrechner();
        }});
        
        
        // Only a layout containing stoerung_detail_container switches to two-pane mode.
        if (findViewById(R.id.stoerung_detail_container) != null) {
            // If the detail container view is present, the
            // activity is in two-pane mode.
            mTwoPane = true;
            Bundle arguments = new Bundle();
            // Shows id 1 at first. After a download this is the first JSON entry, because the
            // rebuilt table numbers rows from 1.
            arguments.putLong("id", 1);
            arguments.putString("typ", BR_NAME);
            arguments.putString("table", MY_DB_TABLE);
            arguments.putString("base", MY_DB_NAME);
            StoerungAnzeigeFragment fragment = new StoerungAnzeigeFragment();
            fragment.setArguments(arguments);
            StoerungenAnzeigen.this.getFragmentManager().beginTransaction()
                    .replace(R.id.stoerung_detail_container, fragment)
                    .commit();
        }
    }

    private void startDaten() {
        // One handle per instance, closed in onDestroy; the managed cursors still use it.
        if (myDB == null)
            myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

        // Each call creates a new cursor and adapter that replace the previous ones, which is how
        // the list shows the table after a download.
        Cursor cursor = myDB.rawQuery(String.format("SELECT _id, stoerung FROM %s;",MY_DB_TABLE), null);
        startManagingCursor(cursor);

        ListAdapter adapter = new SimpleCursorAdapter(this, R.layout.stoerung_anzeigen_liste,
            cursor,
            new String[]{ "_id" },
            new int[]{ R.id.text_stoerung });

        ((SimpleCursorAdapter) adapter).setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Returning true skips the default binding, so the row shows the stoerung text at
                // index 1 instead of the _id.
                String mltext = cursor.getString(1);
                TextView txv = (TextView) view;
                txv.setText(mltext);
                return true;
            }
        });
        brliste.setAdapter(adapter);
    }

    private void starteAnzeige(long id) {
        Intent inin = new Intent(this, StoerungAnzeigeActivity.class);
        inin.putExtra("id", id);
        inin.putExtra("typ", BR_NAME);
        inin.putExtra("table", MY_DB_TABLE);
        inin.putExtra("base", MY_DB_NAME);
        startActivity(inin);
    }

    @Override
    protected void onDestroy() {
        // A table request still pending would write into the handle closed here.
        if (req != null) {
            req.cancel();
        }
        if (myDB != null && myDB.isOpen()) {
            myDB.close();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
        hidepDialog();
        if(autothread){
            // Interrupting only cuts the one-second sleep short. run catches the exception and
            // still posts showUpdate, which skips a finishing or destroyed activity.
            autoUpdate.interrupt();
        }
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stoerung_anzeigen, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true for every item, handled or not.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.opt_stHolen) {
            try {
                // A ParseException from the version check is only printed, and no dialog appears.
                popUpdate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else if(id == R.id.opt_infoSt){
            AlertDialog.Builder bau = new AlertDialog.Builder(this); 
            bau.setMessage("ACHTUNG!\nEs gelten NUR die Richtlinien, die euch persönlich zugeteit wurden.\n" 
                    + "Diese Funktion hat ein automatisches Update, bei manuellen anstoßen des Updates bitte auf eine gute Internetverbindung achten!\n" +
                     "Beachte, alte Dateien sowie Dateien die unter einem anderen Geschäftsbereich heruntergeladen wurden, werden automatisch gelöscht!");
            
            bau.setNeutralButton("OK", null);
            bau.setCancelable(true);
            bau.show();
        }

        return true;
    }

    /**
     * The message depends on the online state, on ones and on the version check. For example,
     * online with ones true, no newer data and zero list rows gives "Download zum einlesen der
     * Liste" plus a Download button. Offline shows only the cancel button.
     */
    private void popUpdate() throws ParseException{
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Neue Daten downloaden?");
        if(tu.isOnline()){
            if(ones){
                if(verkon.VergleicheDaten()){
                    // new Date(long) treats getCONN_DATUM as milliseconds since the epoch;
                    // getVER_DEVICE below is read the same way.
                    dialog.setMessage("Neue Liste vom: "+ new Date(verkon.getCONN_DATUM()) + " steht zur Verfügung!");
                }
                else if(brliste.getCount() <= 0){
                    dialog.setMessage("Download zum einlesen der Liste");
                }
                else{
                    dialog.setMessage("Liste aktuell!");
                }
            }
            else {
                dialog.setMessage("Daten auf Gerät sind aktuell\nDaten vom : "+ new Date(verkon.getVER_DEVICE()));
            }
        }
        else {
            dialog.setMessage("Keine Onlineverbindung!\nVersuche es später erneut");
        }
        dialog.setCancelable(true);
        // The positive button has a null listener, so it only closes the dialog.
        dialog.setPositiveButton("Abbrechen", null);

        // The Download button uses the same condition as the message branch, so it appears exactly
        // when a download-related message was chosen.
        if (tu.isOnline() && ones) {
            dialog.setNeutralButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    holeDaten();
                }
            });
        }
        dialog.show();
    }
    
    /**
     * The device version and the title are set in the response, once every entry is read.
     * ones = false then blocks further downloads in this instance, unless the request fails.
     */
    private void holeDaten(){
        // ones is cleared as soon as the request is queued, before any response, so a second
        // dialog offers no download while the first is pending.
        if(tu.isOnline()){
            makeJsonArrayRequest(); 
            ones = false;
        }
        else { tu.fehlerDialog(); }
    }
    
    /**
     * Builds a horizontal dialog that counts 0 to 100. In the shown code only onPause uses it.
     */
    private void meinDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Lade Datei...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
    
    /**
     * Online with a stored version, the title becomes "Stand: " plus the date in the locale's
     * default style. A version of 0 leaves the title unchanged. Offline always gives "offline".
     */
    private void setzeDatum(){
        if(tu.isOnline()){
            if(verkon.getVER_DEVICE() != 0){
                Date date = new Date(verkon.getVER_DEVICE());
                DateFormat formatter = DateFormat.getDateInstance();
                actionBar.setTitle("Stand: "+formatter.format(date));
            }
        }
        else {
            actionBar.setTitle("offline");
        }
    }
////  ################################### THREAD ################################################################ 
    private Thread autoUpdate = new Thread(){
        // Runs on its own thread, so the one-second sleep does not block the UI.
        public void run(){
            autothread = true;
          try{
              sleep(1000);
          }
          catch(InterruptedException e){
              e.printStackTrace();
          }
          // Posting hands the work to the main thread, which the dialogs and the title need.
          mHandler.post(showUpdate);
        }
    };
    
    private Runnable showUpdate = new Runnable(){
        public void run(){
            Log.d(TAG, "showUpdate gestartet");
            // The user may have left within the second; holeDaten's dialogs need a live window.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            try {
                // Online with ones set, the code downloads when the version check reports a change
                // or the list is empty, and otherwise only shows the date. A first start with an
                // empty table, for example, has getCount 0 and downloads.
                if(tu.isOnline() && ones){
                    if(!verkon.VergleicheDaten() && brliste.getCount()>0) {
                        setzeDatum();
                    }
                    else {
                        holeDaten();
                    }
                }
                else {
                    setzeDatum();
                }
                // After a ParseException autothread stays true, so a later onPause still
                // interrupts the thread.
                autothread = false;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };    
    
    
    /**
     * Method to make json array request where response starts with [
     * */
    private void makeJsonArrayRequest() {
        // The progress dialog is shown before queueing, and both listeners hide it.
        showpDialog();
        // For the table bremsgewichte the path ends in /data/bremsgewichte_table.json.
        String tableurl = URLTOSERVER+"/data/"+MY_DB_TABLE+"_table.json";
        // The handle is opened here in case startDaten has not opened it. Volley calls both
        // listeners on the main thread, where this handle is also used.
        if (myDB == null)
            myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);
        req = new JsonArrayRequest(tableurl,
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d(TAG, response.toString());
                    // Every response replaces the whole table, so rows missing from the new data
                    // disappear and _id starts again at 1. All in one transaction, so a missing key
                    // keeps the old table.
                    myDB.beginTransaction();
                    myDB.execSQL(String.format("DROP TABLE IF EXISTS %s", MY_DB_TABLE));
                    myDB.execSQL(String.format("CREATE TABLE %s(_id INTEGER PRIMARY KEY NOT NULL , stoerung TEXT , abhilfe TEXT, besonderheiten TEXT , quelle TEXT)", MY_DB_TABLE));
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            // Each element must be an object with all four string keys. Otherwise
                            // a JSONException ends the loop, and the transaction is rolled back.
                            JSONObject eintrag = (JSONObject) response.get(i);
                            String stoerung = eintrag.getString("stoerung");
                            String abhilfe = eintrag.getString("abhilfe");
                            String bes = eintrag.getString("besonderheiten");
                            String quelle = eintrag.getString("quelle");
                            // Werte als Parameter binden, damit Hochkommas im Text die Anweisung nicht brechen
                            myDB.execSQL("INSERT INTO "+MY_DB_TABLE+"(stoerung, abhilfe, besonderheiten, quelle) VALUES (?,?,?,? );",
                                    new Object[]{ stoerung, abhilfe, bes, quelle });
                        }
                        myDB.setTransactionSuccessful();
                        // The device version and the "Daten aktuell" title are set only after
                        // every entry has been inserted.
                        verkon.setVER_DEVICE();
                        actionBar.setTitle(BR_NAME+" - Daten aktuell");
                    }       
                    catch (JSONException e) {
                        // A malformed entry allows Download again, the same as a network error.
                        ones = true;
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error JsonKoril Service: "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    myDB.endTransaction();
                    // The list is rebuilt with a fresh cursor even after a JSON error, showing
                    // the table as it now stands.
                    hidepDialog(); 
                    startDaten();
                } 
            }, 
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    // On a network error the existing table is left untouched, and Download is
                    // offered again.
                    ones = true;
                    hidepDialog();
                }
            });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }
    
    private void showpDialog() {
        // The guard stops a second show call while a request is already running.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    protected void startBremsrechner() {
        startActivity(new Intent(this, Bremsrechner.class));
    }
    
    private void starteVideo(String videoUrl) {        
    }
}
