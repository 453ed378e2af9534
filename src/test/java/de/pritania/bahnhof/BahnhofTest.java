/*
 * Tests the user's own station list, the station detail screen and the plan search against the
 * user database and the app's files folder. Before each test, external storage is marked as
 * mounted, TfixUtil makes the data folders as the main screen does, and FileProvider's root cache
 * is emptied so that content URIs point into this test's folder. Plan downloads go through
 * DateiService, which Robolectric only records; planLaden runs it and returns the PDF view intent
 * the screen starts afterwards. Lists are measured and laid out by hand, because a RecyclerView
 * creates its rows only during layout.
 */
package de.pritania.bahnhof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.bahnhofsplan.BahnhofPlanSuche;
import de.pritania.database.DataBaseUserHelper;
import de.pritania.dialogs.BahnhofDialog;
import de.pritania.funktionen.TfixUtil;
import de.pritania.services.DateiService;

/** My stations, the station detail and the station-plan search. */
@RunWith(RobolectricTestRunner.class)
public class BahnhofTest {

    /**
     * As at the app's start: the main screen makes files/daten on the mounted storage. FileProvider
     * keeps the roots of the first test's files folder in a static cache.
     */
    @Before
    public void speicher() throws Exception {
        // The state is set before the folders are made, because the data folder is made only on
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two tests delete the daten folder made here, to check that their screens make what they
        // need without it.
        new TfixUtil(TestHilfe.app()).tfixOrdnerErstellen("");
        TestHilfe.dateiProviderVergessen();
    }

    /** Runs the download that the screen started and returns the file it opened. */
    private static Intent planLaden(String url) {
        // peek leaves the service intent queued, so dienstAusfuehren can still take and run it
        // after the URL has been compared.
        assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("urlpath"));
        TestHilfe.dienstAusfuehren(DateiService.class);
        Intent pdf = TestHilfe.naechsteActivity();
        // Action and MIME type are joined, so one assertion checks that the file is opened for
        // viewing as a PDF.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", pdf.getAction() + " " + pdf.getType());
        return pdf;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Fills the three fields of the station form; an empty abbreviation is what the save button
     * refuses.
     */
    private static void eingeben(BahnhofNew neu, String name, String ds100, String info) {
        ((EditText) neu.findViewById(R.id.ed_gsmrBfName)).setText(name);
        ((EditText) neu.findViewById(R.id.ed_bfds100)).setText(ds100);
        ((EditText) neu.findViewById(R.id.ed_gsmrBemerkung)).setText(info);
    }

    @Test
    public void meineBahnhoefeAnlegenOeffnenUndLoeschen() {
        // The list screen shows BahnhofDialog as a fragment as soon as it is built.
        ActivityController<BahnhofListActivity> c = Robolectric.buildActivity(BahnhofListActivity.class).setup();
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("fragment_edit_name") instanceof BahnhofDialog);
        c.get().findViewById(R.id.fab_add).performClick();
        Intent neu = TestHilfe.naechsteActivity();
        BahnhofNew bn = Robolectric.buildActivity(BahnhofNew.class, neu).setup().get();
        eingeben(bn, "Berlin Hbf", "", "");
        bn.findViewById(R.id.btm_speichern).performClick();
        // Berlin Hbf without an abbreviation is refused with this toast and not saved.
        assertEquals("Bitte genaue RL100 Abkürzung eingeben, sehr wichtig für die Suchfunktionen!", ShadowToast.getTextOfLatestToast());
        eingeben(bn, "Hamburg Hbf", "AH", "");
        bn.findViewById(R.id.btm_speichern).performClick();
        // A second form from the same intent saves through the options menu item instead of the
        // button, and then finishes.
        bn = Robolectric.buildActivity(BahnhofNew.class, neu).setup().get();
        eingeben(bn, "Berlin Hbf", "BL", "Gleis 7");
        bn.onOptionsItemSelected(new RoboMenuItem(R.id.opt_bfspeichern));
        assertTrue(bn.isFinishing());

