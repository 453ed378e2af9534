/*
 * Covers the phone book: the search screen TelAuswahl and the extras its five search buttons pass,
 * the result list TelAnzeigen with dialing and long-press reporting, the report form TelMelden,
 * and TelbuchUpdateActivity, which downloads the book into the tfixtelbuch table. titel and knopf
 * read and press the latest alert dialog, and zeilen counts table rows under an optional WHERE
 * clause. laden runs a whole download and checks its result, and anzeigen opens the result list
 * for one number type and station abbreviation. A download fills 40 rows, and later checks compare
 * against that count to show that saving an edit or a failed update leaves the row count
 * unchanged.
 */
package de.pritania.telefon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.database.DatabaseTelbuch;
import de.pritania.dialogs.LoadingDialogFragment;
import de.pritania.dialogs.MusterDialog;
import de.pritania.funktionen.Versionskontrolle_neu;
import de.pritania.services.JasonDateiService;

import java.lang.reflect.Field;

/** The phone book (search, results, report an entry, updates). */
@RunWith(RobolectricTestRunner.class)
public class TelefonbuchTest {

    public static String titel() {
        // Reads the title of the most recently shown alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    public static void knopf(int welcher) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(welcher).performClick();
        // Idling after the click runs whatever the button posted to the main thread, such as
        // starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long zeilen(String where) {
        // A null where counts every row, so zeilen(null) is 40 after a download.
        return DatabaseUtils.queryNumEntries(new DatabaseTelbuch(TestHilfe.app()).getReadableDatabase(), "tfixtelbuch", where);
    }

    /** Runs the update screen as started by the app, through its start button, to its result. */
    static TelbuchUpdateActivity laden(Intent start) {
        TelbuchUpdateActivity update = Robolectric.buildActivity(TelbuchUpdateActivity.class, start).setup().get();
        update.findViewById(R.id.btn_updateGo).performClick();
        // The update screen finishes by itself once the download is done, so the test waits for
        // isFinishing.
        TestHilfe.warte(update::isFinishing);
        // 99 is the result code these tests expect from a completed download.
        assertEquals(99, shadowOf(update).getResultCode());
        assertEquals(40, zeilen(null));
        return update;
    }

    static ListView anzeigen(String nrart, String rl) {
        // voll is passed empty, so the search matches by abbreviation only.
        Intent i = new Intent(TestHilfe.app(), TelAnzeigen.class).putExtra("nrart", nrart).putExtra("rl", rl).putExtra("voll", "");
        return Robolectric.buildActivity(TelAnzeigen.class, i).setup().get().findViewById(R.id.bahnhofslisteliste);
    }

