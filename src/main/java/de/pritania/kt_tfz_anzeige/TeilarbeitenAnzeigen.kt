/*
 * Shows the entries of one local table in a list and can replace them with a JSON array fetched
 * from a server. onCreate reads the base, table and type from the intent into companion fields,
 * shows the stored entries, then starts a thread that waits two seconds and posts showUpdate to
 * the main thread. showUpdate either opens the download dialog (popUpdate) or writes the data date
 * into the action bar title. A download goes through makeJsonArrayRequest, whose response refills
 * the table and rebuilds the list, while the flag ones permits one download per instance and is
 * reset when one fails.
 */
package de.pritania.kt_tfz_anzeige

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import de.pritania.R
import androidx.recyclerview.widget.DividerItemDecoration
import de.pritania.betrieb.bremse.Bremsrechner
import de.pritania.funktionen.AppController
import de.pritania.funktionen.TfixUtilOnline
import de.pritania.funktionen.Versionskontrolle_neu
import de.pritania.showtables.StoerungAnzeigeActivity
import de.pritania.showtables.StoerungAnzeigeFragment
import java.text.DateFormat
import java.text.ParseException
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Per-screen state lives in instance fields, while the chosen table, base and type live in
 * companion fields shared by all instances and passed on to StoerungAnzeigeFragment.
 */
class TeilarbeitenAnzeigen : AppCompatActivity() {

    internal var actionBar: ActionBar? = null
    internal var autothread = false
    internal lateinit var brliste: RecyclerView
    /**
     * Created in onCreate on the main thread, so runnables posted to it from autoUpdate run on the
     * main thread, where dialogs and the action bar may be touched.
     */
    private var mHandler: Handler? = null
    /**
     * Built by meinDialog in onCreate; onPause dereferences it with !!, so meinDialog must run
     * before any pause.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mTwoPane: Boolean = false
    internal var myDB: TeilarbeitenTableHelper? = null
    /**
     * The dialog shown while a download runs, opened by showpDialog and closed by hidepDialog.
     */
    private var pDialog: ProgressDialog? = null
    internal lateinit var tu: TfixUtilOnline
    /**
     * Compares the server's version with the device's version for the data set named by the table
     * plus "_table".
     */
    internal lateinit var verkon: Versionskontrolle_neu
    internal var ones = true // erlaubt den Download nur einmal

