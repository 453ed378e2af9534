/*
 * Tests the series picker BrActivity and the series screens that TfixStarter opens. The picker
 * fills its grid asynchronously, so raster waits through TestHilfe.warte until the adapter has the
 * expected number of rows. Rows are then bound by scrolling, measuring and laying out the
 * RecyclerView, and tapped with real touch events, because the picker reacts to touches on the
 * grid. ziel turns a started intent into one comparable string, and seite builds whichever
 * activity was started next.
 */
package de.pritania.baureihen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.baureihen.br_neu.BrActivity;
import de.pritania.baureihen.br_neu.RecyclerTouchListener;
import de.pritania.funktionen.TfixStarter;

/** The series picker behind the main screen's btm_technik, and the three series screens. */
@RunWith(RobolectricTestRunner.class)
public class BrActivityTest {

    /**
     * A stored Regio login lets btm_technik open the picker; the first intent started after the
     * click is kept.
     */
    private static Intent ausHauptbildschirm() {
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        main.findViewById(R.id.btm_technik).performClick();
        Intent start = TestHilfe.naechsteActivity();
        while (TestHilfe.naechsteActivity() != null) ;
        return start;
    }

    private static RecyclerView raster(BrActivity br, int zeilen) {
        RecyclerView rv = br.findViewById(R.id.recycler_view);
        // The adapter may not exist yet; the wait ends once it exists and holds zeilen rows, and
        // fails after 20 seconds.
        TestHilfe.warte(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == zeilen);
        return rv;
    }

    private static View zeile(RecyclerView rv, int pos) {
        // Scrolling alone does not bind a row; measuring and laying out at the current size makes
        // the layout manager create the view for pos.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    private static MotionEvent beruehren(View zeile, int aktion, long seit) {
        // The touch lands 10 pixels inside the row's top left corner; left and top are relative to
        // the RecyclerView, which receives the event.
        return MotionEvent.obtain(seit, SystemClock.uptimeMillis(), aktion, zeile.getLeft() + 10, zeile.getTop() + 10, 0);
    }

    /** Taps a row of the grid as a finger does and returns the screen that opened. */
    private static Intent tippen(RecyclerView rv, int pos) {
        View z = zeile(rv, pos);
        long seit = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(beruehren(z, MotionEvent.ACTION_DOWN, seit));
        // Down and up share a start time and no looper time passes between them, so the pair
        // counts as a tap.
        rv.dispatchTouchEvent(beruehren(z, MotionEvent.ACTION_UP, seit));
        return TestHilfe.naechsteActivity();
    }

    private static String ziel(Intent i) {
        String klasse = i.getComponent().getShortClassName();
        // Intents with a base extra are read as typ, table and base; all others as table, ordner
        // and typ, with absent extras shown as null.
        if (i.hasExtra("base")) {
            return klasse + ":" + i.getStringExtra("typ") + "|" + i.getStringExtra("table") + "|" + i.getStringExtra("base");
        }
        return klasse + ":" + i.getStringExtra("table") + "|" + i.getStringExtra("ordner") + "|" + i.getStringExtra("typ");
    }

