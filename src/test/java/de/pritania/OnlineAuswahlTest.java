/*
 * Robolectric tests for the online screen and the in-app browser it opens. starten reaches
 * TfixOnlineAuswahl the way a user does, through the main screen's button, then clears the
 * recorded starts so each test sees only intents from the online screen. ziel reduces every
 * started intent to one comparable string, and the first test's table pairs each button id with
 * that string, so a new button needs one new row there.
 */
package de.pritania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OnlineAuswahlTest {

    /** The online screen as the main screen's button starts it. */
    private static TfixOnlineAuswahl starten() {
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        main.findViewById(R.id.btm_online).performClick();
        // The recorded intent is reused to build the activity, so it gets the same extras as in
        // the app.
        Intent start = TestHilfe.naechsteActivity();
        // Clearing the recorded starts keeps this launch out of the later naechsteActivity checks.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(TfixOnlineAuswahl.class, start).setup().get();
    }

    /**
     * Tells three intent shapes apart. An explicit intent becomes its short class name plus the
     * url extra, a VIEW intent becomes its data URI, and anything else is taken as a chooser whose
     * EXTRA_INTENT holds a mail intent.
     */
    private static String ziel(Intent i) {
        if (i.getComponent() != null) {
            return i.getComponent().getShortClassName() + " " + i.getStringExtra("url");
        }
        if (Intent.ACTION_VIEW.equals(i.getAction())) {
            return i.getDataString();
        }
        Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first recipient is read. A mail intent yields its action, MIME type, first
        // address and subject, joined by single spaces.
        return mail.getAction() + " " + mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]
                + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void knoepfeOeffnenIhreZieleUndOfflineDenVerbindungsdialog() {
        TfixOnlineAuswahl online = starten();
        // Browser starts are expected as the short class name, a space, and then the URL from the
        // url extra.
        String browser = ".TfixOfflineBrowser ";
        Object[][] knoepfe = {
                {R.id.btm_woIstZug, browser + "http://mobile.bahn.de/bin/mobil/trainsearch.exe/dox?"},
                {R.id.btm_fahrplan, browser + "http://mobile.bahn.de/bin/mobil/bhftafel.exe/dox?rt=1&use_realtime_filter=1&"},
                {R.id.btm_tfportal, "http://tf-portal.com"},
                {R.id.btm_ris, "https://db-planet.deutschebahn.com/pages/tfix-app-fuer-lokfuehrer/apps/content/anmeldung-in-tfix"},
                {R.id.btm_chaos, "https://ris-info.bahn.de/"},
                {R.id.btm_zugFinder, "market://details?id=de.hafas.android.db"},
                {R.id.btm_entwicklermail, Intent.ACTION_SEND + " message/rfc822 support@app.example Feedback aus Tfix"},
                {R.id.btm_zugradar, "market://details?id=de.hafas.android.dbzugradarpv"},
                {R.id.btm_lokbuch, "market://details?id=de.wiebel_partner.dbcasino"},
                {R.id.btm_ubk, browser + "https://www.db-ubk.de/mein-konto/"},
                {R.id.btm_planet, "https://db-planet.deutschebahn.com/home/startseite"}};
        // Each click must start exactly the target in its row, compared through ziel.
        for (Object[] knopf : knoepfe) {
            online.findViewById((Integer) knopf[0]).performClick();
            assertEquals(knopf[1], ziel(TestHilfe.naechsteActivity()));
        }

        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, starting the screen again shows the connection dialog, and the
        // clicked button must start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        online = starten();
        assertEquals("Bitte Internet-Verbindung herstellen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        online.findViewById(R.id.btm_woIstZug).performClick();
        assertNull(TestHilfe.naechsteActivity());
    }

    @Test
    public void browserLaedtDieAdresseHaeltLinksUndGehtZurueck() {
        starten().findViewById(R.id.btm_ubk).performClick();
        // The browser is built from the intent the button started, so it receives the url extra
        // that the button set.
        TfixOfflineBrowser browser = Robolectric.buildActivity(TfixOfflineBrowser.class, TestHilfe.naechsteActivity()).setup().get();
        WebView wv = browser.findViewById(R.id.offline_view);
        ShadowWebView web = shadowOf(wv);
        assertEquals("https://www.db-ubk.de/mein-konto/", web.getLastLoadedUrl());
        // The shadow's history is filled by hand, so the later Back presses have entries to move
        // through.
        web.pushEntryToHistory("https://www.db-ubk.de/mein-konto/");

        // A followed link stays in the WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.db-ubk.de/login/"));
        assertEquals("https://www.db-ubk.de/login/", web.getLastLoadedUrl());
        web.pushEntryToHistory("https://www.db-ubk.de/login/");
        // No intent was started, so the link did not leave for an outside app.
        assertNull(TestHilfe.naechsteActivity());

        // Back goes back in the history first, then closes the browser.
        zurueck(browser);
        assertEquals("https://www.db-ubk.de/mein-konto/", wv.getOriginalUrl());
        assertFalse(browser.isFinishing());
        zurueck(browser);
        // One goBack call after two presses confirms that the second press finished the activity
        // instead of going back again.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(browser.isFinishing());
    }

    /** The Back key as it reaches the activity, pressed and released. */
    private static void zurueck(TfixOfflineBrowser browser) {
        // The decor view's dispatcher state tracks the DOWN and UP events as one press, so the
        // activity recognizes the UP as the end of a Back press.
        KeyEvent.DispatcherState zustand = browser.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(browser, zustand, browser);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(browser, zustand, browser);
    }
}
