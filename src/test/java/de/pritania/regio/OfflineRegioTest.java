/*
 * Drives the Regio offline-help screen under Robolectric and checks, for each button, which
 * activity its click starts and with which extras. starten logs in as a Regio user, stores a test
 * pin and opens the main screen. It then discards the activity the main screen starts by itself,
 * clicks the offline-help button and builds OfflineRegio from the resulting intent. klick, oeffne,
 * liste and ziel follow one intent at a time through TestHilfe.naechsteActivity. The sub-screens
 * for Nordost, Südost and the Hamburg S-Bahn are built from the intents their parent buttons
 * produce; the Württemberg screen is built from a plain intent.
 */
package de.pritania.regio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.TfixOfflineBrowser;
import de.pritania.fis.FisActivity;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.showtables.StoerungenAnzeigen;

@RunWith(RobolectricTestRunner.class)
public class OfflineRegioTest {

    /** From the main screen as a Regio user with the login. */
    private OfflineRegio starten(String testpin) {
        // Login and pin are written before any screen is built, so both are already in the
        // preferences when the main screen and the offline-help screen start.
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        // commit() writes synchronously, so the pin is stored before the next line creates the
        // activity.
        TestHilfe.prefs().edit().putString("testpin", testpin).commit();
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before the click below.
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        // Takes the activity the main screen starts on its own off the queue, so the next read
        // returns the intent produced by the click.
        TestHilfe.naechsteActivity(); // the storage permission
        main.findViewById(R.id.btm_offlineHilfe).performClick();
        // The intent is checked against OfflineRegio before the activity is built from it, so its
        // extras reach the new screen.
        return oeffne(TestHilfe.naechsteActivity(), OfflineRegio.class);
    }

    /**
     * Returns the intent the click started; when nothing was started, TestHilfe.naechsteActivity
     * returns null, as other tests assert.
     */
    private static Intent klick(View knopf) {
        knopf.performClick();
        return TestHilfe.naechsteActivity();
    }

    private static <T extends Activity> T oeffne(Intent intent, Class<T> ziel) {
        // Comparing class names first means a button with the wrong target fails here, naming both
        // classes.
        assertEquals(ziel.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ziel, intent).setup().get();
    }

    /** Checks the document list (table, folder) that a click opens. */
    private static void liste(View knopf, String table, String ordner) {
        // Each document-list button must open KorilAnzeigen; only the table and folder extras tell
        // the buttons apart.
        Intent i = klick(knopf);
        assertEquals(KorilAnzeigen.class.getName(), i.getComponent().getClassName());
        assertEquals(table, i.getStringExtra("table"));
        assertEquals(ordner, i.getStringExtra("ordner"));
    }

    private static void ziel(View knopf, Class<?> ziel) {
        // Checks only the target class and ignores the extras.
        assertEquals(ziel.getName(), klick(knopf).getComponent().getClassName());
    }

    @Test
    public void jederKnopfDerRegioSeiteOeffnetSeinZiel() {
        // An empty pin keeps the S-Bahn row hidden, which the last assertion of this test checks.
        OfflineRegio r = starten("");
        assertEquals("Regio Offline-Hilfe", r.getSupportActionBar().getTitle().toString());
        ziel(r.findViewById(R.id.btm_fisAuswahl), FisActivity.class);
        ziel(r.findViewById(R.id.btm_bremse), TfixOfflineBrowser.class);
        // This button opens the table viewer instead of a document list, so its table and base
        // extras are checked inline rather than through liste.
        Intent tabelle = klick(r.findViewById(R.id.btm_regio));
        assertEquals(StoerungenAnzeigen.class.getName(), tabelle.getComponent().getClassName());
        assertEquals("teilarbeiten", tabelle.getStringExtra("table"));
        assertEquals("tfixdb", tabelle.getStringExtra("base"));
        liste(r.findViewById(R.id.btm_regio_weisung), "weisungen_regio", "weisungen");
        ziel(r.findViewById(R.id.btm_regio_no), RegioNordost.class);
        ziel(r.findViewById(R.id.btm_regio_so), RegioSuedost.class);
        liste(r.findViewById(R.id.btm_weisungen_wue), "weisungen_bawue_sb_tf", "weisungen");
        liste(r.findViewById(R.id.btm_regio_sonstiges), "regio", "pdf");
        liste(r.findViewById(R.id.btm_regio_regelwerke_wud), "richtlinien_wud_regio", "richtlinien_wud");
        liste(r.findViewById(R.id.btm_fortbildungshefte), "fortbildungshefte", "richtlinien_wud");
        assertEquals(View.GONE, r.findViewById(R.id.tableRowSbahn).getVisibility());
    }

