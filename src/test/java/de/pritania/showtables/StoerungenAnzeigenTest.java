/*
 * Checks the table viewer StoerungenAnzeigen and the detail screen it opens against tables in the
 * tfixdb database. The tests cover loading from the server when a table is empty or older, the
 * menu's download question, the offline title, the two-pane layout and the list screen
 * StoerungListe. Before each test DatenbankService runs once to create the tables; starten then
 * asks TfixStarter for the viewer intent and builds the activity from it. Server answers arrive in
 * the background, so the tests poll with TestHilfe.warte until the list or the title changes.
 * alteZeile seeds one row plus a stored date, which decides, as two tests show, whether the viewer
 * reloads on its own.
 */
package de.pritania.showtables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.betrieb.bremse.Bremsrechner;
import de.pritania.funktionen.TfixStarter;
import de.pritania.services.DatenbankService;

@RunWith(RobolectricTestRunner.class)
public class StoerungenAnzeigenTest {

    /**
     * Runs before every test, so each test starts with the tables in place.
     */
    @Before
    public void datenbanken() {
        // Started by TfixAuswahl at the app's start: creates the empty tables of tfixdb.
        Robolectric.buildIntentService(DatenbankService.class).create().handleIntent().destroy();
    }

    private StoerungenAnzeigen starten(String typ, String table) {
        // Starts the viewer through the app context with table and base; the intent is taken back
        // off the queue and checked before the activity is built from it.
        new TfixStarter(TestHilfe.app()).startTabelle(typ, table, "tfixdb");
        Intent intent = TestHilfe.naechsteActivity();
        assertEquals(StoerungenAnzeigen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoerungenAnzeigen.class, intent).setup().get();
    }

    private static ListView liste(StoerungenAnzeigen a) {
        return a.findViewById(R.id.weisungsliste);
    }

    private static String zeile(StoerungenAnzeigen a, int i) {
        ListView l = liste(a);
        // A null convertView makes the adapter build a fresh row. The cast holds only while the
        // row view itself is a TextView.
        return ((TextView) l.getAdapter().getView(i, null, l)).getText().toString();
    }

    private static void alteZeile(String table, long datum) {
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixdb", Context.MODE_PRIVATE, null);
        // Only stoerung is filled, and the table name is concatenated; callers pass fixed table
        // names only.
        db.execSQL("INSERT INTO " + table + " (stoerung) VALUES ('alt')");
        db.close();
        // The key is the table name plus _table_DATUM, for example lzb_table_DATUM for table lzb.
        TestHilfe.prefs().edit().putLong(table + "_table_DATUM", datum).commit();
    }

    @Test
    public void leereTabelleWirdVomServerGeladenUndGelistet() {
        StoerungenAnzeigen a = starten("Bremsgewichte", "bremsgewichte");
        // Right after setup the list is still empty, because the download has not finished yet.
        assertEquals(0, liste(a).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btm_bremsrechner_liste).getVisibility());

        // Waits until the three server rows are in the list; the title then reports current data.
        TestHilfe.warte(() -> liste(a).getCount() == 3);
        assertEquals("Güterwagen leer, G", zeile(a, 0));
        assertEquals("Bremsgewichte - Daten aktuell", a.getSupportActionBar().getTitle().toString());