    @Test
    public void auswahlZeigtDieBaureihenUndOeffnetSieNachButtonzahl() {
        Intent start = ausHauptbildschirm();
        assertEquals(BrActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<BrActivity> controller = Robolectric.buildActivity(BrActivity.class, start).setup();
        BrActivity br = controller.get();
        AlertDialog hinweis = ShadowAlertDialog.getLatestAlertDialog();
        // On this first start the picker asks about new series; the positive button accepts, and
        // idling lets the loader run.
        assertEquals("Neue Baureihen?", shadowOf(hinweis).getTitle().toString());
        hinweis.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 72 rows in a grid of two columns, with "Alle Baureihen" as row 0.
        RecyclerView rv = raster(br, 72);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("Alle Baureihen", ((TextView) zeile(rv, 0).findViewById(R.id.title)).getText().toString());
        // Each row opens the screen class that belongs to its series, with its table and database:
        // row 5, Baureihe 101, opens StoerungenAnzeigen on br101 in tfixbr.
        assertEquals(".baureihen.BaureihenMitDownload:Alle Baureihen|bralle|tfixbr", ziel(tippen(rv, 0)));
        assertEquals(".koril.KorilAnzeigen:baureihenbeschreibungen|bralle|Baureihenbeschreibungen", ziel(tippen(rv, 1)));
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 101|br101|tfixbr", ziel(tippen(rv, 5)));
        assertEquals(".baureihen.Baureihe2Button:Baureihe 422|br422|tfixbr1", ziel(tippen(rv, 45)));
        assertEquals(".baureihen.Baureihe2MitDownload:Baureihe 442|br442|tfixbr1", ziel(tippen(rv, 51)));

        // The list of all series: switching a series off hides it in the grid.
        shadowOf(br).clickMenuItem(R.id.switch_view);
        // The menu item flips the view switcher to its second child, the list of all series.
        assertEquals(1, ((ViewSwitcher) br.findViewById(R.id.viewswitcher_auswahlBr)).getDisplayedChild());
        RecyclerView alle = br.findViewById(R.id.auswahl_list_view);
        TestHilfe.warte(() -> alle.getAdapter().getItemCount() == 72);
        // Switching off row 0's toggle hides that series from the grid.
        zeile(alle, 0).findViewById(R.id.auswahl_togBut).performClick();
        // Scrolled off and back, the row shows the new state.
        zeile(alle, 71);
        assertFalse(((ToggleButton) zeile(alle, 0).findViewById(R.id.auswahl_togBut)).isChecked());
        shadowOf(br).clickMenuItem(R.id.switch_view);
        // The grid then has 71 rows, and its row 0 is the description entry that was row 1 before.
        rv = raster(br, 71);
        // The loader ran three times; each list still draws one divider.
        assertEquals(1, rv.getItemDecorationCount());
        assertEquals(1, alle.getItemDecorationCount());
        assertEquals(".koril.KorilAnzeigen:baureihenbeschreibungen|bralle|Baureihenbeschreibungen", ziel(tippen(rv, 0)));

        // Reseeding shows every series again; the notice does not come back.
        shadowOf(br).clickMenuItem(R.id.switch_reload);
        shadowOf(Looper.getMainLooper()).idle();
        // After reseeding, the activity is read from the controller again, and its grid must hold
        // all 72 rows once more.
        br = controller.get();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        raster(br, 72);
        // brcount is stored as 3; the next test writes the same value beforehand so that no notice
        // appears.
        assertEquals("3", TestHilfe.prefs().getString("brcount", ""));
    }

    @Test
    public void zeileMeldetLangesDrueckenMitIhrerPosition() {
        // With brcount already 3, the picker shows no notice at start.
        TestHilfe.prefs().edit().putString("brcount", "3").commit();
        BrActivity br = Robolectric.buildActivity(BrActivity.class, ausHauptbildschirm()).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        RecyclerView rv = raster(br, 72);
        List<String> gemeldet = new ArrayList<>();
        // A separate listener records what it reports, so the long press can be checked apart from
        // the picker's own handling.
        rv.addOnItemTouchListener(new RecyclerTouchListener(br, rv, new RecyclerTouchListener.ClickListener() {
            public void onClick(View view, int position) {
                gemeldet.add("tippen " + position);
            }

            public void onLongClick(View view, int position) {
                gemeldet.add("lang " + position);
            }
        }));
        View z = zeile(rv, 3);
        long seit = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(beruehren(z, MotionEvent.ACTION_DOWN, seit));
        // Holding longer than the long-press and tap timeouts together, with 100 ms to spare, lets
        // the listener report a long press before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        rv.dispatchTouchEvent(beruehren(z, MotionEvent.ACTION_UP, seit));
        assertEquals("[lang 3]", gemeldet.toString());
        // The picker's own listener ignores the long press: nothing opens.
        assertNull(TestHilfe.naechsteActivity());
    }

    /** Opens the screen that the starter asked for, as Android would. */
    private static AppCompatActivity seite() throws Exception {
        // Builds the activity class named in the next started intent, and checks that its action
        // bar title equals the typ extra.
        Intent start = TestHilfe.naechsteActivity();
        Class<? extends AppCompatActivity> klasse = Class.forName(start.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity seite = Robolectric.buildActivity(klasse, start).setup().get();
        assertEquals(start.getStringExtra("typ"), seite.getSupportActionBar().getTitle());
        return seite;
    }

    private static String knoepfe(AppCompatActivity seite, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Button texts are joined with | in the order of the ids.
            text.append(text.length() > 0 ? "|" : "").append(((Button) seite.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static String oeffnet(AppCompatActivity seite, int id) {
        seite.findViewById(id).performClick();
        return ziel(TestHilfe.naechsteActivity());
    }

    @Test
    public void baureihenSeitenZeigenIhreKnoepfeUndOeffnenTabellenUndListen() throws Exception {
        // TfixStarter is called directly, without the picker; each start method queues an intent
        // that seite then builds.
        TfixStarter ts = new TfixStarter(TestHilfe.app());
        ts.startBrDownload("Baureihe 139/140", "br139", "tfixbr");
        AppCompatActivity mitDownload = seite();
        assertEquals("Tabelle anzeigen|Störsuchplan (online)", knoepfe(mitDownload, R.id.btm_listen442, R.id.btm_4421));
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 139/140|br139|tfixbr", oeffnet(mitDownload, R.id.btm_listen442));
        assertEquals(".koril.KorilAnzeigen:br139|baureihen|Baureihe 139/140", oeffnet(mitDownload, R.id.btm_4421));
        ts.startBrDownload("Alle Baureihen", "bralle", "tfixbr");
        // For Alle Baureihen the same screen gives its second button another label.
        assertEquals("Unterlagen (online)", knoepfe(seite(), R.id.btm_4421));

        ts.startZweiButton("Baureihe 445", "br445", "tfixbr3");
        AppCompatActivity zwei = seite();
        assertEquals("Tabelle anzeigen|" + zwei.getString(R.string.btm_stoerungen), knoepfe(zwei, R.id.btm_listen442, R.id.btm_422));
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 445|br445|tfixbr3", oeffnet(zwei, R.id.btm_listen442));
        // The second button of the two-button screen opens the table with the suffix a, here
        // br445a.
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 445|br445a|tfixbr3", oeffnet(zwei, R.id.btm_422));
        ts.startZweiButton("Baureihe 422", "br422", "tfixbr1");
        // For Baureihe 422 the second button reads Zusatztabelle anzeigen instead of the
        // btm_stoerungen text.
        assertEquals("Zusatztabelle anzeigen", knoepfe(seite(), R.id.btm_422));

        ts.startDreiButton("Baureihe 442", "br442", "tfixbr1");
        AppCompatActivity drei = seite();
        assertEquals("Tabelle anzeigen|Zusatztabelle anzeigen|Unterlagen (online)", knoepfe(drei, R.id.btm_listen442, R.id.btm_422, R.id.btm_down));
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 442|br442|tfixbr1", oeffnet(drei, R.id.btm_listen442));
        assertEquals(".showtables.StoerungenAnzeigen:Baureihe 442|br442a|tfixbr1", oeffnet(drei, R.id.btm_422));
        // The third button of the three-button screen opens KorilAnzeigen on the series' table in
        // the baureihen folder.
        assertEquals(".koril.KorilAnzeigen:br442|baureihen|Baureihe 442", oeffnet(drei, R.id.btm_down));
    }
}
