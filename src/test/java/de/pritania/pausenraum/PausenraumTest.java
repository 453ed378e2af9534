/*
 * Robolectric tests for the break-room feature. PauseAuswahl is the search screen, PauseListe
 * lists the matches, PauseAnzeige shows one room, and PauseUpdateActivity loads the table.
 * `auswahl` runs DatenbankService once before it opens the search screen. `laden` runs an update
 * screen until it finishes with result 98 and twenty stored rooms. Searches before a load find
 * nothing and offer the update through PauseDialog; after a load, station names and RL100 codes
 * find rooms, and a room opens with its address and opening hours.
 */
package de.pritania.pausenraum;

import static de.pritania.telefon.TelefonbuchTest.knopf;
import static de.pritania.telefon.TelefonbuchTest.titel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.dialogs.PauseDialog;
import de.pritania.services.DatenbankService;
import de.pritania.tablehelper.TabeleHelperPause;

/** Break rooms (search, list, detail, update). */
@RunWith(RobolectricTestRunner.class)
public class PausenraumTest {

    private PauseAuswahl auswahl() {
        // Runs DatenbankService's intent once on the test thread before the search screen is
        // built.
        Robolectric.buildIntentService(DatenbankService.class).create().handleIntent().destroy();
        return Robolectric.buildActivity(PauseAuswahl.class).setup().get();
    }

    /** Runs the update screen as started by the app until it returns; it loads by itself. */
    private PauseUpdateActivity laden(Intent start) {
        PauseUpdateActivity update = Robolectric.buildActivity(PauseUpdateActivity.class, start).setup().get();
        TestHilfe.warte(update::isFinishing);
        // 98 is the result the update screen finishes with after a successful load.
        assertEquals(98, shadowOf(update).getResultCode());
        assertEquals(20, new TabeleHelperPause(update).getAllPause().size());
        return update;
    }

    /**
     * Opens the result list for one search key ("rl" or "bf") with the given "voll" extra and
     * returns its ListView.
     */
    private ListView liste(String extra, String wert, String voll) {
        Intent i = new Intent(TestHilfe.app(), PauseListe.class).putExtra(extra, wert).putExtra("voll", voll);
        return Robolectric.buildActivity(PauseListe.class, i).setup().get().findViewById(R.id.bahnhofslisteliste);
    }

    @Test
    public void hinweisUndMenueLadenDieTabelle() throws Exception {
        TestHilfe.login("Tf-Portal", "Zeigersprung ", "Regio");
        PauseAuswahl main = auswahl();
        // Polls for up to 500 × 20 ms = 10 s until the version check has answered with the
        // server's date.
        for (int i = 0; i < 500 && main.versionControl.getCONN_DATUM() == 0; i++) Thread.sleep(20);
        // The update hint appears after that check; its positive button starts the update screen.
        TestHilfe.warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Pausenraum Datenbank Update", titel());
        knopf(AlertDialog.BUTTON_POSITIVE);
        Intent start = TestHilfe.naechsteActivity();
        PauseUpdateActivity update = laden(start);
        // Passes the update screen's result back to the search screen, which then shows that the
        // data is current.
        shadowOf(main).receiveResult(start, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Pausenraumdaten aktuell!", titel());
        assertTrue(TestHilfe.prefs().getLong("pausenraumdatenbank_DATUM", 0) > 0);
        // The menu's update, confirmed with the positive button, starts a screen for the table
        // "pausenraumdatenbank".
        main.onOptionsItemSelected(new RoboMenuItem(R.id.opt_tellist_update));
        knopf(AlertDialog.BUTTON_POSITIVE);
        assertEquals("pausenraumdatenbank", TestHilfe.naechsteActivity().getStringExtra("tabelle"));
    }

    @Test
    public void sucheFindetPausenraeumeUndZeigtEinen() {
        PauseAuswahl main = auswahl();
        // Without a login only the menu is dead.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.opt_tellist_update));
        assertNull(TestHilfe.naechsteActivity());
        // Nothing found: PauseDialog's button starts the update.
        ListView leer = liste("rl", "BL", "");
        assertEquals(1, leer.getHeaderViewsCount());
        // Idling lets the no-result PauseDialog fragment show.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((PauseListe) leer.getContext()).getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertTrue(dialog instanceof PauseDialog);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        laden(TestHilfe.naechsteActivity());
        EditText bf = main.findViewById(R.id.info_rilBf);
        EditText rl = main.findViewById(R.id.info_ril);
        // With both the station and the RL100 field filled, the search starts nothing.
        bf.setText("Seel");
        rl.setText("NT");
        main.findViewById(R.id.btm_rilSuchen).performClick();
        assertNull(TestHilfe.naechsteActivity());
        rl.setText("");
        main.findViewById(R.id.btm_rilSuchen).performClick();
        // Searching by station alone sends no "rl" extra, so it reads back as null.
        Intent suche = TestHilfe.naechsteActivity();
        assertEquals("Seel null", suche.getStringExtra("bf") + " " + suche.getStringExtra("rl"));

        // The station name matches as a substring, the RL100 code exactly unless "voll" is "%".
        assertEquals(1, liste("rl", "bl", "").getCount());
        assertEquals(5, liste("rl", "L", "%").getCount());
        ListView namen = liste("bf", "seel", "");
        // Each row shows the station on its first line and the room's place on the second.
        assertEquals(3, namen.getCount());
        TextView zeile = namen.getAdapter().getView(0, null, namen).findViewById(android.R.id.text1);
        assertEquals("Seelburg West\nDienstgebäude Gleisseite, 1. OG", zeile.getText().toString());
        // Clicking the row opens PauseAnzeige with the room's address and opening hours.
        shadowOf(namen).performItemClick(0);
        PauseAnzeige anzeige = Robolectric.buildActivity(PauseAnzeige.class, TestHilfe.naechsteActivity()).setup().get();
        assertEquals("Gleisstraße 16\n37964 Seelburg", ((TextView) anzeige.findViewById(R.id.info_st2)).getText().toString());
        assertEquals("Nur 5-22 Uhr geöffnet", ((TextView) anzeige.findViewById(R.id.info_st3)).getText().toString());
    }

    @Test
    public void updateOhneNetzLaedtSpaeterMitDemKnopf() {
        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netz = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built offline, the update screen shows a dialog titled "Achtung" and loads nothing.
        PauseUpdateActivity update = Robolectric.buildActivity(PauseUpdateActivity.class).setup().get();
        assertEquals("Achtung", titel());
        shadowOf(cm).setActiveNetworkInfo(netz);
        // With the network back, the button loads and the screen finishes.
        update.findViewById(R.id.btn_updateGo).performClick();
        TestHilfe.warte(update::isFinishing);
    }
}
