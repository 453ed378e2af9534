/*
 * Decides whether a server copy of a table's JSON file is newer than the one last recorded on the
 * device. The constructor reads the stored timestamp from the key TABLE + "_DATUM" and, when
 * online, starts a thread that fetches the file's Last-Modified time and content length into
 * CONN_DATUM and CONN_LENGHT. Those values stay 0 until that thread has finished, so comparisons
 * and setVER_DEVICE depend on being called afterwards.
 */
package de.pritania.funktionen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;

public class Versionskontrolle_neu {
    private Context CTX;
    private long CONN_DATUM;
    private int CONN_LENGHT;
    private long VER_DEVICE;
    private String URLTOSERVER = "https://server.example/tfix";
    private TfixUtilOnline tuo;
    private String DB_TABLE;
    private SharedPreferences eistellungen;


    public Versionskontrolle_neu(Context ctx, String TABLE) {
        this.CTX = ctx;
        this.DB_TABLE = TABLE;
        // This file name is the one Android uses for default shared preferences, so the stored
        // timestamps live alongside the settings read by TfixUtilOnline.
        eistellungen = ctx.getSharedPreferences(CTX.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        if (eistellungen.getLong(DB_TABLE + "_DATUM", 0) != 0)
        VER_DEVICE = eistellungen.getLong(DB_TABLE + "_DATUM", 0);

        tuo = new TfixUtilOnline(CTX);
        if (tuo.isOnline()) {
            new Thread() {
                public void run() {
                    try {
                        URL url = new URL(URLTOSERVER+"/data/"+DB_TABLE+".json");
                        URLConnection connection = url.openConnection();
                        // getLastModified returns 0 when the server sends no Last-Modified header,
                        // and getContentLength returns -1 when the length is unknown.
                        setCONN_DATUM(connection.getLastModified());//Zeit in Millisekunden vom Server
                        setCONN_LENGHT(connection.getContentLength());
                    } catch (Exception e) {
                        Log.d("Tfix Versionskontrolle", "Fehler: " + e);
                    }
                }
            }.start();
        }
    }

    /**
     * Example: stored 1000 ms and server 2000 ms gives true; with no server date, 0 is never after
     * a stored time, so the result is false.
     */
    public boolean VergleicheDaten() throws ParseException {
        Date CD = new Date(getCONN_DATUM());
        Date VD = new Date(VER_DEVICE);
        return CD.after(VD);
    }

    public Long getVER_DEVICE() {
        return  VER_DEVICE;
    }

    /**
     * Persists the server time as the new device version; a server time of 0 leaves both the
     * stored value and VER_DEVICE unchanged.
     */
    public void setVER_DEVICE() {
        try {
            if (CONN_DATUM!=0) {//no update if connection "dies"
            SharedPreferences.Editor editor = eistellungen.edit();
            editor.putLong(DB_TABLE + "_DATUM", CONN_DATUM);
            editor.apply();
            VER_DEVICE = CONN_DATUM;
            }
        } catch (Exception e) {
            Log.d("Tfix setVer_DEVICE", "Error: " + e);
        }
    }


    public boolean getResultSQL(){
        return false;
    }

    public long getCONN_DATUM(){
        if (CONN_DATUM==0) Log.d("Verkon", "No Last-Modified Date");
        else Log.d("Verkon", "Last-Modified(CONN_DATUM): "+new Date(CONN_DATUM));
        Log.d("Verkon", "Last-Modified(VER_DEVICE): "+new Date(VER_DEVICE));
        return CONN_DATUM;
    }
    private void setCONN_DATUM (long date){
        CONN_DATUM = date;
    }

    public int getCONN_LENGHT(){
        return CONN_LENGHT;
    }
    private void setCONN_LENGHT (int lenght){
        CONN_LENGHT = lenght;
    }
}