        // Pausing and resuming makes the list screen reload, so it shows both saved stations.
        c.pause().resume();
        RecyclerView rv = c.get().findViewById(R.id.bahnhof_list);
        // 1000 by 2000 pixels leaves room for both rows, so both are bound and reachable as
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Berlin Hbf, saved after Hamburg Hbf, is the first row; the rest of the test relies on
        // this order.
        assertEquals("Berlin Hbf BL", text(rv.getChildAt(0), R.id.id) + " " + text(rv.getChildAt(0), R.id.content));
        rv.getChildAt(1).performClick();
        // Tapping row 1 passes its position, 1, as the item id of the detail screen.
        assertEquals(1, TestHilfe.naechsteActivity().getIntExtra(bahnhofDetailFragment.ARG_ITEM_ID, -1));
        // A long press asks to delete and does not open the detail as well.
        rv.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down event followed by a second of looper time makes the touch a long press; the up
        // event at 1000 ms ends it, and no activity may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHilfe.naechsteActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button only one row is left and AH is gone from the database, so the
        // long-pressed row was Hamburg Hbf.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNull(new DataBaseUserHelper(bn).getBahnhof("AH"));
        assertEquals("BL", new DataBaseUserHelper(bn).getAllBahnhoefe().get(0).getBFDS100());
        // The info menu item must show a dialog.
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.opt_infoBf));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailOeffnetNummernPausenraumRabattPlanUndEditor() {
        // The detail makes the plan folder without the data folder as well.
        assertTrue(new File(TestHilfe.app().getFilesDir(), "daten").delete());
        // A Tf-Portal login with Regio is stored and one station inserted; the detail screen reads
        // it with item id 0.
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        new DataBaseUserHelper(TestHilfe.app()).insertBahnhof("Berlin Hbf", "BL", "", "", "Gleis 7", "", "");
        Intent start = new Intent(TestHilfe.app(), BahnhofDetailActivity.class).putExtra(bahnhofDetailFragment.ARG_ITEM_ID, 0);
        View d = Robolectric.buildActivity(BahnhofDetailActivity.class, start).setup().get().getWindow().getDecorView();
        // Name, abbreviation line and info are joined with | so that one assertion covers all
        // three.
        assertEquals("Berlin Hbf|Abk./Rl100 : BL|Gleis 7", text(d, R.id.info_bf3) + "|" + text(d, R.id.info_bf7) + "|" + text(d, R.id.info_bf4));

        // knoepfe and ziele are parallel arrays: each button must start the named screen with the
        // given nrart and rl extras, shown as null where absent.
        int[] knoepfe = {R.id.btm_bf_telSuchen, R.id.btm_bf_rorNummern, R.id.btm_bf_cKanal, R.id.btm_mobilSuchen,
                R.id.btm_basaNummern, R.id.btm_bf_pausenraum, R.id.btm_bf_rabatt};
        String[] ziele = {"TelAnzeigen telefon BL", "TelAnzeigen langwahl BL", "TelAnzeigen ortsfunk BL", "TelAnzeigen mobil BL",
                "TelAnzeigen basa BL", "PauseListe null BL", "RabattListe null null"};
        for (int k = 0; k < knoepfe.length; k++) {
            d.findViewById(knoepfe[k]).performClick();
            Intent i = TestHilfe.naechsteActivity();
            // The regex removes everything up to the last dot, leaving the bare class name.
            assertEquals(ziele[k], i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                    + i.getStringExtra("nrart") + " " + i.getStringExtra("rl"));
            // The first six buttons must pass an empty voll extra; the rabatt button at index 6
            // passes the station name as bf instead.
            assertEquals(k < 6 ? "" : "Berlin Hbf", k < 6 ? i.getStringExtra("voll") : i.getStringExtra("bf"));
        }

        // The plan is downloaded once, then opened from the cache.
        d.findViewById(R.id.btm_bf_bfplan).performClick();
        // The first click downloads the plan, saves it under daten/bfplan with the abbreviation in
        // its name, and hands it out through FileProvider with the spaces percent-encoded.
        Intent pdf = planLaden("https://plans.example/tfix/content/bfplaene/BL_2019_NBS.pdf");
        File plan = new File(TestHilfe.app().getFilesDir(), "daten/bfplan/Bahnhofsplan - BL.pdf");
        assertTrue(plan.length() > 0);
        assertEquals("content://de.pritania.fileprovider/daten/bfplan/Bahnhofsplan%20-%20BL.pdf", pdf.getDataString());
        // The second click finds the saved file and must open the same content URI.
        d.findViewById(R.id.btm_bf_bfplan).performClick();
        assertEquals(pdf.getData(), TestHilfe.naechsteActivity().getData());
        // A download that ends after the screen has closed leaves the plan saved and unopened.
        assertTrue(plan.delete());
        // A fresh detail screen is destroyed before its download runs, so no screen is left to
        // open the result.
        ActivityController<BahnhofDetailActivity> weg = Robolectric.buildActivity(BahnhofDetailActivity.class, start).setup();
        weg.get().findViewById(R.id.btm_bf_bfplan).performClick();
        weg.pause().stop().destroy();
        // The service still writes the file when it runs afterwards, but no viewer is started.
        TestHilfe.dienstAusfuehren(DateiService.class);
        assertTrue(plan.exists());
        assertNull(TestHilfe.naechsteActivity());

        // The edit button opens the form with the station filled in; after new info and
        // abbreviation are saved, the first database row carries both.
        d.findViewById(R.id.fab_edit).performClick();
        BahnhofNew editor = Robolectric.buildActivity(BahnhofNew.class, TestHilfe.naechsteActivity()).setup().get();
        assertEquals("BL", text(editor.getWindow().getDecorView(), R.id.ed_bfds100));
        ((EditText) editor.findViewById(R.id.ed_gsmrBemerkung)).setText("Gleis 8");
        ((EditText) editor.findViewById(R.id.ed_bfds100)).setText("BLS");
        editor.findViewById(R.id.btm_speichern).performClick();
        Bahnhof gespeichert = new DataBaseUserHelper(editor).getAllBahnhoefe().get(0);
        assertEquals("Gleis 8 BLS", gespeichert.getBFINFOS() + " " + gespeichert.getBFDS100());

        // The break-room button is only for Tf-Portal users.
        TestHilfe.login("Extern", "ExternEVU", "Cargo");
        // With a login that is not Tf-Portal, the detail built from the same intent must not show
        // the button; hidden and gone both pass.
        BahnhofDetailActivity extern = Robolectric.buildActivity(BahnhofDetailActivity.class, start).setup().get();
        assertNotEquals(View.VISIBLE, extern.findViewById(R.id.btm_bf_pausenraum).getVisibility());
    }

    @Test
    public void planSucheLaedtListetOeffnetUndLoescht() {
        // Also without the data folder, which the main screen makes only on mounted storage.
        assertTrue(new File(TestHilfe.app().getFilesDir(), "daten").delete());
        // The list starts empty because no plan has been downloaded in this test.
        BahnhofPlanSuche suche = Robolectric.buildActivity(BahnhofPlanSuche.class).setup().get();
        ListView plaene = suche.findViewById(R.id.lv_bfs);
        assertEquals(0, plaene.getCount());
        ((EditText) suche.findViewById(R.id.edit_suche)).setText("mh");
        suche.findViewById(R.id.btm_plansuchen).performClick();
        Intent pdf = planLaden("https://files.example/tfix/content/bfplaene/MH_2019_NBS.pdf");
        File plan = new File(suche.getFilesDir(), "daten/bfplan/Bahnhofsplan - MH.pdf");
        // The saved plan must have exactly the length of the file the local server serves as a
        // PDF.
        assertEquals(new File("stubs/data/tfix/content/pdf/plan.pdf").length(), plan.length());
        assertEquals("content://de.pritania.fileprovider/daten/bfplan/Bahnhofsplan%20-%20MH.pdf", pdf.getDataString());
        // The list then shows the saved file name, and clicking it opens the same URI.
        assertEquals("Bahnhofsplan - MH.pdf", plaene.getItemAtPosition(0));
        shadowOf(plaene).performItemClick(0);
        assertEquals(pdf.getData(), TestHilfe.naechsteActivity().getData());
        // The long-press listener is called directly; the neutral button of its dialog deletes
        // both the file and the list entry.
        plaene.getOnItemLongClickListener().onItemLongClick(plaene, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, plaene.getCount());
        assertFalse(plan.exists());

        // The other button opens KorilAnzeigen with the bfplan_sonstige table from the oerilis
        // folder.
        suche.findViewById(R.id.btm_sonstige).performClick();
        Intent sonstige = TestHilfe.naechsteActivity();
        assertEquals("KorilAnzeigen bfplan_sonstige oerilis", sonstige.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + " " + sonstige.getStringExtra("table") + " " + sonstige.getStringExtra("ordner"));
        ConnectivityManager cm = (ConnectivityManager) suche.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the search shows a message dialog and queues no
        // service.
        shadowOf(cm).setActiveNetworkInfo(null);
        suche.findViewById(R.id.btm_plansuchen).performClick();
        assertEquals("Bitte Internet-Verbindung herstellen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