        // The Bremsrechner button, visible for this table, opens the brake calculator.
        a.findViewById(R.id.btm_bremsrechner_liste).performClick();
        assertEquals(Bremsrechner.class.getName(), TestHilfe.naechsteActivity().getComponent().getClassName());
    }

    @Test
    public void eintragZeigtStoerungAbhilfeUndQuelle() {
        StoerungenAnzeigen a = starten("Bremsgewichte", "bremsgewichte");
        TestHilfe.warte(() -> liste(a).getCount() == 3);
        // Clicking the second row starts the detail screen, whose three fields are checked below.
        shadowOf(liste(a)).performItemClick(1);

        Intent intent = TestHilfe.naechsteActivity();
        assertEquals(StoerungAnzeigeActivity.class.getName(), intent.getComponent().getClassName());
        StoerungAnzeigeActivity detail = Robolectric.buildActivity(StoerungAnzeigeActivity.class, intent).setup().get();
        assertEquals("Steuerwagen R+Mg", ((TextView) detail.findViewById(R.id.info_st1)).getText().toString());
        // The remedy field ends with a line break, as in "71 t\n"; comparing without it would
        // fail.
        assertEquals("71 t\n", ((TextView) detail.findViewById(R.id.info_st2)).getText().toString());
        assertEquals("Bremstafel Tf", ((TextView) detail.findViewById(R.id.info_st3)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void zweiSpaltenZeigenDenEintragNebenDerListe() {
        StoerungenAnzeigen a = starten("Störungen", "stoerung");
        TestHilfe.warte(() -> liste(a).getCount() > 2);
        shadowOf(liste(a)).performItemClick(2);
        // Idling the main looper runs the pending work of the item click before the pane is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(TestHilfe.naechsteActivity());
        View detail = a.findViewById(R.id.stoerung_detail_container);
        // The first detail field shows the same text as the clicked list row.
        assertEquals(zeile(a, 2), ((TextView) detail.findViewById(R.id.info_st1)).getText().toString());
    }

    @Test
    public void neuereServerdatenLadenVonSelbst() {
        // A small stored date makes the server's data count as newer, so the viewer reloads
        // without being asked.
        alteZeile("lzb", 1000L);
        StoerungenAnzeigen a = starten("LZB-Info", "lzb");
        // The local row shows at once, before the server check has answered.
        assertEquals("alt", zeile(a, 0));
        TestHilfe.warte(() -> !zeile(a, 0).equals("alt"));
    }

    @Test
    public void aktuelleListeBleibtDasMenueFragtVorDemLadenUndZeigtDieInfo() {
        // A large stored date keeps the local list current: the title turns to "Stand: ..." and
        // the old row stays.
        alteZeile("funk", 4102444800000L);
        StoerungenAnzeigen a = starten("Funk - GSM-R", "funk");
        TestHilfe.warte(() -> a.getSupportActionBar().getTitle().toString().startsWith("Stand: "));
        assertEquals("alt", zeile(a, 0));

        // While the list is current, the download item asks first; its neutral button downloads
        // anyway.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Liste aktuell!", shadowOf(frage).getMessage().toString());
        frage.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHilfe.warte(() -> !zeile(a, 0).equals("alt"));

        // After a download this instance offers no second one.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        // The second question explains that the data is current.
        AlertDialog danach = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(danach).getMessage().toString().startsWith("Daten auf Gerät sind aktuell"));
        // The neutral button is hidden, so this instance offers no second download.
        assertEquals(View.GONE, danach.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.opt_infoSt));
        // The info item shows a warning that begins with ACHTUNG!.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("ACHTUNG!"));
    }

    @Test
    public void fehlgeschlagenesLadenMerktKeineVersionUndBietetEsWiederAn() {
        // The version file of this table is on the server, its list is not.
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixdb", Context.MODE_PRIVATE, null);
        // The table is created by hand with only _id and stoerung, so the viewer finds it locally
        // even though its download fails.
        db.execSQL("CREATE TABLE lzbeinstelltabelle (_id INTEGER PRIMARY KEY, stoerung TEXT)");
        db.close();
        StoerungenAnzeigen a = starten("LZB-Einstelltabelle", "lzbeinstelltabelle");
        // The failed download is reported by a toast; the wait ends as soon as any toast has been
        // shown.
        TestHilfe.warte(() -> ShadowToast.shownToastCount() > 0);
        // Zero means no version was stored, so the table still counts as not loaded.
        assertEquals(0, TestHilfe.prefs().getLong("lzbeinstelltabelle_table_DATUM", 0));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        // Because no version was stored, the menu offers the neutral download button again.
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void verlassenVorDerPruefungOderWaehrendDesLadensLaesstNichtsNachlaufen() {
        new TfixStarter(TestHilfe.app()).startTabelle("PZB-Info", "pzb", "tfixdb");
        Intent intent = TestHilfe.naechsteActivity();
        // This first instance is left right after setup, before its server check can answer.
        ActivityController<StoerungenAnzeigen> weg = Robolectric.buildActivity(StoerungenAnzeigen.class, intent).setup();
        Dialog davor = ShadowDialog.getLatestDialog();
        TestHilfe.verlassen(weg, 1200);
        // No new dialog appeared after leaving, so the abandoned check showed nothing.
        assertSame(davor, ShadowDialog.getLatestDialog());
        // Left while the list loads: its answer must not reach the closed database.
        ActivityController<StoerungenAnzeigen> laedt = Robolectric.buildActivity(StoerungenAnzeigen.class, intent).setup();
        // The second instance starts a download through the menu and the neutral button, then is
        // left while the download is still running.
        laedt.get().onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestHilfe.verlassen(laedt, 1000);
    }

    @Test
    public void offlineSagtEsDerTitelUndNichtsWirdGeladen() {
        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the viewer.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoerungenAnzeigen a = starten("PZB-Info", "pzb");
        TestHilfe.warte(() -> "offline".equals(a.getSupportActionBar().getTitle().toString()));
        // Offline, nothing is loaded, so the list stays empty.
        assertEquals(0, liste(a).getCount());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(frage).getMessage().toString().startsWith("Keine Onlineverbindung!"));
        // Offline, the question carries no neutral button, so no download can be started from it.
        assertEquals(View.GONE, frage.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void stoerungListeOeffnetDenEintragEbenso() {
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixdb", Context.MODE_PRIVATE, null);
        // The row is inserted with bound arguments and fills all three fields the detail screen
        // shows.
        db.execSQL("INSERT INTO betrieb (stoerung, abhilfe, quelle) VALUES (?, ?, ?)", new Object[]{"Signal gestört", "Ersatzsignal", "Ril 408"});
        db.close();
        // StoerungListe is started directly with the same typ, table and base extras that
        // TfixStarter passes to the viewer.
        Intent intent = new Intent(TestHilfe.app(), StoerungListe.class)
                .putExtra("typ", "Betrieb").putExtra("table", "betrieb").putExtra("base", "tfixdb");
        StoerungListe l = Robolectric.buildActivity(StoerungListe.class, intent).setup().get();
        ListView lv = l.findViewById(R.id.bahnhofslisteliste);
        // Each row of this list keeps the fault text in the standard text1 view.
        assertEquals("Signal gestört", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text1)).getText().toString());

        shadowOf(lv).performItemClick(0);
        Intent zeige = TestHilfe.naechsteActivity();
        StoerungAnzeigeActivity detail = Robolectric.buildActivity(StoerungAnzeigeActivity.class, zeige).setup().get();
        // Here, too, the remedy gains a trailing line break, while the source is shown unchanged.
        assertEquals("Ersatzsignal\n", ((TextView) detail.findViewById(R.id.info_st2)).getText().toString());
        assertEquals("Ril 408", ((TextView) detail.findViewById(R.id.info_st3)).getText().toString());
    }
}
