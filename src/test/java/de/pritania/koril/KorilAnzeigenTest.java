/*
 * Robolectric tests that drive the document list the way a user reaches it. The setup logs in,
 * opens the main screen, clicks its database button and keeps the intent that click starts; every
 * test builds KorilAnzeigen from that intent. The list's server check and load run in the
 * background, so tests wait on the row count, the action-bar title or CONN_DATUM before asserting.
 * Assertions cover the title, the row icons, the PDF files in `ordner`, the `<table>_DATUM`
 * preference and the dialogs and toasts shown. Later tests also cover the file editing screen
 * KorilListe, KorilSqlEinlesen and the main screen's choice of list for each user.
 */
package de.pritania.koril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.services.DateiService;

/** The document lists, reached as a user reaches them: main screen, btm_datenbank (Regio). */
@RunWith(RobolectricTestRunner.class)
public class KorilAnzeigenTest {

    /**
     * Name of the file that tapping the first row downloads into `ordner`; the tests check its
     * length of 633 bytes and build the expected provider address from it.
     */
    private static final String DATEI = "Richtlinie_Richtlinien_Regio_Modul_31.pdf";
    /**
     * Intent the main screen starts for the Regio list, carrying the table, ordner and typ extras
     * that `extras` reads. Each test reuses it, and one test overrides its "table" extra before
     * building the screen.
     */
    private Intent start;
    /**
     * The list's PDF folder under the app's files directory. Its path is the same one that follows
     * the provider authority in the viewer address.
     */
    private File ordner;

    @Before
    public void hauptbildschirm() {
        // A device's storage is mounted; TfixAuswahl makes files/daten only then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHilfe.dateiProviderVergessen();
        // The business area "Regio" makes the database button start the Regio list; with "Info"
        // the last test shows the button gives only a hint.
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        // `naechsteActivity` takes the started intent instead of running it, so each test can
        // build the list screen itself, as often as it needs.
        main.findViewById(R.id.btm_datenbank).performClick();
        start = TestHilfe.naechsteActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        ordner = new File(TestHilfe.app().getFilesDir(), "daten/richtlinien_db/richtlinien_regio");
    }

    /**
     * Builds a new list screen and waits until it shows `zeilen` rows and its title is no longer
     * the bare "Regio". A row count alone can come from the stored table while the server check is
     * still running; the title changes only once that check has answered.
     */
    private KorilAnzeigen oeffnen(int zeilen) {
        KorilAnzeigen liste = Robolectric.buildActivity(KorilAnzeigen.class, start).setup().get();
        ListView lv = liste.findViewById(R.id.weisungsliste);
        TestHilfe.warte(() -> lv.getCount() == zeilen && !liste.getSupportActionBar().getTitle().equals("Regio"));
        return liste;
    }

    private static ListView lv(KorilAnzeigen liste) {
        return liste.findViewById(R.id.weisungsliste);
    }