    /**
     * Basisadresse des Servers, von dem die Json-Dateien geholt werden
     */
    private val URLTOSERVER = "https://server.example/tfix"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.teilarbeitenliste)
        val context : Context = this
        tu = TfixUtilOnline(context)
        brliste = findViewById(R.id.teilarbeitenliste)
        val bremsrechnerButton = findViewById<Button>(R.id.btm_bremsrechner)

        // Without a "base" extra, MY_DB_NAME keeps its companion value: "" at first, or whatever
        // an earlier instance stored.
        if (intent.hasExtra("base")) {
            val extras = intent.extras!!
            MY_DB_NAME = extras.getString("base")
        }
        Log.e(TAG, "Übergebene Datenbank : " + MY_DB_NAME!!)

        // The intent must carry extras; the !! throws if it has none.
        val extras = intent.extras!!

        // A missing "table" extra yields null, which toString() turns into the text "null", and
        // that then names the table.
        MY_DB_TABLE = extras.getString("table").toString()
        // The Bremsrechner button is made visible only for the table "bremsgewichte".
        if (MY_DB_TABLE == "bremsgewichte") {
            bremsrechnerButton.visibility = View.VISIBLE
        }
        myDB = TeilarbeitenTableHelper(context,MY_DB_TABLE)

        BR_NAME = extras.getString("typ")

        actionBar = supportActionBar

        if (actionBar != null) {
            actionBar!!.setTitle(BR_NAME)
        }
        // Must precede any pause, because onPause reads mProgressDialog with !!.
        meinDialog()
        pDialog = ProgressDialog(context)
        pDialog!!.setMessage("Hole aktuelle Daten...")
        pDialog!!.setCancelable(true)
        // The key is the same "<table>_table" name that makeJsonArrayRequest uses for the file on
        // the server.
        verkon = Versionskontrolle_neu(context, MY_DB_TABLE + "_table")
        mHandler = Handler()
        // The stored entries appear at once; the adapter's item count later tells popUpdate and
        // showUpdate whether the table is empty.
        startDaten(myDB!!.alleEintraege())  // Daten in Übersicht eintragen
        actionBar!!.title = BR_NAME
        // The thread object belongs to this instance and is started once, here; a recreated
        // activity runs its own check.
        autoUpdate.start()

        bremsrechnerButton.setOnClickListener {
            startBremsrechner()
        }



        // The detail container exists only in layouts with two panes; there the fragment starts
        // with id 1 and the same base, table and type.
        if (findViewById<View>(R.id.stoerung_detail_container) != null) {
            mTwoPane = true
            val arguments = Bundle()
            arguments.putLong("id", 1)
            arguments.putString("typ", BR_NAME)
            arguments.putString("table", MY_DB_TABLE)
            arguments.putString("base", MY_DB_NAME)
            val fragment = StoerungAnzeigeFragment()
            fragment.arguments = arguments
            fragmentManager.beginTransaction()
                .replace(R.id.stoerung_detail_container, fragment)
                .commit()
        }
    }

    /**
     * Called again after every download. Each call adds another divider without removing the
     * earlier ones.
     */
    private fun startDaten(dblist: List<Teilarbeiten>) {
        val adapter = TeilarbeitenAdapter(dblist)

        brliste.setHasFixedSize(true)
        val manager = LinearLayoutManager(applicationContext)
        brliste.layoutManager = manager
        brliste.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        brliste.itemAnimator = DefaultItemAnimator()
        brliste.adapter = adapter
    }

    private fun starteAnzeige(id: Long) {
        val zeigedich = Intent(this, StoerungAnzeigeActivity::class.java)

        zeigedich.putExtra("id", id)
        zeigedich.putExtra("typ", BR_NAME)
        zeigedich.putExtra("table", MY_DB_TABLE)
        zeigedich.putExtra("base", MY_DB_NAME)
        startActivity(zeigedich)
    }

    override fun onPause() {
        super.onPause()
        // Both dialogs are closed before the activity leaves the foreground, so neither is left
        // over a paused window.
        if (mProgressDialog!!.isShowing) mProgressDialog!!.cancel()
        hidepDialog()
        // autothread is true from the start of autoUpdate until showUpdate finishes. Interrupting
        // the sleep does not cancel the post: the catch falls through and showUpdate is still
        // posted, which skips a finishing or destroyed activity.
        if (autothread) autoUpdate.interrupt()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.stoerung_anzeigen, menu)
        return true
    }

    /**
     * The result of super is ignored, and true is returned for every item, so all selections count
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.opt_stHolen -> try {
                popUpdate()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            R.id.opt_infoSt -> {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("ACHTUNG!\nEs gelten NUR die Richtlinien, die euch persönlich zugeteit wurden.\nDiese Funktion hat ein automatisches Update, bei manuellen anstoßen des Updates bitte auf eine gute Internetverbindung achten!\nBeachte, alte Dateien sowie Dateien die unter einem anderen Geschäftsbereich heruntergeladen wurden, werden automatisch gelöscht!")
                builder.setNeutralButton("OK", null)
                builder.setCancelable(true)
                builder.show()
            }
            else -> {
            }
        }

        return true
    }

    /**
     * Picks the dialog message by case. For example, when online with ones true, VergleicheDaten
     * false and 12 listed entries, it shows "Liste aktuell!" and offers the Download button.
     */
    @Throws(ParseException::class)
    private fun popUpdate() {
        val context: Context = this                      // Kontext
        val fertig = AlertDialog.Builder(context)         // Dialog-Box wird erzeugt

        fertig.setTitle("Neue Daten downloaden?")

        if (tu.isOnline()) {
            if (ones) {
                if (verkon.VergleicheDaten()) {
                    // getCONN_DATUM is passed to Date(long), so it is read as milliseconds since
                    // the epoch.
                    fertig.setMessage("Neue Liste vom: " + Date(verkon.getCONN_DATUM()) + " steht zur Verfügung!")
                } else if (brliste.adapter!!.itemCount > 0) {
                    fertig.setMessage("Liste aktuell!")
                } else {
                    fertig.setMessage("Download zum einlesen der Liste")
                }
            } else {
                // Reached once a download of this instance has started; its response sets
                // VER_DEVICE through setVER_DEVICE.
                fertig.setMessage("Daten auf Gerät sind aktuell\nDaten vom : " + Date(verkon.getVER_DEVICE()!!))
            }
        } else {
            fertig.setMessage("Keine Onlineverbindung!\nVersuche es später erneut")
        }
        fertig.setCancelable(true)
        // With a null listener, the button labelled "Abbrechen" only dismisses the dialog.
        fertig.setPositiveButton("Abbrechen", null)
        if (tu.isOnline()) {
            if (ones) {
                // The button appears only while online and before the first download of this
                // instance, or after it failed. The click checks again, because the connection
                // can drop while the dialog is open.
                fertig.setNeutralButton("Download") { _, _ ->
                    if (tu.isOnline()) {
                        // The request is asynchronous. The device version and the title are set
                        // in its response, once every entry is read.
                        makeJsonArrayRequest()
                        // ones is an instance field, so a recreated activity allows another
                        // download; a failed request sets it back.
                        ones = false
                    }
                }
            }
        }
        fertig.show()
    }


    /**
     * Configures a horizontal dialog with a scale from 0 to 100, but does not show it.
     */
    private fun meinDialog() {
        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setMessage("Lade Datei...")
        mProgressDialog!!.isIndeterminate = false
        mProgressDialog!!.max = 100
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }


    /**
     * When online, the title becomes "Stand: <date>" only if a device version other than 0 is
     * stored; with 0 the title stays as it is. When offline, it becomes "offline".
     */
    private fun setzeDatum() {
        if (tu.isOnline()) {
            if (verkon.getVER_DEVICE()!! != 0L) {
                val date = Date(verkon.getVER_DEVICE()!!)
                val df = DateFormat.getDateInstance()
                actionBar!!.title = "Stand: " + df.format(date)
            }
        } else {
            actionBar!!.title = "offline"
        }
    }


    /**
     * Runs off the main thread. It sleeps 2000 ms so the screen is up, then posts showUpdate,
     * because the dialog and the title must be handled on the main thread.
     */
    private val autoUpdate = object : Thread() {
        override fun run() {
            autothread = true
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            mHandler!!.post(showUpdate)
        }
    }


    private val showUpdate = Runnable {
        Log.d(TAG, "showUpdate gestartet")
        // The user may have left within the two seconds; popUpdate's dialog needs a live window.
        if (isFinishing || isDestroyed) return@Runnable
        try {
            if (tu.isOnline() && ones) {
                // The dialog opens when the server has newer data or the list is empty. Otherwise
                // only the date is shown.
                if (verkon.VergleicheDaten() || brliste.adapter!!.itemCount <= 0) {
                    popUpdate()
                    actionBar!!.title = "Neue Datenbank holen"
                } else {
                    setzeDatum()
                }
            } else {
                setzeDatum()
            }
            // Not reached after the early return or a ParseException, so autothread then stays
            // true; a later interrupt of the finished thread has no effect.
            autothread = false
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }




    /**
     * Fetches "<server>/data/<table>_table.json" as a JSON array and keeps the progress dialog
     * open until the response or an error arrives.
     */
    private fun makeJsonArrayRequest() {
        showpDialog()
        val datensatz = "${MY_DB_TABLE}_table"


        val req = JsonArrayRequest(URLTOSERVER + "/" + "data/$datensatz.json",
            { response ->
                Log.d(TAG, response.toString())
                // All six keys are required: a missing one throws JSONException, which ends the
                // loop. The local table is emptied and refilled only after every entry is read, so
                // it then keeps its old entries.
                val neu = ArrayList<Teilarbeiten>()
                try {
                    for (i in 0 until response.length()) {
                        val koril_node = response.get(i) as JSONObject
                        val id = koril_node.getInt("_id")
                        val stoerung = koril_node.getString("stoerung")
                        val abhilfe = koril_node.getString("abhilfe")
                        val besonderheiten = koril_node.getString("besonderheiten")
                        val quelle = koril_node.getString("quelle")
                        val update = koril_node.getString("update")

                        // The JSON key "update" fills bearbeitet.
                        val dbe = Teilarbeiten(id,stoerung,abhilfe,besonderheiten,quelle, update)
                        neu.add(dbe)
                        Log.e(TAG, "passt")
                    }
                    // The table is emptied and refilled one entry at a time, in the server's
                    // order.
                    myDB!!.loescheAlleDaten()
                    for (dbe in neu) myDB!!.speichereNeuenEintrag(dbe)
                    // Records the new device version, which popUpdate and setzeDatum read
                    // afterwards.
                    verkon.setVER_DEVICE()
                    actionBar!!.title = BR_NAME!! + " - Daten aktuell"
                } catch (e: JSONException) {
                    // Setting ones back allows a new attempt from popUpdate or the next
                    // showUpdate.
                    ones = true
                    e.printStackTrace()
                    Toast.makeText(
                        applicationContext,
                        "Error JsonKoril Service: " + e.message,
                        Toast.LENGTH_LONG
                    ).show()
                }

                hidepDialog()
                // The list is rebuilt after both success and a JSON error; after an error it shows
                // the unchanged table.
                startDaten(myDB!!.alleEintraege())
            }) { error ->
            VolleyLog.d(TAG, "Error: " + error.message)
            Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
            // Network or HTTP failures land here: the table and the list stay as they were, and
            // ones allows another attempt.
            ones = true
            // hide the progress dialog
            hidepDialog()
        }
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req)
    }

    private fun showpDialog() {
        // The isShowing check makes repeated calls harmless while the dialog is already open.
        if (!pDialog!!.isShowing) pDialog!!.show()
    }

    private fun hidepDialog() {
        // The isShowing check makes this callable from onPause and from both request listeners
        // without a prior show.
        if (pDialog!!.isShowing) pDialog!!.dismiss()
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


    }

    /**
     * Reached only through the button, which onCreate shows for the table "bremsgewichte".
     */
    protected fun startBremsrechner() {
        startActivity(Intent(this, Bremsrechner::class.java))
    }

    private fun starteVideo(videoUrl: String) {

    }


    /**
     * Values shared by all instances: onCreate overwrites the table and type every time, and the
     * base only when the extra is present.
     */
    companion object {
        /**
         * lateinit, so reading it before any onCreate has set it throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var MY_DB_TABLE: String
        internal var MY_DB_NAME: String? = "" // hier wird die im Intent übergebene Basis gespeichert
        internal var BR_NAME: String? = ""
        /**
         * Tag for both Log and VolleyLog output.
         */
        private val TAG = "RequestInfo"
    }
}