    @Test
    public void sucheOeffnetDieNummernartNurMitLogin() {
        // Without a login, the search button starts nothing.
        TelAuswahl ohne = Robolectric.buildActivity(TelAuswahl.class).setup().get();
        ((EditText) ohne.findViewById(R.id.info_tel)).setText("Berlin");
        ohne.findViewById(R.id.btm_telSuchen).performClick();
        assertNull(TestHilfe.naechsteActivity());

        TestHilfe.login("Extern", "ExternEVU", "Cargo");
        TelAuswahl main = Robolectric.buildActivity(TelAuswahl.class).setup().get();
        main.findViewById(R.id.btm_cKanal).performClick();
        // The radio-channel search with an empty station field only shows this toast.
        assertEquals("Bitte einen Bahnhof oder dessen Abkürzung eingeben", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.info_telror)).setText("BL");
        // After this click the full-text extra is "%". So rl + voll + bf below gives "BL%null",
        // where null is the missing bf extra.
        main.findViewById(R.id.info_volltextsuche).performClick();
        int[] knoepfe = {R.id.btm_telSuchen, R.id.btm_mobilSuchen, R.id.btm_rorNummern, R.id.btm_basaSuchen, R.id.btm_cKanal};
        String[] arten = {"telefon", "mobil", "langwahl", "basa", "ortsfunk"};
        // Buttons and number types are paired by index: for example, btm_basaSuchen must send
        // nrart basa.
        for (int k = 0; k < 5; k++) {
            main.findViewById(knoepfe[k]).performClick();
            Intent i = TestHilfe.naechsteActivity();
            assertEquals(arten[k], i.getStringExtra("nrart"));
            assertEquals("BL%null", i.getStringExtra("rl") + i.getStringExtra("voll") + i.getStringExtra("bf"));
        }
    }

    @Test
    public void ergebnisseWaehlenTelefonUndMobilUndMeldenAenderungen() {
        // With no phone book loaded yet, the result list shows a dialog asking to check the input;
        // its negative button starts the update screen, which laden runs to the end.
        anzeigen("telefon", "BL");
        assertEquals("Eingabe überprüfen", titel());
        knopf(AlertDialog.BUTTON_NEGATIVE);
        laden(TestHilfe.naechsteActivity());

        // The lowercase abbreviation finds the same three rows.
        ListView tel = anzeigen("telefon", "bl");
        assertEquals(3, tel.getCount());
        TextView erste = tel.getAdapter().getView(0, null, tel).findViewById(android.R.id.text1);
        assertEquals("Berlin Hbf Aufsicht\nTel: 030248981", erste.getText().toString());
        shadowOf(tel).performItemClick(0);
        Intent wahl = TestHilfe.naechsteActivity();
        // A tap on a phone entry opens the dialer with a tel: URI and does not call directly.
        assertEquals(Intent.ACTION_DIAL + " tel:030248981", wahl.getAction() + " " + wahl.getDataString());
        ListView mobil = anzeigen("mobil", "BL");
        assertEquals(2, mobil.getCount());
        shadowOf(mobil).performItemClick(1);
        assertEquals("tel:01601366293", TestHilfe.naechsteActivity().getDataString());
        // A BASA entry starts no activity and only explains with a toast how to dial it.
        shadowOf(anzeigen("basa", "BL")).performItemClick(0);
        assertNull(TestHilfe.naechsteActivity());
        assertEquals("Rufnummer am ZF-Gerät eingeben!\nBasaNummer mit 901 vorweg", ShadowToast.getTextOfLatestToast());

        // The long-click listener is called directly with a null view, because it only needs the
        // position and id.
        tel.getOnItemLongClickListener().onItemLongClick(tel, null, 0, tel.getItemIdAtPosition(0));
        TelMelden melden = Robolectric.buildActivity(TelMelden.class, TestHilfe.naechsteActivity()).setup().get();
        // The form is filled from the long-pressed entry, here its mobile number.
        assertEquals("01609569985", ((EditText) melden.findViewById(R.id.ed_mobil)).getText().toString());
        EditText rl100 = melden.findViewById(R.id.ed_rl100);
        // Validation checks the abbreviation first and then requires at least one number, so each
        // missing field has its own toast.
        rl100.setText("");
        melden.findViewById(R.id.btm_speichern).performClick();
        assertEquals("Bitte die Ril100 Abkürzung eingeben!", ShadowToast.getTextOfLatestToast());
        rl100.setText("BL");
        for (int feld : new int[]{R.id.ed_telefon, R.id.ed_mobil, R.id.ed_basa, R.id.ed_funk}) {
            ((EditText) melden.findViewById(feld)).setText("");
        }
        melden.findViewById(R.id.btm_speichern).performClick();
        assertEquals("Bitte mindestens eine Nummer eingeben!", ShadowToast.getTextOfLatestToast());
        ((EditText) melden.findViewById(R.id.ed_telefon)).setText("030111222");
        melden.findViewById(R.id.btm_speichern).performClick();
        assertEquals("Daten gespeichert", ShadowToast.getTextOfLatestToast());
        // Saving changes the existing entry instead of adding one: its phone is new, its mobile is
        // now empty, and the count stays at 40.
        assertEquals(1, zeilen("ort = 'Berlin Hbf Aufsicht' AND telefon = '030111222' AND mobil = ''"));
        assertEquals(40, zeilen(null));
        // The positive button of the next dialog starts an email that reports the change.
        knopf(AlertDialog.BUTTON_POSITIVE);
        Intent mail = TestHilfe.naechsteActivity();
        assertEquals("support@mailbox.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ändern:\n\nOrt : Berlin Hbf Aufsicht\nRl100 : BL"));
        assertTrue(melden.isFinishing());
    }

    @Test
    public void hinweisLaedtUndMenueMeldetNeuenEintrag() throws Exception {
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        TelAuswahl main = Robolectric.buildActivity(TelAuswahl.class).setup().get();
        // Waits up to 500 × 20 ms, that is 10 s, for the version check to store a server date.
        for (int i = 0; i < 500 && main.verkon.getCONN_DATUM() == 0; i++) Thread.sleep(20);
        // The update offer shows only after that check, so the test waits for a dialog to appear.
        TestHilfe.warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Telefonbuch Update", titel());
        knopf(AlertDialog.BUTTON_POSITIVE);
        Intent start = TestHilfe.naechsteActivity();
        TelbuchUpdateActivity update = laden(start);
        // Feeds the update's result back into the search screen, as the system would on return.
        shadowOf(main).receiveResult(start, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Telefonbuch aktuell!", titel());
        // A completed download stores its date under tfixtelbuch_DATUM.
        assertTrue(TestHilfe.prefs().getLong("tfixtelbuch_DATUM", 0) > 0);
        // The menu offers the update again even though the book is current; the positive button
        // starts it for table tfixtelbuch.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.opt_tellist_update));
        knopf(AlertDialog.BUTTON_POSITIVE);
        Intent nochmal = TestHilfe.naechsteActivity();
        assertEquals("tfixtelbuch", nochmal.getStringExtra("tabelle"));
        // Back on the update screen returns to the search screen, which stays open.
        TelbuchUpdateActivity zurueck = Robolectric.buildActivity(TelbuchUpdateActivity.class, nochmal).setup().get();
        zurueck.onBackPressed();
        shadowOf(main).receiveResult(nochmal, shadowOf(zurueck).getResultCode(), shadowOf(zurueck).getResultIntent());
        assertFalse(main.isFinishing());

        // The menu item for a new GSM-R entry opens an empty report form.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.opt_newGsmr));
        TelMelden neu = Robolectric.buildActivity(TelMelden.class, TestHilfe.naechsteActivity()).setup().get();
        ((EditText) neu.findViewById(R.id.ed_ort)).setText("Ahlau Stellwerk");
        ((EditText) neu.findViewById(R.id.ed_rl100)).setText("BH");
        ((EditText) neu.findViewById(R.id.ed_funk)).setText("77");
        neu.onOptionsItemSelected(new RoboMenuItem(R.id.opt_bfspeichern));
        // The new row carries the three entered fields and an empty phone number.
        assertEquals(1, zeilen("ort = 'Ahlau Stellwerk' AND rl100 = 'BH' AND ortsfunk = '77' AND telefon = ''"));
        // The negative button closes the form without starting an email.
        knopf(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(neu.isFinishing());
    }

    /**
     * A failed download leaves the date unset and offers the start button again; an entry that
     * cannot be read keeps the stored phone book and reports nothing.
     */
    @Test
    public void fehlerBeimUpdateBehaeltDatenUndDatum() throws Exception {
        // Built without an intent; its server address and version check are private, so reflection
        // reaches them.
        TelbuchUpdateActivity update = Robolectric.buildActivity(TelbuchUpdateActivity.class).setup().get();
        Field url = TelbuchUpdateActivity.class.getDeclaredField("URLTOSERVER");
        Field vk = TelbuchUpdateActivity.class.getDeclaredField("verkon");
        url.setAccessible(true);
        vk.setAccessible(true);
        Versionskontrolle_neu verkon = (Versionskontrolle_neu) vk.get(update);
        // Waits for the version check before changing the address, so the check does not run
        // against a changed server.
        for (int i = 0; i < 500 && verkon.getCONN_DATUM() == 0; i++) Thread.sleep(20);
        // Points the server field at a missing path, so the download fails.
        url.set(update, "https://updates.example/fehlt");
        View start = update.findViewById(R.id.btn_updateGo);
        start.performClick();
        // After the failure the start button is visible again.
        TestHilfe.warte(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(0, TestHilfe.prefs().getLong("tfixtelbuch_DATUM", 0));
        url.set(update, "https://updates.example/tfix");
        // With a working address the second attempt completes and stores the date.
        start.performClick();
        TestHilfe.warte(update::isFinishing);
        assertEquals(40, zeilen(null));
        assertTrue(TestHilfe.prefs().getLong("tfixtelbuch_DATUM", 0) > 0);

        TelbuchUpdateActivity kaputt = Robolectric.buildActivity(TelbuchUpdateActivity.class).setup().get();
        // With a server path whose data the update cannot read, a toast beginning "Error
        // JsonKoril" appears, the 40 rows stay, and the screen stays open.
        url.set(kaputt, "https://updates.example/tfix/data/rabat_table.json?");
        kaputt.findViewById(R.id.btn_updateGo).performClick();
        TestHilfe.warte(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error JsonKoril"));
        assertEquals(40, zeilen(null));
        assertFalse(kaputt.isFinishing());
    }

    @Test
    public void dienstUndDialogeDesTelefonbuchs() {
        // The service loads the book in the background and reports with a broadcast, so the test
        // waits for one.
        Robolectric.buildIntentService(JasonDateiService.class).create().handleIntent().destroy();
        Application app = (Application) TestHilfe.app();
        TestHilfe.warte(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("OK", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(JasonDateiService.EXTRA_KEY_OUT));
        assertEquals(40, zeilen(null));

        ActivityController<TelAuswahl> c = Robolectric.buildActivity(TelAuswahl.class).setup();
        // Shows the dialog through the fragment manager; idling then runs the transaction so the
        // dialog exists.
        new MusterDialog().show(c.get().getSupportFragmentManager(), "muster");
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's negative button leads to the update screen.
        assertEquals(TelbuchUpdateActivity.class.getName(), TestHilfe.naechsteActivity().getComponent().getClassName());

        // The loading dialog is a fragment with the tag LoadingFragment, shown as a
        // ProgressDialog.
        c.get().showLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialogFragment laedt = (LoadingDialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("LoadingFragment");
        assertTrue(laedt.getDialog() instanceof ProgressDialog && laedt.getDialog().isShowing());
        // Pausing the screen removes the loading fragment.
        c.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("LoadingFragment"));
    }
}
