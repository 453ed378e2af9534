/*
 * Robolectric tests for the info dialog opened from the main menu and for Versionskontrolle_neu's
 * date comparison. infoDialog builds the main activity, triggers the info menu item, drains the
 * main looper so the dialog fragment is committed, and returns the dialog's view. The tests then
 * read its text fields. TestHilfe.warte is used wherever a result arrives asynchronously, and
 * TestHilfe.prefs holds the stored dates that the version check reads.
 */
package de.pritania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;

import de.pritania.dialogs.StartDialog;
import de.pritania.funktionen.AppController;
import de.pritania.funktionen.Versionskontrolle_neu;

/** The local server's info message in the main menu and its Last-Modified dates. */
@RunWith(RobolectricTestRunner.class)
public class InfoServerTest {

    private View infoDialog() {
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_info_main));
        // The menu handler's fragment transaction waits on the main looper. Without idle, the tag
        // lookup on the next line returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((StartDialog) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")).requireView();
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogZeigtDieNachrichtDesServers() {
        View dialog = infoDialog();
        // The asserts below need the server reply. A non-empty footer is taken as the sign that
        // the reply has arrived, so the test waits on it first.
        TestHilfe.warte(() -> text(dialog, R.id.startDialog_response_footer).length() > 0);
        assertEquals("Tfix Info", text(dialog, R.id.startDialog_response_header));
        assertEquals("Neue Telefonbuch- und Pausenraumdaten stehen bereit. Bitte die Listen im Menue aktualisieren.\n",
                text(dialog, R.id.startDialog_response));
        assertEquals("15.12.2026", text(dialog, R.id.startDialog_response_footer));
        assertEquals(TestHilfe.app().getString(R.string.start_hilfe_dialog), text(dialog, R.id.startDialog_info));
    }

    @Test
    public void infoDialogOfflineNenntDieFehlendeVerbindung() {
        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed ConnectivityManager report no connection, and
        // the test then expects the offline message with an empty header.
        shadowOf(cm).setActiveNetworkInfo(null);
        View dialog = infoDialog();
        assertEquals(TestHilfe.app().getString(R.string.start_dialog_info_kein_internet), text(dialog, R.id.startDialog_response));
        assertEquals("", text(dialog, R.id.startDialog_response_header));
    }

    @Test
    public void fehlerNachDemSchliessenDesInfoDialogsWirdNurGemeldet() throws Exception {
        // A queue that is never started keeps the request open until the test answers it.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // The private field is written before the dialog exists, so addToRequestQueue finds it
        // non-null and queues the dialog's request here instead of creating its own queue.
        Field f = AppController.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        f.set(AppController.getInstance(), queue);
        View dialog = infoDialog();
        Request<?>[] anfrage = new Request<?>[1];
        // A filter that returns false cancels nothing. cancelAll is used only to visit the queued
        // request and keep it in the one-element array, which the lambda can write to.
        queue.cancelAll(r -> {
            anfrage[0] = r;
            return false;
        });
        // The dialog is closed before the error arrives. The test expects the error only as a
        // toast with its message.
        dialog.findViewById(R.id.btn_donate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // deliverError calls the request's error listener directly on the test thread, as a failed
        // request would.
        anfrage[0].deliverError(new VolleyError("Keine Verbindung"));
        assertEquals("Keine Verbindung", ShadowToast.getTextOfLatestToast());
    }

    private static Versionskontrolle_neu pruefe(String name) {
        Versionskontrolle_neu verkon = new Versionskontrolle_neu(TestHilfe.app(), name);
        // Waits until getCONN_DATUM is non-zero, so the comparison runs only once a server date is
        // known.
        TestHilfe.warte(() -> verkon.getCONN_DATUM() != 0);
        return verkon;
    }

    @Test
    public void versionskontrolleMeldetNurEineNeuereDateiAlsNeu() throws Exception {
        Versionskontrolle_neu ohneDatum = pruefe("tfixtelbuch");
        // With no stored date for tfixtelbuch, the server file counts as new.
        assertTrue(ohneDatum.VergleicheDaten());

        long server = ohneDatum.getCONN_DATUM();
        // A stored date 1000 below the server's makes the local copy older, so it must again be
        // reported as new.
        TestHilfe.prefs().edit().putLong("tfixtelbuch_DATUM", server - 1000).commit();
        Versionskontrolle_neu aelter = pruefe("tfixtelbuch");
        assertTrue(aelter.VergleicheDaten());

        // Storing the server's date makes the same file count as not new.
        aelter.setVER_DEVICE();
        assertEquals(server, TestHilfe.prefs().getLong("tfixtelbuch_DATUM", 0));
        assertFalse(pruefe("tfixtelbuch").VergleicheDaten());
    }
}
