/*
 * Tests the main screen, started through the package's launch intent. Button clicks are read back
 * as started activities and dialogs through ShadowAlertDialog. DatenbankService is run by hand
 * through TestHilfe.dienstAusfuehren, because Robolectric only records service starts. The login
 * stored in the preferences decides whether a button opens its screen, shows a dialog or does
 * nothing, and the settings screen enables that login only after its notice. Where a test needs a
 * login, it writes it before the main screen is built.
 */
package de.pritania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import de.pritania.baureihen.br_neu.BrActivity;
import de.pritania.betrieb.OfflineBetrieb;
import de.pritania.betrieb.SpeedActivity;
import de.pritania.dialogs.StartDialog;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.regio.OfflineRegio;
import de.pritania.services.DatenbankService;
import de.pritania.sos.MeinStandort;
import de.pritania.telefon.TelAuswahl;

@RunWith(RobolectricTestRunner.class)
public class TfixAuswahlTest {

    /**
     * Starting from the launch intent also checks that the manifest names TfixAuswahl as the
     * launcher.
     */
    private TfixAuswahl starten() {
        Intent start = TestHilfe.app().getPackageManager().getLaunchIntentForPackage("de.pritania");
        assertEquals(TfixAuswahl.class.getName(), start.getComponent().getClassName());
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class, start).setup().get();
        // The storage permission is asked for at the start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestHilfe.naechsteActivity().getAction());
        return main;
    }

    @Test
    public void versionWirdGruenWennDieDatenbankenAngelegtSind() {
        TfixAuswahl main = starten();
        TextView version = main.findViewById(R.id.bottomVersion);
        // Before the service has run the version text is red; it turns green only after
        // DatenbankService has handled its intent and the main looper has delivered the result.
        assertEquals(Color.RED, version.getCurrentTextColor());

        TestHilfe.dienstAusfuehren(DatenbankService.class);

        assertEquals(Color.GREEN, version.getCurrentTextColor());
        // The database name is the assertion's message, so a failure names the file missing from
        // the app's database folder.
        for (String db : new String[]{"tfixdb", "tfixbr", "tfixbr1", "tfixbr2", "tfixbr3", "rl100"}) {
            assertTrue(db, main.getDatabasePath(db).exists());
        }
    }

    @Test
    public void ohneLoginFuehrtDerDialogZuDenEinstellungen() {
        TfixAuswahl main = starten();
        // Without a stored login the phone-book button starts no activity and shows a dialog
        // instead.
        main.findViewById(R.id.btm_telbuch).performClick();

        assertNull(TestHilfe.naechsteActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the one that leads to the settings; idling lets its click start
        // Voreinstellungen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Voreinstellungen.class.getName(), TestHilfe.naechsteActivity().getComponent().getClassName());
    }

    @Test
    public void mitLoginStartetJederKnopfSeineAnzeige() {
        // With the Regio area stored, the offline-help button is visible, and btm_datenbank passes
        // the Regio guideline table.
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Regio");
        TfixAuswahl main = starten();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btm_offlineHilfe).getVisibility());
        Object[][] knoepfe = {
                {R.id.btm_bfstrecke, StrkVerzeichnis.class}, {R.id.btm_offlineHilfe, OfflineRegio.class},
                {R.id.btm_telbuch, TelAuswahl.class}, {R.id.btm_sos, MeinStandort.class},
                {R.id.btm_betrieb, OfflineBetrieb.class}, {R.id.btm_technik, BrActivity.class},
                {R.id.btm_datenbank, KorilAnzeigen.class}, {R.id.btm_online, TfixOnlineAuswahl.class},
                {R.id.btm_la, KorilAnzeigen.class}, {R.id.btm_wegzeit, SpeedActivity.class}};
        for (Object[] knopf : knoepfe) {
            main.findViewById((Integer) knopf[0]).performClick();
            Intent gestartet = TestHilfe.naechsteActivity();
            assertEquals(((Class<?>) knopf[1]).getName(), gestartet.getComponent().getClassName());
            // Only btm_datenbank has its extra checked; btm_la also opens KorilAnzeigen, but only
            // its class is compared.
            if ((Integer) knopf[0] == R.id.btm_datenbank) {
                assertEquals("richtlinien_regio", gestartet.getStringExtra("table"));
            }
        }
    }

    @Test
    public void altesPasswortWirdAbgelehntUndGewarnt() {
        // An older password is stored: the main screen warns at start.
        TestHilfe.login("Tf-Portal", "Exzellenz", "Regio");
        TfixAuswahl main = starten();
        assertEquals("Achtung neues Passwort!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A button click is then refused, so the queue of started activities stays empty.
        main.findViewById(R.id.btm_betrieb).performClick();
        assertNull(TestHilfe.naechsteActivity());
    }

    @Test
    public void einstellungenGebenDenLoginErstNachDemHinweisFrei() {
        // With no disclimber flag stored, the login field is disabled and the notice shows the
        // dia_login text.
        Voreinstellungen settings = Robolectric.buildActivity(Voreinstellungen.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        assertFalse(screen.findPreference("benutzer").isEnabled());
        AlertDialog hinweis = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.dia_login), shadowOf(hinweis).getMessage().toString());

        // Confirming the notice ticks the disclimber checkbox, writes it to the preferences and
        // enables the login field; no user name is stored yet.
        hinweis.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBoxPreference) screen.findPreference("disclimber")).isChecked());
        assertTrue(screen.findPreference("benutzer").isEnabled());
        assertTrue(TestHilfe.prefs().getBoolean("disclimber", false));
        assertFalse(TestHilfe.prefs().contains("benutzer"));

        Preference update = screen.findPreference("update");
        // The update preference's listener is called directly; it must both stop and start
        // DatenbankService, and both are read from the settings activity's shadow.
        update.getOnPreferenceClickListener().onPreferenceClick(update);
        assertEquals(DatenbankService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        assertEquals(DatenbankService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nachtmodusSchaltetUmUndMerktSichDasDesign() {
        // The design starts as Hell so the change can be seen: action_night must set the app-wide
        // night mode to yes and store Dunkel.
        TestHilfe.prefs().edit().putString("design", "Hell").commit();
        ActivityController<TfixAuswahl> controller = Robolectric.buildActivity(TfixAuswahl.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_night));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dunkel", TestHilfe.prefs().getString("design", ""));
    }

    @Test
    public void infoZeigtDenStartDialog() {
        TfixAuswahl main = starten();
        // Idling lets the fragment transaction commit before StartDialog is looked up by its tag.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_info_main));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull((StartDialog) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name"));
    }
}
