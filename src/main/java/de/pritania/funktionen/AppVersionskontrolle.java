/*
 * Checks whether the server copy of an APK is newer than the date stored for it in shared
 * preferences, then offers a download or launches the matching installed app. The pruefeAufUpdate
 * thread reads the Last-Modified header into CONN_DATUM and posts holeDatenRunnable to the
 * Handler, so the comparison and any dialog run on the thread that constructed this object.
 * VER_DEVICE is loaded once in the constructor, and setVER_DEVICE stores the server date under the
 * same key. The object must be built on a thread with a Looper, and the thread may be started only
 * once.
 */
package de.pritania.funktionen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;

public class AppVersionskontrolle {
    SharedPreferences eistellungen;
    private long VER_DEVICE;
    private long CONN_DATUM;
    private int CONN_LENGHT;
    Context CTX;
    private String APK_NAME;
    URL updateURL;
    private String URLTOSERVER = "https://server.example/tfix";
    Handler myhandler;
    TfixUtilOnline tuo;
    TfixStarter ts;


    /**
     * Konstruktor der das CTX (Context) und den APK-Namen übergeben bekommt. Liest das gespeicherte Datum aus den SharedPreferences
     *
     * @param ctx
     * @param appName
     */
    public AppVersionskontrolle(Context ctx, String appName) {
        this.CTX = ctx;
        this.APK_NAME = appName;
        // Uses the default shared preferences file name; the stored date for an APK named "ela" is
        // under "ela_DATUM".
        eistellungen = this.CTX.getSharedPreferences(CTX.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // When nothing is stored, VER_DEVICE keeps its default 0, the epoch, so any server date
        // after it counts as newer.
        if (eistellungen.getLong(APK_NAME + "_DATUM", 0) != 0) {
            this.VER_DEVICE = eistellungen.getLong(APK_NAME + "_DATUM", 0);
        }
        // The no-argument Handler binds to the constructing thread's Looper, and posts from the
        // worker thread run there.
        myhandler = new Handler();
        tuo = new TfixUtilOnline(CTX);
        ts = new TfixStarter(CTX);
    }

    /**
     * Thread zum Prüfen auf Update der Apk
     */
    public Thread pruefeAufUpdate = new Thread() {
        @Override
        public void run() {
            // Creating a Thread does not start it, and calling start a second time on this one
            // field throws IllegalThreadStateException.
            if (tuo.isOnline()) {
                try {
                    // The comparison ignores case, so "mainfo" also uses the short link.
                    if (APK_NAME.equalsIgnoreCase("Mainfo")) {
                        updateURL = new URL("http://shortlink.example/mainfo");

                    }else{
                        updateURL = new URL(URLTOSERVER+"/content/apk/" + APK_NAME + ".apk");
                    }
                    // Open a connection to that URL.
                    URLConnection ucon = updateURL.openConnection();
                    // getLastModified returns 0 when the server sends no Last-Modified header.
                    setCONN_DATUM(ucon.getLastModified());
                    Log.d("holeDaten", " ausgeführt "+new Date(getCONN_DATUM()));
                    setCONN_LENGHT(ucon.getContentLength());
                    Log.d("Url Connect: ",ucon.getURL().toString());
                    Log.d("Content Length: ",ucon.getContentLength()+"");
                    // Comparing and showing the dialog have to happen on the Looper thread, so the
                    // work is posted instead of run here.
                    myhandler.post(holeDatenRunnable);
                } catch (Exception e) {
                    // After a failure nothing is posted, so neither a dialog nor an app start
                    // follows.
                    Log.d("Tfix App Version", "Fehler: " + e);
                }
            }else {
                    // The toast is posted because Toast needs a thread with a Looper.
                    myhandler.post(() -> tuo.showToast("Versionskontrolle offline"));
            }
        }
    };

    final Runnable holeDatenRunnable = new Runnable() {
        @Override
        public void run() {
               holeDaten();
        }
    };

    /**
     * Bietet bei neuerer Server-Version ein Update an, sonst wird die jeweilige App gestartet
     */
    private void holeDaten() {
        // Only the four names checked below start an app; any other name that is not newer does
        // nothing here.
        try {
            if (VergleicheDaten()) {
                popUpdate();
            } else {

                if (APK_NAME.equals("Appstellung")) {

                    ts.startEigeneApplication("de.musterdev.appstellung");
                    Log.d("PruefeAufUpdate", "Appstellung APK aktuell!");
                }
                if (APK_NAME.equals("Bremsberechnung")) {

                    ts.startEigeneApplication("musterdev.de.bremsberechnung");
                    Log.d("PruefeAufUpdate", "Bremsberechnung APK aktuell!");
                }
                if (APK_NAME.equals("ela")) {

                    ts.startEigeneApplication("de.musterdev.ela");
                    Log.d("PruefeAufUpdate", "eLa APK aktuell!");
                }
                if (APK_NAME.equals("tfa")) {

                    ts.startEigeneApplication("de.musterdev.tfa");
                    Log.d("PruefeAufUpdate", "tfa APK aktuell!");
                }
            }
        } catch (ParseException e) {
            Log.d("PruefeAufUpdate", "Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Vergleichen der Daten für Update.
     *
     * @throws ParseException
     */
    public boolean VergleicheDaten() throws ParseException {

        // after is strict, so equal dates count as current; with no header and nothing stored,
        // both are 0 and the app is launched instead of the update prompt.
        Date dateSERVER = new Date(getCONN_DATUM());
        Date dateDEVICE = new Date(VER_DEVICE);

        Log.d ("VergleicheDaten"," ist: "+dateSERVER+" und "+dateDEVICE);
        //Vergleich Datum(Server) > Datum (Lokal auf Gerät)
        return dateSERVER.after(dateDEVICE) || dateDEVICE.equals("0");
    }

    public Long getVER_DEVICE() {
        return VER_DEVICE;
    }

    public void setVER_DEVICE() {

        try {
            // A missing Last-Modified header leaves CONN_DATUM at 0, and then the stored date is
            // not overwritten.
            if (CONN_DATUM != 0) {
                SharedPreferences.Editor ed = eistellungen.edit();
                // The server date is stored rather than the current time, so the next check sees
                // equal dates and reports no update.
                ed.putLong(APK_NAME + "_DATUM", CONN_DATUM);
                // commit writes synchronously and returns only after the value has been saved.
                ed.commit();
            }
        } catch (Exception e) {
            Log.d("Tfix setVer_DEVICE", "Error: " + e);
        }
    }

    public long getCONN_DATUM() {
        if (CONN_DATUM == 0) {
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

    public int getCONN_LENGHT() {
        return CONN_LENGHT;
    }

    public void setCONN_LENGHT(int CONN_LENGHT) {
        this.CONN_LENGHT = CONN_LENGHT;
    }

    //Popup Chooser
    private void popUpdate() throws ParseException {
        // Cancelable, so dismissing the dialog with back starts neither the app nor the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(CTX);
        builder.setTitle("Neue Version downloaden?");
        builder.setMessage("Update vom: " + new Date(getCONN_DATUM())+ " steht zur Verfügung!");
        builder.setCancelable(true);
        // "Später!" launches the app without storing the server date, so the prompt returns on the
        // next check.
        builder.setPositiveButton("Später!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (APK_NAME.equals("Appstellung")) {
                            ts.startEigeneApplication("de.musterdev.appstellung");
                        } else if (APK_NAME.equals("Bremsberechnung")) {
                            ts.startEigeneApplication("musterdev.de.bremsberechnung");
                        } else if (APK_NAME.equals("ela")) {
                            ts.startEigeneApplication("de.musterdev.ela");
                        } else if (APK_NAME.equals("tfa")) {
                            ts.startEigeneApplication("de.musterdev.tfa");
                        }
                    }

                });

        builder.setNeutralButton("Download",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateApk();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * APK-Upate Methode über Asynctask
     */
    public void updateApk() {
        // The download always uses the server path, including for "Mainfo", whose check read a
        // different URL.
        UpdateApp updateApp = new UpdateApp() {
            // The server date counts as installed only once the download is on the device.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (new File(PATH, "update.apk").exists()) setVER_DEVICE();
            }
        };
        updateApp.setContext(CTX);
        updateApp.execute(URLTOSERVER+"/content/apk/" + APK_NAME + ".apk");
    }

}
