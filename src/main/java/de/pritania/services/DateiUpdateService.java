package de.pritania.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import de.pritania.funktionen.TfixUtilOnline;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;

/**
 * Compares the Last-Modified time of the server file <datapath>.json with the date stored on the
 * device, and broadcasts "neu" or "alt".
 */
public class DateiUpdateService extends IntentService {
    public static final String ACTION_MyIntentService = "de.pritania.services.RESPONSE";
    public static final String EXTRA_KEY_OUT = "EXTRA_OUT";
    String TAG = "DateiUpdate IntentService";
    private String URLTOSERVER = "https://app-server.example/tfix";
    private long CONN_DATUM;
    private long VER_DEVICE;

    private String DATEI_NAME;
    SharedPreferences eistellungen;
    String extraOut;

    public DateiUpdateService() {
        super("DateiUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TfixUtilOnline tuo = new TfixUtilOnline(this);
        // Default answer; replaced only when the server date is strictly later.
        extraOut="alt";
        // Dates of an earlier intent don't count for this file.
        CONN_DATUM = 0;
        VER_DEVICE = 0;

        DATEI_NAME = intent.getStringExtra("datapath");
        // Same name as the app's default shared preferences file.
        eistellungen = this.getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);

        // Gespeichertes Datum der Datei auf dem Gerät
        if (eistellungen.getLong(DATEI_NAME + "_DATUM", 0) != 0L){
            // Without a stored date this stays 0, so any later server date counts as new.
            VER_DEVICE =eistellungen.getLong(DATEI_NAME + "_DATUM", 0 );
        }


        // When offline, no broadcast is sent at all.
        if ( tuo.isOnline() ) //Network is connected.
        {
            // Run, not started: it runs on the service's worker thread, so each intent is
            // answered before the next one changes the fields.
            Thread t = new Thread() {
                public void run() {
                    try {
                        URL url = new URL(URLTOSERVER + "/data/" + DATEI_NAME + ".json");
                        Log.d(TAG, url.toString());
                        URLConnection conn = url.openConnection();
                        //Datum aus Verbindung auslesen
                        setCONN_DATUM(conn.getLastModified());

                    } catch (Exception e) {
                        Log.d("Tfix Versionskontrolle", "Fehler: " + e);
                    }
                    finally {
                        // Daten vergleichen und Ergebnis melden
                        try {
                            // Runs in finally, so a broadcast is sent even when the connection
                            // failed; CONN_DATUM then stays 0.
                            if (VergleicheDaten()) {
                                extraOut="neu";
                            }
                        } catch (ParseException e) {
                            Log.d("PruefeAufUpdate", "Error: " + e);
                            e.printStackTrace();
                        }
                        // Sende Broadcast
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_MyIntentService);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_KEY_OUT, extraOut );
                        sendBroadcast(broadcastIntent);
                    }

                }
            }; t.run();
        }

    }

    // Liefert true, wenn das Server-Datum neuer als das Geräte-Datum ist
    public boolean VergleicheDaten() throws ParseException {
        Date CONN_DATUM_NEU=new Date(getCONN_DATUM());
        Log.d(TAG, "" + new Date(getCONN_DATUM()));
        // Equal timestamps count as not new.
        if (!CONN_DATUM_NEU.after(new Date(VER_DEVICE))) {
            return false;
        }
        return true;
    }


    public Long getVER_DEVICE() {
            return VER_DEVICE;
    }

    /**
     * Stores the last server date as the device date for this file; does nothing while no server
     * date was read, and only logs if the preferences were not loaded yet.
     */
    public void setVER_DEVICE() {
        try {
            if (CONN_DATUM != 0) {
                SharedPreferences.Editor editor = eistellungen.edit();
                editor.putLong(DATEI_NAME + "_DATUM", CONN_DATUM);

                editor.commit();
            }
        } catch (Exception e) {
            Log.d("Tfix setVer_DEVICE", "Error: " + e);
        }
    }

    public long getCONN_DATUM() {
        if(CONN_DATUM ==0) {
            Log.d("Verkon", "No Last-Modified Date");
        } else {
            Log.d("Verkon", "Last-Modified(CONN_DATUM): " + new Date(CONN_DATUM));
        }
        Log.d("Verkon", "Last-Modified(VER_DEVICE): " + new Date(VER_DEVICE));
        return CONN_DATUM;
    }

    public void setCONN_DATUM(long CONN_DATUM) {
        this.CONN_DATUM = CONN_DATUM;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
