/*
 * Builds Intents for the app's screens, for web pages and for other apps, and starts them all
 * through start, which adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts. The four table
 * screens share one extras layout built by tabelle (typ, table, base), so those methods differ
 * only in the target class. For a missing foreign app the code falls back from a store intent to a
 * web page. For a missing module of the app's own, it hands over to AppVersionskontrolle.
 */
package de.pritania.funktionen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import de.pritania.TfixOfflineBrowser;
import de.pritania.baureihen.Baureihe2Button;
import de.pritania.baureihen.Baureihe2MitDownload;
import de.pritania.baureihen.BaureihenMitDownload;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.showtables.StoerungenAnzeigen;

/**
 * Startet die Anzeigen der App (Dokumentenlisten, Tabellen, Baureihen, Browser) und fremde oder
 * eigene Apps. Der Context darf auch eine Nicht-Activity sein.
 */
public class TfixStarter {
    private final Context CTX;

    public TfixStarter(Context context) {
        CTX = context;
    }

    private void start(Intent i) {
        // Without this flag, starting an activity from an application or service context throws.
        if (!(CTX instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CTX.startActivity(i);
    }

    //----- Dokumentenliste (PDFs) einer Tabelle
    public void startDatabase(String table, String ordner, String typ) {
        Intent i = new Intent(CTX, KorilAnzeigen.class);
        i.putExtra("table", table);
        i.putExtra("ordner", ordner);
        i.putExtra("typ", typ);
        start(i);
    }

    //----- Störungs- und Regeltabellen
    public void startTabelle(String typ, String table, String base) {
        start(tabelle(StoerungenAnzeigen.class, typ, table, base));
    }

    public void startBrDownload(String typ, String table, String base) {
        start(tabelle(BaureihenMitDownload.class, typ, table, base));
    }

    public void startZweiButton(String typ, String table, String base) {
        start(tabelle(Baureihe2Button.class, typ, table, base));
    }

    public void startDreiButton(String typ, String table, String base) {
        start(tabelle(Baureihe2MitDownload.class, typ, table, base));
    }

    private Intent tabelle(Class<?> ziel, String typ, String table, String base) {
        Intent i = new Intent(CTX, ziel);
        i.putExtra("typ", typ);
        i.putExtra("table", table);
        i.putExtra("base", base);
        return i;
    }

    //----- Web
    public void startTfixBrowser(String url) {
        Intent i = new Intent(CTX, TfixOfflineBrowser.class);
        i.putExtra("url", url);
        start(i);
    }

    public void openWebPage(String url) {
        // Uri.parse does not validate the text. If no installed app handles the URI, startActivity
        // throws ActivityNotFoundException to the caller.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    //----- Apps
    public boolean isAppInstalled(String paket) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package was found.
            CTX.getPackageManager().getPackageInfo(paket, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fremde App: startet sie, sonst wird sie im Store angeboten.
     */
    public void startApplication(String paket) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; both cases lead to the store offer.
        Intent i = CTX.getPackageManager().getLaunchIntentForPackage(paket);
        if (i != null) {
            start(i);
            return;
        }
        try {
            // A market: URI needs a store app. Without one, start throws
            // ActivityNotFoundException, and the same package is opened as a web page instead.
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paket)));
        } catch (ActivityNotFoundException e) {
            openWebPage("https://play.google.com/store/apps/details?id=" + paket);
        }
    }

    /**
     * Eigenes Modul: startet es, sonst wird es vom Tfix-Server geladen und installiert
     * (content/apk/&lt;letzter Teil des Paketnamens&gt;.apk).
     */
    public void startEigeneApplication(String paket) {
        Intent i = CTX.getPackageManager().getLaunchIntentForPackage(paket);
        if (i != null) {
            start(i);
        } else {
            // Passes only the text after the last dot. For example, de.pritania.modul gives modul.
            // With no dot, lastIndexOf returns -1 and the whole name is passed.
            new AppVersionskontrolle(CTX, paket.substring(paket.lastIndexOf('.') + 1)).updateApk();
        }
    }
}
