/*
 * Runs the long-distance screens end to end under Robolectric: the OfflineFernverkehr page reached
 * from the main menu, its rest-plan button shown only with a test pin, the brake calculator
 * Main2Activity and its navigation drawer, loading the brake instruction PDF through
 * PdfAnzeigeDownload and DateiService, and the EraSms screen with its permission request, dialogs
 * and SMS sending. Tests move between activities by taking the next started intent from
 * TestHilfe.naechsteActivity and building the target activity from it. Background services are run
 * by hand through TestHilfe.dienstAusfuehren. The static helpers let posted work, view text and
 * the drawer animation be driven from the test thread.
 */
package de.pritania.fernverkehr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.dialogs.ErrorInfoDialog;
import de.pritania.dialogs.FvStartDialog;
import de.pritania.fernverkehr.dialog.EraDialog;
import de.pritania.funktionen.PdfAnzeigeDownload;
import de.pritania.services.DateiService;
import de.pritania.services.DatenbankService;
import de.pritania.showtables.StoerungenAnzeigen;

@RunWith(RobolectricTestRunner.class)
public class FernverkehrTest {

    /**
     * Runs everything posted to the main looper, such as fragment transactions and dialog
     * dismissals, so that the asserts after it see the finished state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View wurzel, int id) {
        return ((TextView) wurzel.findViewById(id)).getText().toString().trim();
    }

    /**
     * Thirty steps of 50 ms advance the clock by 1.5 s in total, each step followed by a draw of
     * the decor view into an off-screen 480 x 800 bitmap.
     */
    private static void zeichnen(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void fernverkehrSeiteVomHauptbildschirm() {
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Fernverkehr");
        Intent start = TestHilfe.app().getPackageManager().getLaunchIntentForPackage("de.pritania");
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class, start).setup().get();
        // Discards the intent TfixAuswahl starts during setup, so the next read returns the one
        // caused by the offline help button.
        TestHilfe.naechsteActivity();
        main.findViewById(R.id.btm_offlineHilfe).performClick();
        Intent fv = TestHilfe.naechsteActivity();
        assertEquals(OfflineFernverkehr.class.getName(), fv.getComponent().getClassName());

        OfflineFernverkehr seite = Robolectric.buildActivity(OfflineFernverkehr.class, fv).setup().get();
        // The database service is run by hand, and the tfixdb file exists only after it.
        TestHilfe.dienstAusfuehren(DatenbankService.class);
        assertTrue(seite.getDatabasePath("tfixdb").exists());

        // The start menu item shows an FvStartDialog under the tag "Dialogfragment"; pressing its
        // button removes it once the looper has run.
        seite.onOptionsItemSelected(new RoboMenuItem(R.id.action_start));
        idle();
        FvStartDialog info = (FvStartDialog) seite.getSupportFragmentManager().findFragmentByTag("Dialogfragment");
        assertEquals(seite.getString(R.string.fv_hilfe_dialog), text(info.getView(), R.id.info_start));
        info.getView().findViewById(R.id.buttonFvDialog).performClick();
        idle();
        assertNull(seite.getSupportFragmentManager().findFragmentByTag("Dialogfragment"));

        // In this state the brake calculation button shows an ErrorInfoDialog and does not open an
        // activity.
        seite.findViewById(R.id.btm_bremsberechnung).performClick();
        idle();
        assertTrue(seite.getSupportFragmentManager().findFragmentByTag("sfsdf") instanceof ErrorInfoDialog);

        // The service-order button opens the table viewer, naming the table and the database in
        // extras.
        seite.findViewById(R.id.btm_dienstauftrag).performClick();
        Intent tabelle = TestHilfe.naechsteActivity();
        assertEquals(StoerungenAnzeigen.class.getName(), tabelle.getComponent().getClassName());
        assertEquals("dienstauftrag", tabelle.getStringExtra("table"));
        assertEquals("tfixdb", tabelle.getStringExtra("base"));
        // With no test pin stored, the rest-plan button stays hidden.
        assertEquals(View.GONE, seite.findViewById(R.id.btm_zugspitze).getVisibility());
    }

    @Test
    public void ruhezeitplanNurMitTestpin() throws Exception {
        // The pin has to be stored before the page is created, because that is when the button's
        // visibility is set.
        TestHilfe.prefs().edit().putString("testpin", "100120182143").commit();
        OfflineFernverkehr seite = Robolectric.buildActivity(OfflineFernverkehr.class).setup().get();
        View zugspitze = seite.findViewById(R.id.btm_zugspitze);
        assertEquals(View.VISIBLE, zugspitze.getVisibility());

        // With no plan file on external storage, a toast appears and no activity is started.
        zugspitze.performClick();
        assertEquals("Keine Plan gefunden", ShadowToast.getTextOfLatestToast());
        assertNull(TestHilfe.naechsteActivity());

        // An empty file at the expected path is enough for the button to open it as a PDF.
        File plan = new File(Environment.getExternalStorageDirectory(), ".rim/permanent/edith/jahresruhezeitplanNow.pdf");
        plan.getParentFile().mkdirs();
        plan.createNewFile();
        zugspitze.performClick();
        Intent pdf = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(Uri.fromFile(plan), pdf.getData());
    }