    /**
     * Builds the row view afresh from the adapter, so the icon reflects the folder as it is now,
     * and returns the drawable's resource id: `R.drawable.ok` once the row's PDF exists and
     * `R.drawable.no` before that, as the download and delete tests show.
     */
    private static int icon(ListView lv, int pos) {
        ImageView icon = lv.getAdapter().getView(pos, null, lv).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the row with its own position and id, so the screen's item click listener runs as it
     * would on a real tap.
     */
    private void tippen(KorilAnzeigen liste, int pos) {
        ListView lv = lv(liste);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
    }

    /**
     * Both the list's and KorilListe's delete questions put "delete" on the neutral button. Idling
     * the main looper lets the posted work finish before a test checks the file.
     */
    private void loeschenBestaetigen() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leereListeLaedtSichSelbstVomServer() {
        // Without files/daten (no storage when the main screen started) the list makes its folders.
        assertTrue(new File(TestHilfe.app().getFilesDir(), "daten").delete());
        // Two rows can come only from the server here, because the table starts empty.
        KorilAnzeigen liste = oeffnen(2);
        assertTrue(ordner.isDirectory());
        ListView lv = lv(liste);
        assertEquals("Regio - Daten aktuell", liste.getSupportActionBar().getTitle());
        TextView zeile = lv.getAdapter().getView(0, null, lv).findViewById(R.id.label);
        assertEquals("Richtlinie Richtlinien Regio Modul 31\nRichtlinie", zeile.getText().toString());
        // Nothing is downloaded yet, so both rows show the "no" icon.
        assertEquals(R.drawable.no, icon(lv, 0));
        assertEquals(R.drawable.no, icon(lv, 1));
    }

    @Test
    public void neuereDatenAmServerLadenDieListeNeuSonstStehtDasDatum() {
        // The first open loads the table and stores the server file's date.
        oeffnen(2);
        // Stored version older than the server's file: the full list loads again by itself.
        TestHilfe.prefs().edit().putLong("richtlinien_regio_DATUM", 1000L).commit();
        // Leaves one row. The count of 2 in the next open therefore proves that the table was
        // refilled and not just read.
        TestHilfe.app().openOrCreateDatabase("tfixdaten", 0, null).execSQL("DELETE FROM richtlinien_regio WHERE sort = '2'");
        KorilAnzeigen neu = oeffnen(2);
        assertEquals("Regio - Daten aktuell", neu.getSupportActionBar().getTitle());
        // The reload stored the server's date in place of the old value 1000.
        assertTrue(TestHilfe.prefs().getLong("richtlinien_regio_DATUM", 0) > 1000L);
        // Stored version as new as the server's: only the date shows.
        KorilAnzeigen aktuell = oeffnen(2);
        assertTrue(aktuell.getSupportActionBar().getTitle().toString().startsWith("Stand: "));
    }

    @Test
    public void offlineZeigtDieGespeicherteListeUndLaedtNichts() {
        oeffnen(2);
        ConnectivityManager cm = TestHilfe.app().getSystemService(ConnectivityManager.class);
        // A null active network is how the screen sees that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The two rows still shown come from the table stored by the first open.
        KorilAnzeigen liste = oeffnen(2);
        assertEquals("offline", liste.getSupportActionBar().getTitle());
        tippen(liste, 0);
        assertEquals("Es steht leider keine Onlineverbindung zur Verfügung!", ShadowToast.getTextOfLatestToast());
        // An offline tap only shows the toast; no DateiService is requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tippenLaedtDasPdfUndZweitesTippenZeigtEs() throws Exception {
        KorilAnzeigen liste = oeffnen(2);
        tippen(liste, 0);
        // The tap shows a progress dialog while DateiService is pending; the service runs only
        // when the test runs it on the next line.
        Dialog fortschritt = ShadowDialog.getLatestDialog();
        assertTrue(fortschritt instanceof ProgressDialog && fortschritt.isShowing());
        TestHilfe.dienstAusfuehren(DateiService.class);
        File pdf = new File(ordner, DATEI);
        assertEquals(633, pdf.length());
        // The finished download closes the progress dialog and marks only the first row as
        // present.
        assertFalse(fortschritt.isShowing());
        assertEquals(R.drawable.ok, icon(lv(liste), 0));
        assertEquals(R.drawable.no, icon(lv(liste), 1));

        // With the file present, a second tap opens the viewer instead of downloading again.
        tippen(liste, 0);
        Intent viewer = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://de.pritania.fileprovider/daten/richtlinien_db/richtlinien_regio/" + DATEI, viewer.getData().toString());
        // Without the read grant the outside viewer could not open the content address.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The viewer finds the file behind the address through the app's provider.
        try (Cursor c = TestHilfe.app().getContentResolver().query(viewer.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The provider's SIZE column reports the same 633 bytes as the file on disk.
            assertEquals(633, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void langesDrueckenLoeschtNachRueckfrage() throws Exception {
        KorilAnzeigen liste = oeffnen(2);
        ListView lv = lv(liste);
        // An empty PDF made by hand gives the long press something to delete without a download.
        ordner.mkdirs();
        File pdf = new File(ordner, DATEI);
        assertTrue(pdf.createNewFile());

        // Calls the long-click listener directly; a null view is enough for the screen's handler.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0));
        assertEquals("Soll die Datei wirklich geöscht werden?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        loeschenBestaetigen();
        assertFalse(pdf.exists());
        assertEquals(R.drawable.no, icon(lv(liste), 0));

        // Row 1 has no file, so the long press shows a toast instead of the question.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, lv.getItemIdAtPosition(1));
        assertEquals("Datei nicht vorhanden!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menueLaedtNeuZeigtInfoUndBearbeitetDieDateien() throws Exception {
        KorilAnzeigen liste = oeffnen(2);
        // Empties the table after the automatic load, while the stored date stays current.
        TestHilfe.app().openOrCreateDatabase("tfixdaten", 0, null).execSQL("DELETE FROM richtlinien_regio");
        // The automatic load has run, so the manual one offers no second download.
        shadowOf(liste).clickMenuItem(R.id.opt_brHolen);
        // With a current stored date the menu's dialog hides the neutral download button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // It names the server file's date, stored by that load.
        assertEquals("Daten auf Gerät sind aktuell\nDaten vom : " + new java.util.Date(TestHilfe.prefs().getLong("richtlinien_regio_DATUM", 0)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(TestHilfe.prefs().getLong("richtlinien_regio_DATUM", 0) > 0);

        // Built without `oeffnen`: this screen finds the table empty, so its menu asks for a
        // download even though the stored date is current.
        KorilAnzeigen neu = Robolectric.buildActivity(KorilAnzeigen.class, start).setup().get();
        shadowOf(neu).clickMenuItem(R.id.opt_brHolen);
        AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download zum einlesen der Liste", shadowOf(frage).getMessage().toString());
        frage.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Confirming the download refills the emptied table with the server's two rows.
        TestHilfe.warte(() -> lv(neu).getCount() == 2);

        shadowOf(neu).clickMenuItem(R.id.opt_infoBr);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("ACHTUNG!"));

        // The only files in the folder in this test, so KorilListe lists exactly these two.
        new File(ordner, "a.pdf").createNewFile();
        new File(ordner, "b.pdf").createNewFile();
        shadowOf(neu).clickMenuItem(R.id.opt_bearbeiten);
        Intent bearbeiten = TestHilfe.naechsteActivity();
        assertEquals(KorilListe.class.getName(), bearbeiten.getComponent().getClassName());
        KorilListe dateien = Robolectric.buildActivity(KorilListe.class, bearbeiten).setup().get();
        // The title comes from the typ extra and is set on the platform action bar.
        assertEquals("Regio", dateien.getActionBar().getTitle());
        assertNotNull(shadowOf(dateien).getOptionsMenu().findItem(R.id.opt_alle_loeschen));
        assertEquals(2, dateien.getListView().getCount());

        // List items are file names, so the name read here is the file to check after deleting.
        String erste = (String) dateien.getListView().getItemAtPosition(0);
        shadowOf(dateien.getListView()).performItemClick(0);
        loeschenBestaetigen();
        assertFalse(new File(ordner, erste).exists());
        assertEquals(1, dateien.getListView().getCount());

        // Deleting all files confirms with the positive button, not the neutral one the single
        // delete uses.
        shadowOf(dateien).clickMenuItem(R.id.opt_alle_loeschen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ordner.list().length);
        assertEquals("Keine Dateien vorhanden!", ((TextView) dateien.findViewById(R.id.output)).getText().toString());

        // A folder not made yet holds no files either.
        assertTrue(ordner.delete());
        assertEquals(0, Robolectric.buildActivity(KorilListe.class, bearbeiten).setup().get().getListView().getCount());
    }

    @Test
    public void verlassenVorDerPruefungOderWaehrendDesLadensLaesstNichtsNachlaufen() {
        ActivityController<KorilAnzeigen> weg = Robolectric.buildActivity(KorilAnzeigen.class, start).setup();
        // If the check answered after the screen was left and opened a dialog, the latest dialog
        // would change from this one.
        Dialog davor = ShadowDialog.getLatestDialog();
        TestHilfe.verlassen(weg, 1200);
        assertSame(davor, ShadowDialog.getLatestDialog());
        // Left while the list loads: its answer must not reach the closed database.
        ActivityController<KorilAnzeigen> laedt = Robolectric.buildActivity(KorilAnzeigen.class, start).setup();
        // Starts a manual load and leaves while it runs. The test passes when the late answer
        // causes no exception.
        shadowOf(laedt.get()).clickMenuItem(R.id.opt_brHolen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestHilfe.verlassen(laedt, 1000);
    }

    @Test
    public void unbrauchbareListeBehaeltDieAlteUndGiltNichtAlsAktuell() {
        // The server's file of this name is the discount list: its entries have no link.
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixdaten", 0, null);
        // A table with the list's columns and one row, so the test can check that a failed load
        // keeps it.
        db.execSQL("CREATE TABLE rabat_table (_id INTEGER PRIMARY KEY, link TEXT, dateiname TEXT, bezeichnung TEXT, thema TEXT, gueltigab TEXT, sort TEXT)");
        db.execSQL("INSERT INTO rabat_table (dateiname) VALUES ('alt.pdf')");
        // Points the screen at the discount table, whose server file has no link field.
        start.putExtra("table", "rabat_table");
        ActivityController<KorilAnzeigen> screen = Robolectric.buildActivity(KorilAnzeigen.class, start).setup();
        KorilAnzeigen liste = screen.get();
        // `verkon.getCONN_DATUM()` stays 0 until the server check has answered; the manual load
        // waits for it.
        TestHilfe.warte(() -> liste.verkon.getCONN_DATUM() != 0);
        shadowOf(liste).clickMenuItem(R.id.opt_brHolen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The toast marks the end of the failed load.
        TestHilfe.warte(() -> ShadowToast.shownToastCount() > 0);

        // The old row is kept, no date is stored and the title stays the bare typ. The download
        // button stays visible, so it can be tried again.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "rabat_table"));
        assertEquals(0, TestHilfe.prefs().getLong("rabat_table_DATUM", 0));
        assertEquals("Regio", liste.getSupportActionBar().getTitle());
        shadowOf(liste).clickMenuItem(R.id.opt_brHolen);
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        TestHilfe.verlassen(screen, 1200);
    }

    @Test
    public void sqlEinlesenMeldetFehlerUndLaesstLeereAnweisungAus() {
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixdaten", 0, null);
        // `dataSave` returns true when the statement runs on the named table.
        assertTrue(new KorilSqlEinlesen(TestHilfe.app(), "tfixdaten", "weisungen", "INSERT INTO weisungen (dateiname) VALUES ('a.pdf')").dataSave());
        // An empty or null statement is not run and returns false.
        assertFalse(new KorilSqlEinlesen(TestHilfe.app(), "tfixdaten", "weisungen", "").dataSave());
        assertFalse(new KorilSqlEinlesen(TestHilfe.app(), "tfixdaten", "weisungen", null).dataSave());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "weisungen"));
        // A statement with an unknown column fails and adds nothing: the count stays 1.
        assertFalse(new KorilSqlEinlesen(TestHilfe.app(), "tfixdaten", "weisungen", "INSERT INTO weisungen (datei) VALUES ('b.pdf')").dataSave());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "weisungen"));
    }

    @Test
    public void hauptbildschirmWaehltDieListeNachBenutzer() {
        TestHilfe.login("Extern", "ExternEVU", "Regio");
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        main.findViewById(R.id.btm_datenbank).performClick();
        // An "Extern" login sends the database button to the external list and its folder.
        Intent extern = TestHilfe.naechsteActivity();
        assertEquals("richtlinien_extern|richtlinien_db|Extern", extras(extern));
        // The LA button opens the same list screen with the week LA table.
        main.findViewById(R.id.btm_la).performClick();
        assertEquals("wochenla|la_daten|La Daten", extras(TestHilfe.naechsteActivity()));

        // A portal user without a business area gets only the hint.
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Info");
        main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        while (TestHilfe.naechsteActivity() != null) ;
        main.findViewById(R.id.btm_datenbank).performClick();
        assertNull(TestHilfe.naechsteActivity());
        assertEquals("Bitte in den Einstellungen den Geschäftsbereich wählen", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that the intent opens KorilAnzeigen and joins its table, ordner and typ extras with
     * "|" for one comparison.
     */
    private static String extras(Intent i) {
        assertEquals(KorilAnzeigen.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("table") + "|" + i.getStringExtra("ordner") + "|" + i.getStringExtra("typ");
    }
}