    @Test
    public void sbahnHamburgNurMitDemTestpinDerRegioSeite() {
        // The main screen's own pin does not show the row.
        assertEquals(View.GONE, starten("2412161713").findViewById(R.id.tableRowSbahn).getVisibility());
        // With this pin the row shows, and its button leads to the Hamburg S-Bahn screen.
        OfflineRegio r = starten("7238574");
        assertEquals(View.VISIBLE, r.findViewById(R.id.tableRowSbahn).getVisibility());
        ziel(r.findViewById(R.id.btm_sbahn_hh), RegioSbahnHH.class);
    }

    @Test
    public void nordostSuedostUndHamburgOeffnenIhreListen() {
        // Uses the pin that shows the Hamburg row, because that row's button is clicked further
        // down.
        OfflineRegio r = starten("7238574");
        // r stays open, and each sub-screen is built from the intent its button produced on r.
        RegioNordost no = oeffne(klick(r.findViewById(R.id.btm_regio_no)), RegioNordost.class);
        assertEquals("Regio Nordost", no.getSupportActionBar().getTitle().toString());
        liste(no.findViewById(R.id.btm_weisungen_no), "weisungen_no", "weisungen");
        liste(no.findViewById(R.id.btm_sonstiges_no), "no_pkp", "weisungen");
        liste(no.findViewById(R.id.btm_betrstellenbuecher_no), "no_betriebsstellenbuecher", "weisungen");
        liste(no.findViewById(R.id.btm_fahrempfehlungen_no), "no_fahrempfehlungen", "fahrempfehlungen");

        RegioSuedost so = oeffne(klick(r.findViewById(R.id.btm_regio_so)), RegioSuedost.class);
        assertEquals("Regio Südost", so.getSupportActionBar().getTitle().toString());
        liste(so.findViewById(R.id.btm_betriebstellenbuecher_so), "so_betriebsstellenbuecher", "weisungen");
        liste(so.findViewById(R.id.btm_sonstiges_so), "so_sonstiges", "weisungen");

        // The seven buttons call their XML onClick handlers.
        RegioSbahnHH hh = oeffne(klick(r.findViewById(R.id.btm_sbahn_hh)), RegioSbahnHH.class);
        List<Button> knoepfe = new ArrayList<>();
        // Starting from android.R.id.content collects every button of the screen's layout in tree
        // order.
        sammle(hh.findViewById(android.R.id.content), knoepfe);
        String[] tabellen = {"hh_sbahn_info", "hh_sbahn_hh", "hh_sbahn_hhi", "hh_sbahn_hhm", "hh_sbahn_hm", "hh_sbahn_hnbg", "hh_sbahn_hc"};
        // The count check keeps the index pairing below honest: an extra or missing button fails
        // here, not with a mismatched table.
        assertEquals(tabellen.length, knoepfe.size());
        for (int i = 0; i < tabellen.length; i++) {
            // All seven lists share the folder sbahnhh and differ only in their table.
            liste(knoepfe.get(i), tabellen[i], "sbahnhh");
        }
    }

    /**
     * Depth-first, children in index order, so buttons come out in layout order. A Button is not a
     * ViewGroup, so the walk never descends into it; a plain View that is neither is skipped.
     */
    private static void sammle(View v, List<Button> knoepfe) {
        if (v instanceof Button) {
            knoepfe.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sammle(((ViewGroup) v).getChildAt(i), knoepfe);
            }
        }
    }

    @Test
    public void weisungenBaWueOeffnetSeineFuenfListen() {
        // Built from an intent without extras and without a login, because no button in these
        // tests opens this screen.
        WeisungenBaWue w = oeffne(new Intent(TestHilfe.app(), WeisungenBaWue.class), WeisungenBaWue.class);
        assertEquals("Weisungen Württemberg", w.getSupportActionBar().getTitle().toString());
        liste(w.findViewById(R.id.btm_weisungen_wue_tf), "weisungen_bawue_wb_tf", "weisungen");
        liste(w.findViewById(R.id.btm_weisungen_sb_tf), "weisungen_bawue_sb_tf", "weisungen");
        liste(w.findViewById(R.id.btm_weisungen_wue_ts_tf), "weisungen_bawue_ts_tf", "weisungen");
        liste(w.findViewById(R.id.btm_weisungen_wue_ulm_tf), "weisungen_bawue_ulm_tf", "weisungen");
        liste(w.findViewById(R.id.btm_weisungen_wue_alle), "weisungen_bawue_alle", "weisungen");
    }

    @Test
    public void bremsstellungenZeigenDieSeiteAusDenAssets() throws Exception {
        OfflineRegio r = starten("");
        TfixOfflineBrowser browser = oeffne(klick(r.findViewById(R.id.btm_bremse)), TfixOfflineBrowser.class);
        WebView wv = browser.findViewById(R.id.offline_view);
        // The shadow records the URL the WebView was last asked to load, so no page rendering is
        // needed.
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals("file:///android_asset/Bremsstellungen/Bremse.html", url);
        // Removing the prefix leaves the asset path Bremsstellungen/Bremse.html;
        // try-with-resources closes the stream after the check.
        try (InputStream in = browser.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Bremsstellungen</title>"));
        }
    }
}
