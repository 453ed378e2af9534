/*
 * Tests how add-on modules are fetched and started, and how a data file's date is checked.
 * AppVersionskontrolle compares a module's server date with the one stored in preferences under
 * the module name plus "_DATUM". It offers a download when none is stored or the server is newer,
 * starts the installed module when the dates match, and only reports when offline. UpdateApp hands
 * the downloaded APK to the installer, UpdateApk downloads through the system DownloadManager, and
 * DateiUpdateService broadcasts "neu" or "alt" for a data file. The helpers build the main menu,
 * register a fake module launcher, run the check thread to its end and wait for the installer
 * intent.
 */
package de.pritania.funktionen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.services.DateiUpdateService;

/** Module downloads (AppVersionskontrolle, UpdateApp, UpdateApk) and DateiUpdateService's date check. */
@RunWith(RobolectricTestRunner.class)
public class ModulUpdateTest {
    /**
     * Tests read the same address directly and compare the bytes with the stored update file.
     */
    private static final String APK = "https://server.example/tfix/content/apk/ela.apk";

    @Before
    public void dateiProviderVergessen() {
        TestHilfe.dateiProviderVergessen();
    }

    private static TfixAuswahl hauptmenue() {
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        // Clears what TfixAuswahl started during setup, so later reads return only intents the
        // test caused.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Waits until UpdateApp hands the downloaded file to the installer. */
    private static Intent installation() {
        // The download runs off the main thread, so this polls until some activity is started and
        // then requires it to be the install action.
        TestHilfe.warte(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        return install;
    }

    /** Installs the module on the device, with its start screen. */
    private static ComponentName modul(TfixAuswahl main, String name) {
        // Package and start class are derived from the name; the launcher filter lets the package
        // manager resolve that class as the package's launch activity.
        ComponentName modul = new ComponentName("de.musterdev." + name, "de.musterdev." + name + ".Start");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(modul);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(modul, launcher);
        return modul;
    }

    /**
     * pruefeAufUpdate is a Thread, and a Thread can be started only once, so each call needs a new
     * AppVersionskontrolle. join waits for the check, and idling then runs the dialogs or toasts
     * it posted.
     */
    private static void pruefe(AppVersionskontrolle verkon) throws InterruptedException {
        verkon.pruefeAufUpdate.start();
        verkon.pruefeAufUpdate.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fehlendesModulWirdGeladenUndDemInstallerGegeben() throws Exception {
        TestHilfe.prefs().edit().putString("testpin", "2412161713").commit();
        TfixAuswahl main = hauptmenue();
        // With this pin stored, the test function button starts a module download behind a loading
        // dialog.
        main.findViewById(R.id.btm_test_funktion).performClick();
        AlertDialog laden = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(laden.isShowing());

        Intent install = installation();
        // The installer gets a file-provider content URI with read permission, because it cannot
        // open the app's private files directly.
        assertEquals("content://de.pritania.fileprovider/apks/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(laden.isShowing());
        // The stored update file must match the server's bytes exactly.
        try (InputStream server = new URL(APK).openStream()) {
            assertArrayEquals(server.readAllBytes(), Files.readAllBytes(new File(main.getFilesDir(), "apks/update.apk").toPath()));
        }
    }

    @Test
    public void neuereVersionWirdAngebotenGleicheStartetDasModul() throws Exception {
        TfixAuswahl main = hauptmenue();
        AppVersionskontrolle neu = new AppVersionskontrolle(main, "ela");
        // With no date stored yet, the update is offered.
        pruefe(neu);
        AlertDialog angebot = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Neue Version downloaden?", shadowOf(angebot).getTitle().toString());
        // The neutral button downloads; once the installer is reached, the server date read by the
        // check is stored under ela_DATUM.
        angebot.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        installation();
        assertEquals(neu.getCONN_DATUM(), TestHilfe.prefs().getLong("ela_DATUM", 0));

        // With the server's date stored, the installed module is started.
        ComponentName modul = modul(main, "ela");
        // Kept to prove that the second check opens no new dialog.
        AlertDialog vorher = ShadowAlertDialog.getLatestAlertDialog();
        pruefe(new AppVersionskontrolle(main, "ela"));
        assertEquals(modul, TestHilfe.naechsteActivity().getComponent());
        assertEquals(vorher, ShadowAlertDialog.getLatestAlertDialog());

        // Offline the check only says so.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pruefe(new AppVersionskontrolle(main, "ela"));
        assertEquals("Versionskontrolle offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spaeterStartetDasInstallierteModul() {
        TfixAuswahl main = hauptmenue();
        for (String name : new String[] {"ela", "tfa"}) {
            ComponentName modul = modul(main, name);
            // The server's date is newer than the stored one, so the update is offered.
            AppVersionskontrolle verkon = new AppVersionskontrolle(main, name);
            verkon.setCONN_DATUM(1000L);
            verkon.holeDatenRunnable.run();
            // For both modules, the positive button of the offer starts the installed module's
            // launcher instead of downloading.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(modul, TestHilfe.naechsteActivity().getComponent());
        }
    }

    @Test
    public void fehlgeschlagenerDownloadGiltNichtAlsInstalliert() {
        // The server offers tfa of a given date, but has no file to download.
        AppVersionskontrolle verkon = new AppVersionskontrolle(hauptmenue(), "tfa");
        // The date is set and updateApk called directly; once the loading dialog closes, nothing
        // is stored and no installer is started.
        verkon.setCONN_DATUM(1000L);
        verkon.updateApk();
        Dialog laden = ShadowDialog.getLatestDialog();
        TestHilfe.warte(() -> !laden.isShowing());
        assertEquals(0, TestHilfe.prefs().getLong("tfa_DATUM", 0));
        assertNull(TestHilfe.naechsteActivity());
    }

    @Test
    public void aufAndroid6BekommtDerInstallerDieDatei() {
        TfixAuswahl main = hauptmenue();
        // A device with Android 6 (API 23).
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        new AppVersionskontrolle(main, "ela").updateApk();
        TestHilfe.warte(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(new File(main.getFilesDir(), "apks/update.apk")), TestHilfe.naechsteActivity().getData());
    }

    @Test
    public void updateApkLaedtUeberDenDownloadManagerUndOeffnetDenInstaller() {
        // UpdateApk gets the download address in the "url" extra.
        Intent start = new Intent(TestHilfe.app(), UpdateApk.class).putExtra("url", APK);
        ActivityController<UpdateApk> c = Robolectric.buildActivity(UpdateApk.class, start).setup();
        UpdateApk update = c.get();
        // Another download ends before this one is started.
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHilfe.naechsteActivity());
        // The buttons are taken by position among the image view's siblings: child 1 starts the
        // download and child 2 opens the download list.
        ViewGroup knoepfe = (ViewGroup) update.findViewById(R.id.imageView1).getParent();
        knoepfe.getChildAt(1).performClick();
        DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        // The enqueued request is the first row of the query; its id is used to fetch the recorded
        // request and check its URI.
        Cursor liste = dm.query(new DownloadManager.Query());
        assertTrue(liste.moveToFirst());
        long id = liste.getLong(liste.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request anfrage = shadowOf(dm).getRequest(id);
        assertEquals(Uri.parse(APK), shadowOf(anfrage).getUri());

        // The download manager reports the finished download with its local file.
        Uri datei = Uri.parse("content://downloads/my_downloads/" + id);
        // Destination and success status are set on the recorded request before the completion
        // broadcast with the matching id is sent.
        anfrage.setDestinationUri(datei);
        shadowOf(anfrage).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        update.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer is opened with ACTION_VIEW on the downloaded URI and the APK MIME type.
        Intent installer = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(datei, installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        knoepfe.getChildAt(2).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, TestHilfe.naechsteActivity().getAction());
        c.destroy();
        // Destroying the activity unregisters its completion receiver, so none is left registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    /** Runs DateiUpdateService for the phone book file as an app would start it and returns its answer. */
    private static String dateiPruefen() {
        // Earlier broadcasts are cleared, so the first one recorded is this run's answer.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Intent intent = new Intent(TestHilfe.app(), DateiUpdateService.class).putExtra("datapath", "tfixtelbuch");
        Robolectric.buildIntentService(DateiUpdateService.class, intent).create().handleIntent().destroy();
        List<Intent> gesendet = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Waits until at least one broadcast has been recorded before reading it.
        TestHilfe.warte(() -> !gesendet.isEmpty());
        assertEquals("de.pritania.services.RESPONSE", gesendet.get(0).getAction());
        return gesendet.get(0).getStringExtra("EXTRA_OUT");
    }

    @Test
    public void dateiUpdateServiceMeldetNeuNurFuerEineNeuereDatei() throws Exception {
        // The server's Last-Modified time is read directly, so the stored dates below can be set
        // relative to it.
        long server = new URL("https://app-server.example/tfix/data/tfixtelbuch.json").openConnection().getLastModified();
        assertEquals("neu", dateiPruefen());
        TestHilfe.prefs().edit().putLong("tfixtelbuch_DATUM", server - 1000).commit();
        // One second older than the server still counts as "neu", an equal date gives "alt", so
        // only a strictly newer server file is reported.
        assertEquals("neu", dateiPruefen());
        TestHilfe.prefs().edit().putLong("tfixtelbuch_DATUM", server).commit();
        assertEquals("alt", dateiPruefen());

        // A second intent to the same service does not change the answer to the first one.
        TestHilfe.prefs().edit().remove("tfixtelbuch_DATUM").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Intent intent = new Intent(TestHilfe.app(), DateiUpdateService.class).putExtra("datapath", "tfixtelbuch");
        // The first intent is handled with no date stored; the server date is stored only
        // afterwards, and onHandleIntent runs again by reflection on the same instance, giving two
        // broadcasts in order.
        DateiUpdateService dienst = Robolectric.buildIntentService(DateiUpdateService.class, intent).create().handleIntent().get();
        TestHilfe.prefs().edit().putLong("tfixtelbuch_DATUM", server).commit();
        ReflectionHelpers.callInstanceMethod(dienst, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        List<Intent> gesendet = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        TestHilfe.warte(() -> gesendet.size() == 2);
        assertEquals("neu", gesendet.get(0).getStringExtra("EXTRA_OUT"));
        assertEquals("alt", gesendet.get(1).getStringExtra("EXTRA_OUT"));
    }
}
