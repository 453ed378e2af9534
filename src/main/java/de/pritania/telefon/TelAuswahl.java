/*
 * Start screen of the phone book, used once the password check in onCreate passes. init wires five
 * search buttons, and each passes a different number type to startTelInfo, which hands the typed
 * station name, abbreviation and full-text flag to TelAnzeigen. A background thread waits half a
 * second and then posts the server data check to the main thread, which may offer a download.
 * Downloads run in TelbuchUpdateActivity under request code 99, and onActivityResult then shows
 * the completion dialog, which records the device version through verkon.
 */
package de.pritania.telefon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.pritania.R;
import de.pritania.dialogs.LoadingDialogFragment;
import de.pritania.funktionen.PruefePasswort;
import de.pritania.funktionen.TfixUtilOnline;
import de.pritania.funktionen.Versionskontrolle_neu;

import java.text.ParseException;

public class TelAuswahl extends AppCompatActivity {
    ActionBar actionBar;
    /**
     * Set once in onCreate; while false, init never runs and every menu item is ignored.
     */
    private boolean passwordOk;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from autoUpdate run on the
     * main thread.
     */
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * online and tu are separate TfixUtilOnline instances: tu is checked in showUpdate, online in
     * the manual update menu item.
     */
    TfixUtilOnline online;
    ProgressBar pb;
    TfixUtilOnline tu;
    Versionskontrolle_neu verkon;
    private String TAG = "TelAuswahl";
    /**
     * Passed to Versionskontrolle_neu and used as the table name in JasonService, so both refer to
     * the same data set.
     */
    private String MAIN_PATH = "tfixtelbuch";
    /**
     * Read by showUpdate; nothing in this class changes it.
     */
    boolean ones = true;
    /**
     * True from the moment autoUpdate runs until showUpdate finishes without a ParseException.
     */
    boolean autothread = false;
    /**
     * Runs on the main thread through mHandler, because dialogs must be built there. The hint
     * appears only when online, ones is true, the screen is not closing and VergleicheDaten()
     * reports newer server data.
     */
    private Runnable showUpdate = new Runnable() {
        @Override
        public void run() {
            // erstmal schauen ob es datenzugriff gibt
            try {
                if (tu.isOnline() && ones && !isFinishing()) {
                    if (verkon.VergleicheDaten()) {
                        updateHinweisDialog();
                    }
                }
                // Skipped when VergleicheDaten throws a ParseException, so autothread then stays
                // true.
                autothread = false;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * A Thread can be started only once; init starts it, and onCreate calls init at most once per
     * activity instance. The 500 ms sleep runs off the main thread, and an interrupt only shortens
     * the wait, because the post to mHandler still happens.
     */
    private Thread autoUpdate = new Thread() {
        @Override
        public void run() {
            autothread = true;
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.post(showUpdate);
        }
    };


    /**
     * tu, verkon and mHandler must all exist before init starts autoUpdate, because showUpdate
     * uses all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.tel_auswahl);
            pb = findViewById(R.id.progress);
            tu = new TfixUtilOnline(this);

            // ermitteln deviceDatum und abgleich auf Aktualität
            verkon = new Versionskontrolle_neu(this, MAIN_PATH);
            mHandler = new Handler();
            // den Tabbar Titel übernehmen
            actionBar = getSupportActionBar();
            actionBar.setTitle(R.string.app_tfixTelbuch);

            online = new TfixUtilOnline(this);

            // passwort check
            boolean bs = new PruefePasswort(this).testPasswort();
            // The assignment inside the condition stores the check result in passwordOk and runs
            // init only when it is true; otherwise the layout shows with no button listeners and
            // no update check.
            if (passwordOk = bs) init();

    }

    /**
     * Each listener passes a fixed key to startTelInfo: "telefon", "mobil", "langwahl", "basa" or
     * "ortsfunk"; the update check is started last.
     */
    private void init() {
        // dialog erzeugen
        meinDialog();
        // einen Click erzeugen welcher uns zuerkennen gibt was zu tun ist
        View.OnClickListener telBtm = new View.OnClickListener() {
            public void onClick(View v) {
                // Übergabe an startinfo vorbereiten
                startTelInfo("telefon");
            }
        };
        // den button erzeugen
        Button sBfbtm = findViewById(R.id.btm_telSuchen);
        // den click mit dem button verbinden
        sBfbtm.setOnClickListener(telBtm);


        View.OnClickListener mobBtm = new View.OnClickListener() {
            public void onClick(View v) {
                // Übergabe an startinfo vorbereiten
                startTelInfo("mobil");
            }
        };
        // den button erzeugen
        Button mBfbtm = findViewById(R.id.btm_mobilSuchen);
        // den click mit dem button verbinden
        mBfbtm.setOnClickListener(mobBtm);

        // ror
        View.OnClickListener vorBtm = new View.OnClickListener() {
            public void onClick(View v) {
                // Übergabe an startinfo vorbereiten
                startTelInfo("langwahl");
            }
        };
        // den button erzeugen
        Button vorBfbtm = findViewById(R.id.btm_rorNummern);
        // den click mit dem button verbinden
        vorBfbtm.setOnClickListener(vorBtm);

        View.OnClickListener basaBtm = new View.OnClickListener() {
            public void onClick(View v) {
                // Übergabe an startinfo vorbereiten
                startTelInfo("basa");
            }
        };
        // den button erzeugen
        Button basaBfbtm = findViewById(R.id.btm_basaSuchen);
        // den click mit dem button verbinden
        basaBfbtm.setOnClickListener(basaBtm);

        View.OnClickListener funkBtm = new View.OnClickListener() {
            public void onClick(View v) {
                // Übergabe an startinfo vorbereiten
                startTelInfo("ortsfunk");
            }
        };
        // den button erzeugen
        Button mCkb = findViewById(R.id.btm_cKanal);
        // den click mit dem button verbinden
        mCkb.setOnClickListener(funkBtm);


        // Wir starten mal über einen Thread das Update-Dialog


        autoUpdate.start();


    }

    /**
     * Reads both fields at tap time. The full-text flag becomes "%" when the box is ticked and ""
     * otherwise. Both fields empty shows a toast and starts nothing; otherwise only the non-empty
     * fields go into extras. Example: bf "" and rl "FF" with the box ticked give nrart, rl "FF"
     * and voll "%", with no bf extra.
     */
    private void startTelInfo(String nrArt) {
        EditText bfInfo = findViewById(R.id.info_tel);
        EditText rlInfo = findViewById(R.id.info_telror);
        String bf = bfInfo.getText().toString();
        String rl = rlInfo.getText().toString();
        final CheckBox volltsuche = findViewById(R.id.info_volltextsuche);
        String voll;
        if (volltsuche.isChecked()) {
            voll = "%";
        } else {
            voll = "";
        }
        if (bf.equals("") && rl.equals("")) {
            Toast.makeText(this, "Bitte einen Bahnhof oder dessen Abkürzung eingeben", Toast.LENGTH_LONG).show();
        } else if (!bf.equals("") && !rl.equals("")) {
            Intent startAktivis = new Intent(this, TelAnzeigen.class);
            startAktivis.putExtra("nrart", nrArt);
            startAktivis.putExtra("rl", rl);
            startAktivis.putExtra("bf", bf);
            startAktivis.putExtra("voll", voll);
            startActivity(startAktivis);
        } else if (bf.equals("")) {
            Intent startAktivis = new Intent(this, TelAnzeigen.class);
            startAktivis.putExtra("nrart", nrArt);
            startAktivis.putExtra("rl", rl);
            startAktivis.putExtra("voll", voll);
            startActivity(startAktivis);
        } else {
            Intent startAktivis = new Intent(this, TelAnzeigen.class);
            startAktivis.putExtra("nrart", nrArt);
            startAktivis.putExtra("bf", bf);
            startAktivis.putExtra("voll", voll);
            startActivity(startAktivis);
        }


    }

    // option-menu initialisieren
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.tellistmenue, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a valid password every item does nothing, yet true is still returned, so the tap
        // counts as handled.
        if (passwordOk) {
            super.onOptionsItemSelected(item);
            switch (item.getItemId()) {
                // Was ausgeführt werden soll wenn "Neu" angetipt wird
                case R.id.opt_newGsmr:

                    Intent send = new Intent(this, TelMelden.class);
                    // "x" marks a new entry; TelMelden checks for it to pick its heading and mail
                    // text.
                    send.putExtra("id", "x");
                    startActivity(send);
                    break;

                case R.id.opt_tellist_update:
                    // Offline, the tap does nothing and shows no message.
                    if (online.isOnline()) {
                        updateDialog();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Request code 99 must match the check in onActivityResult, or the completion dialog never
     * appears.
     */
    public void JasonService() {
        Log.e(TAG, "Json Service Start");
        Intent send = new Intent(this, TelbuchUpdateActivity.class);
        send.putExtra("tabelle", "tfixtelbuch");

        startActivityForResult(send, 99);

    }

    /**
     * Builds an indeterminate progress dialog and keeps it in mProgressDialog; in indeterminate
     * mode the progress values are not displayed.
     */
    private void meinDialog() {

        mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setMessage("Bitte warten, lade Datei...\nKann bis 5 Minuten dauern!");

        mProgressDialog.setProgress(R.id.progress);

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgress(0);

    }

    /**
     * The device version is recorded before the dialog is built, so the next VergleicheDaten
     * comparison starts from the finished update.
     */
    private void fertigDialog() {
        // hier erst mal das Deviceupdate setzen
        verkon.setVER_DEVICE();
        Log.d(TAG, "Device Datum gesetzt");
        AlertDialog.Builder updateInfo = new AlertDialog.Builder(this);
        updateInfo.setTitle("Telefonbuch aktuell!");
        updateInfo.setMessage("Update erfolgreich :)");
        updateInfo.setCancelable(true);
        updateInfo.setPositiveButton("OK", null);
        updateInfo.show();

    }


    /**
     * Not cancellable, so one of the two buttons must be chosen. OK records the device version
     * only when the box in the dialog is ticked; without the tick nothing is recorded. The
     * download button starts the update through JasonService.
     */
    private void updateHinweisDialog() {

        AlertDialog.Builder updateInfo = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        updateInfo.setIcon(R.drawable.tfix_icon);


        //in die view einbetten
        final View v = li.inflate(R.layout.datei_update_dialog, null);

        updateInfo.setView(v);

        updateInfo.setTitle("Telefonbuch Update");
        updateInfo.setMessage("Achtung!\n" +
                "\n" +
                "Das Telefonbuch auf dem Server enthält neue Nummern\n" +
                "Bitte updaten!");
        updateInfo.setCancelable(false);

        // auf neutral
        updateInfo.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up in the inflated dialog view v, because the checkbox belongs to the
                // dialog layout, not the activity layout.
                final CheckBox dateiUpdate = v.findViewById(R.id.cb_dateiUpdate);
                if (dateiUpdate.isChecked()) {
                    verkon.setVER_DEVICE();
                    Log.d(TAG, "Device Datum gesetzt");
                }
            }
        });

        updateInfo.setPositiveButton("Jetzt herunterladen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                JasonService();

            }
        });
        updateInfo.create();
        updateInfo.show();

    }

    /*------------------------------------------------------------
    Dialog aufrufen um ein Update durchzuführen
    --------------------------------------------------------------*/

    // AlertSystem einrichten
    private void updateDialog() {
        // Manual update confirmation; it can be cancelled, and only OK starts JasonService.
        AlertDialog.Builder updateInfo = new AlertDialog.Builder(this);
        updateInfo.setTitle("Telefonbuch erneuern");
        updateInfo.setMessage("Achtung!\n" +
                "\n" +
                "Das Update des Telefonbuchs kann mehrere Minuten dauern!\n" +
                "Empfohlen wird ein aktuelles Gerät und eine schnelle Internetverbindung(Wlan)!!\n");
        updateInfo.setNeutralButton("Abbrechen", null);
        updateInfo.setCancelable(true);
        updateInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JasonService();

            }
        });
        updateInfo.show();
    }





    /*-----------------------------------------------------
    Ergebnis-Handling und Beas-Progressdialog:
    ------------------------------------------------------*/
    @Override
    protected void onPause() {
        // Removes the loading fragment before pausing; commitAllowingStateLoss lets the removal go
        // ahead even after the state was saved.
        hideLoadingDialog();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The tag lookup keeps a second copy from being added when the fragment is already present;
     * cancel is off, so only hideLoadingDialog removes it.
     */
    public void showLoadingDialog() {
        LoadingDialogFragment loadingFragment = (LoadingDialogFragment) getSupportFragmentManager().findFragmentByTag("LoadingFragment");
        if (loadingFragment == null) {

            loadingFragment = new LoadingDialogFragment();
            loadingFragment.setCancelable(false);
            getSupportFragmentManager().beginTransaction().add(loadingFragment, "LoadingFragment").commitAllowingStateLoss();
        }
    }

    public void hideLoadingDialog() {
        LoadingDialogFragment loadingFragment = (LoadingDialogFragment) getSupportFragmentManager().findFragmentByTag("LoadingFragment");
        if (loadingFragment != null) {

            getSupportFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // resultCode is not checked. Without a result Intent (e.g. Back) no update was completed.
        if (requestCode == 99 && resultData != null) {
            // The message is only logged; the completion dialog does not depend on it.
            String str = resultData.getStringExtra("MESSAGE");
            Log.e(TAG, str);
            fertigDialog();
        }
    }
}
