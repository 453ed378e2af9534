/*
 * A Robolectric test that follows RabattListe from its first open, before any table exists,
 * through the download it starts by itself. It then opens the screen again with a station and with
 * none, filters by typing, and finishes with a manual download that fails. `oeffnen` builds the
 * screen with the "bf" extra, which sets the station filter.
 */
package de.pritania.rabatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;

import java.lang.reflect.Field;

/**
 * Discounts: RabattListe loads the table by itself when the server's file is newer, then
 * lists and filters the discounts.
 */
@RunWith(RobolectricTestRunner.class)
public class RabattListeTest {

    /**
     * An empty `bf` lists every discount; a station name fixes the filter to that station.
     */
    private RabattListe oeffnen(String bf) {
        Intent start = new Intent(TestHilfe.app(), RabattListe.class).putExtra("bf", bf);
        return Robolectric.buildActivity(RabattListe.class, start).setup().get();
    }

    @Test
    public void laedtSelbstUndListetDanachDieRabatte() throws Exception {
        // Opened before the app has made the table: an empty list and the message.
        Intent start = new Intent(TestHilfe.app(), RabattListe.class).putExtra("bf", "Berlin Hbf");
        ActivityController<RabattListe> c = Robolectric.buildActivity(RabattListe.class, start).setup();
        RabattListe leer = c.get();
        assertTrue(ShadowToast.showedToast("Leider keine Einträge,ggf. Rabattliste erneut aufrufen"));
        // Polls for up to 10 s until the version check has the server's date.
        for (int i = 0; i < 500 && leer.verkon.getCONN_DATUM() == 0; i++) Thread.sleep(20);
        // The "Daten Aktuell" toast appears once the automatic download has stored the table.
        TestHilfe.warte(() -> "Daten Aktuell".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestHilfe.prefs().getLong("rabat_table_DATUM", 0) > 0);
        // The screen built anew after the download lists the data under the station filter.
        assertEquals("Berlin Hbf", ((EditText) c.get().findViewById(R.id.AutoEdit01)).getText().toString());
        assertEquals(1, ((ListView) c.get().findViewById(R.id.liste)).getCount());

        // Opened again, as the hint asks.
        RabattListe berlin = oeffnen("Berlin Hbf");
        ListView liste = berlin.findViewById(R.id.liste);
        assertEquals(1, liste.getCount());
        assertEquals("Berlin Hbf\nDrogerie Frisch\n5 %", liste.getItemAtPosition(0));
        // A station passed in locks the filter field so it cannot be edited.
        assertFalse(berlin.findViewById(R.id.AutoEdit01).isFocusable());

        RabattListe alle = oeffnen("");
        ListView alleListe = alle.findViewById(R.id.liste);
        assertEquals(15, alleListe.getCount());
        ((EditText) alle.findViewById(R.id.AutoEdit01)).setText("Köln");
        // Filtering runs after the text change, so the test waits for the single Köln row.
        TestHilfe.warte(() -> alleListe.getCount() == 1);
        assertEquals("Köln Hbf\nCafé Signal\n15 %", alleListe.getItemAtPosition(0));

        // A download with an entry that cannot be read keeps the stored table.
        Field url = RabattListe.class.getDeclaredField("URLTOSERVER");
        url.setAccessible(true);
        url.set(alle, "https://server.example/tfix/data/tfixtelbuch.json?");
        alle.onOptionsItemSelected(new RoboMenuItem(R.id.opt_stHolen));
        assertEquals("Neue Daten downloaden?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHilfe.warte(() -> ShadowToast.showedToast("Error JsonKoril Service: No value for bahnhof"));
        // The failed download leaves all 15 stored discounts in the rl100 database.
        assertEquals(15, DatabaseUtils.queryNumEntries(alle.openOrCreateDatabase("rl100", 0, null), "rabat"));
        // The close menu item finishes the screen.
        alle.onOptionsItemSelected(new RoboMenuItem(R.id.opt_tfixSchliessen));
        assertTrue(alle.isFinishing());
    }
}
