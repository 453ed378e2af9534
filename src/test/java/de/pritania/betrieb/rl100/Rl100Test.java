/*
 * Covers the station abbreviation lookup. When the screen starts without data it launches the
 * update screen. The test runs that screen, feeds its result back and then searches the loaded
 * list. The search takes either a station name or an abbreviation, case-insensitively, and the
 * checkbox widens the match. Another test points the app's request queue at a local one whose
 * answer has an incomplete entry, and checks that the stored table and date stay as they were. A
 * third test checks that the update can be started again by its button once the network is back.
 */
package de.pritania.betrieb.rl100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.dialogs.Rl100Dialog;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.Versionskontrolle_neu;
import de.pritania.tablehelper.TabeleHelperRl100;

import java.lang.reflect.Field;
import java.util.Collections;

/** RL100 lookup (the update that opens by itself, the search, the menu). */
@RunWith(RobolectricTestRunner.class)
public class Rl100Test {

    /**
     * Fills both search fields and the checkbox, presses search and returns how many rows the list
     * shows.
     */
    private int suche(Rl100Activity a, String bf, String abk, boolean voll) {
        a.bfName.setText(bf);
        a.rlName.setText(abk);
        a.cb_all.setChecked(voll);
        a.findViewById(R.id.btn_suche_ril).performClick();
        return ((ListView) a.findViewById(R.id.lv_rl100_list)).getCount();
    }

    @Test
    public void ohneDatenLaedtDasUpdateUndDieSucheFindet() {
        Rl100Activity rl = Robolectric.buildActivity(Rl100Activity.class).setup().get();
        // The lookup screen starts the update screen on its own because no data is stored yet.
        Intent start = TestHilfe.naechsteActivity();
        assertEquals(Rl100UpdateActivity.class.getName(), start.getComponent().getClassName());
        Rl100UpdateActivity update = Robolectric.buildActivity(Rl100UpdateActivity.class, start).setup().get();
        TestHilfe.warte(update::isFinishing);
        // Hands the update's result code and intent back to the lookup screen, as the framework
        // would after the update closes.
        shadowOf(rl).receiveResult(start, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // The full list loaded by the update has 1052 entries.
        assertEquals(1052, rl.getItems().size());

        // Filling both name and abbreviation finds nothing and shows a toast.
        assertEquals(0, suche(rl, "Berlin Hbf", "BL", false));
        assertEquals("Bitte nur den Ort ODER! eine Abkürzung eingeben", ShadowToast.getTextOfLatestToast());
        // Lower-case "bl" still finds the one exact abbreviation, Berlin Hbf.
        assertEquals(1, suche(rl, "", "bl", false));
        assertEquals("Berlin Hbf", rl.getAuswahl().get(0).getBahnhof());
        // With the checkbox set, the same abbreviation matches 5 entries.
        assertEquals(5, suche(rl, "", "bl", true));
        assertEquals(1, suche(rl, "berlin hbf", "", false));
        // "HBF" with the checkbox set matches 91 names, ignoring case.
        assertEquals(91, suche(rl, "HBF", "", true));

        rl.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        // The dialog is added through the fragment manager, so the looper must run before it can
        // be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rl.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") instanceof Rl100Dialog);
        rl.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        // The update menu item starts the update screen again.
        assertEquals(Rl100UpdateActivity.class.getName(), TestHilfe.naechsteActivity().getComponent().getClassName());
    }

    @Test
    public void antwortMitUnvollstaendigemEintragBehaeltDieTabelle() throws Exception {
        TabeleHelperRl100 tabelle = new TabeleHelperRl100(TestHilfe.app());
        // Seeds the table with a single entry that must survive the failed update.
        tabelle.addRl100List(Collections.singletonList(new Rl100Bf(0, "BL", "Berlin Hbf")));
        // The server's list, whose second entry lacks the station name.
        byte[] antwort = "[{\"abk\":\"AH\",\"bahnhof\":\"Hamburg Hbf\"},{\"abk\":\"FF\"}]".getBytes("UTF-8");
        // Every request on this queue gets the same fixed response, and NoCache keeps nothing
        // between requests.
        RequestQueue server = new RequestQueue(new NoCache(), anfrage -> new NetworkResponse(antwort));
        server.start();
        // Replaces the application's private request queue by reflection, so the update screen's
        // requests reach the local queue.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(TestHilfe.app(), server);

        Rl100UpdateActivity update = Robolectric.buildActivity(Rl100UpdateActivity.class).setup().get();
        // The toast marks that the response has been handled.
        TestHilfe.warte(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Berlin Hbf", tabelle.getAllRl100().get(0).getBahnhof());
        assertEquals(1, tabelle.getAllRl100().size());
        // The update screen stays open after the bad response instead of finishing.
        assertFalse(update.isFinishing());
        // Tried again once the server's date is known: still no date counts as stored.
        Field vk = Rl100UpdateActivity.class.getDeclaredField("verkon");
        vk.setAccessible(true);
        Versionskontrolle_neu verkon = (Versionskontrolle_neu) vk.get(update);
        // Waits until the version check has read the server's date, so the retry below runs with
        // it known.
        TestHilfe.warte(() -> verkon.getCONN_DATUM() != 0);
        // Clears the last toast so the next wait only ends on a new one.
        ShadowToast.reset();
        update.datenHolen(null);
        TestHilfe.warte(() -> ShadowToast.getTextOfLatestToast() != null);
        // The stored date stays 0, so the next start still treats the data as out of date.
        assertEquals(0, TestHilfe.prefs().getLong("rl100_DATUM", 0));
        // Stops the queue's worker threads started above.
        server.stop();
    }

    @Test
    public void updateOhneNetzLaedtSpaeterMitDemKnopf() {
        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        android.net.NetworkInfo netz = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Rl100UpdateActivity update = Robolectric.buildActivity(Rl100UpdateActivity.class).setup().get();
        // Without an active network the update shows a dialog instead of loading.
        assertEquals("Bitte Internet-Verbindung herstellen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(cm).setActiveNetworkInfo(netz);
        update.findViewById(R.id.btn_updateGo).performClick();
        TestHilfe.warte(update::isFinishing);
        // Once the network is back, the button runs the update, and the screen finishes with
        // result code 98.
        assertEquals(98, shadowOf(update).getResultCode());
    }
}