    @Test
    public void bremsrechnerWechseltDieAbschnitte() {
        // A fresh calculator shows the first section; with its default inputs Brh comes out as
        // 187.
        Main2Activity rechner = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(rechner.getString(R.string.title_section1), rechner.getSupportActionBar().getTitle());
        View v = rechner.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ViewSwitcher umschalten = v.findViewById(R.id.viewswitcher);
        // Compute switches the view switcher to child 1 (results), and back returns it to child 0.
        v.findViewById(R.id.berechnen).performClick();
        assertEquals(1, umschalten.getDisplayedChild());
        assertEquals("187", text(v, R.id.bremshundertstel));
        v.findViewById(R.id.zurueck).performClick();
        assertEquals(0, umschalten.getDisplayedChild());

        ListView drawer = rechner.findViewById(R.id.navigation_drawer);
        // The user opens the drawer with the home button and picks a section; the drawer slides
        // only while the window is drawn.
        shadowOf(rechner).clickMenuItem(android.R.id.home);
        zeichnen(rechner);
        assertTrue(((DrawerLayout) rechner.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
        // Position 1 picks the second section; the container then holds Br402DtFragment and the
        // title changes with it.
        drawer.performItemClick(null, 1, 1);
        zeichnen(rechner);
        assertTrue(rechner.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Br402DtFragment);
        assertEquals(rechner.getString(R.string.title_section2), rechner.getSupportActionBar().getTitle());
        drawer.performItemClick(null, 2, 2);
        zeichnen(rechner);
        assertTrue(rechner.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Br401Fragment);
        // The requested document follows the current section: with Br401 it is the 0401 file,
        // while a fresh activity on the first section asks for 0402, as the next test shows.
        rechner.onOptionsItemSelected(new RoboMenuItem(R.id.action_weisung));
        Intent weisung = TestHilfe.naechsteActivity();
        assertEquals(PdfAnzeigeDownload.class.getName(), weisung.getComponent().getClassName());
        assertEquals("493_0401z02_bremse_fw.pdf", weisung.getStringExtra("dokument"));
    }

    @Test
    public void bremsweisungWirdGeladenUndGezeigt() throws Exception {
        TestHilfe.dateiProviderVergessen();
        Main2Activity rechner = Robolectric.buildActivity(Main2Activity.class).setup().get();
        rechner.onOptionsItemSelected(new RoboMenuItem(R.id.action_weisung));
        Intent weisung = TestHilfe.naechsteActivity();
        assertEquals("493_0402z02_bremse.pdf", weisung.getStringExtra("dokument"));

        // With the document not yet on the device, a progress dialog appears and DateiService is
        // started; after the service runs, the stored copy has the same length as the stub source.
        PdfAnzeigeDownload laden = Robolectric.buildActivity(PdfAnzeigeDownload.class, weisung).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        TestHilfe.dienstAusfuehren(DateiService.class);
        assertEquals(new File("stubs/data/tfix/content/493_0402z02_bremse.pdf").length(),
                new File(laden.getFilesDir(), "daten/fernverkehr/493_0402z02_bremse.pdf").length());
        // The document is then opened through the app's file provider, and the download activity
        // finishes.
        Intent anzeige = TestHilfe.naechsteActivity();
        assertEquals("application/pdf", anzeige.getType());
        assertEquals("content://de.pritania.fileprovider/daten/fernverkehr/493_0402z02_bremse.pdf", anzeige.getDataString());
        assertTrue(laden.isFinishing());

        // The next time the document is on the device: no download, shown at once.
        Robolectric.buildActivity(PdfAnzeigeDownload.class, weisung).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(anzeige.getDataString(), TestHilfe.naechsteActivity().getDataString());
    }

    @Test
    public void eraSmsFragtNachEinbuchenUndSendetDenCode() {
        // On creation EraSms requests SEND_SMS; Robolectric records that request as a started
        // activity with the permission action.
        EraSms era = Robolectric.buildActivity(EraSms.class).setup().get();
        idle();
        Intent anfrage = TestHilfe.naechsteActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", anfrage.getAction());
        assertEquals(Manifest.permission.SEND_SMS,
                anfrage.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // This only grants the permission; no permission result is delivered to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The dialog is found under the tag "sfsdf", the same tag the ErrorInfoDialog uses on the
        // Fernverkehr page.
        DialogFragment frage = (DialogFragment) era.getSupportFragmentManager().findFragmentByTag("sfsdf");
        assertTrue(frage instanceof EraDialog);
        androidx.appcompat.app.AlertDialog einbuchen = (androidx.appcompat.app.AlertDialog) frage.getDialog();
        assertEquals("Bist du schon eingebucht?",
                ((TextView) einbuchen.findViewById(android.R.id.message)).getText().toString());
        // Answering no to the login question opens the dialer with a preset number and sends
        // nothing.
        einbuchen.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent wahl = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_DIAL, wahl.getAction());
        assertEquals("tel:+49000000000", wahl.getDataString());

        // The confirm dialog shows the button's own text; after its positive button, no SMS is
        // recorded.
        era.findViewById(R.id.btm_era_a1b2).performClick();
        AlertDialog senden = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(era.getString(R.string.btm_era_a1b2), shadowOf(senden).getMessage().toString());
        senden.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        era.findViewById(R.id.btm_era_rr).performClick();
        // In the RR dialog the neutral button sends the text "RR" and confirms it with a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Only the latest message is returned, so together with the earlier null check this shows
        // that the RR press alone sent one.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("7275011000", sms.getDestinationAddress());
        assertEquals("RR", sms.getText());
        assertEquals("SMS mit: RR erfolgreich gesendet!", ShadowToast.getTextOfLatestToast());
    }
}
