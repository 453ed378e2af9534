/*
 * Checks the route-knowledge hub and the Örilis screen by clicking buttons and reading the intents
 * that Robolectric records as started activities, one per click. The hub is reached as a user
 * reaches it, from the main screen after a stored login. Each click's intent is taken off the
 * queue before the next click, which keeps each comparison paired with its button.
 */
package de.pritania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.pritania.bahnhof.BahnhofListActivity;
import de.pritania.bahnhofsplan.BahnhofPlanSuche;
import de.pritania.betrieb.rl100.Rl100Activity;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.pausenraum.PauseAuswahl;
import de.pritania.strknt.SrOerilis;

/** The route-knowledge hub from the main screen, and the Örilis buttons. */
@RunWith(RobolectricTestRunner.class)
public class StrkVerzeichnisTest {

    @Test
    public void hubOeffnetSeineFuenfAnzeigen() {
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Cargo");
        // The hub is built from the intent the app itself made on this click, not from a hand-made
        // one.
        Robolectric.buildActivity(TfixAuswahl.class).setup().get().findViewById(R.id.btm_bfstrecke).performClick();
        StrkVerzeichnis strk = Robolectric.buildActivity(StrkVerzeichnis.class, TestHilfe.naechsteActivity()).setup().get();
        Object[][] knoepfe = {{R.id.btm_oerilis, SrOerilis.class}, {R.id.btm_bfplaene, BahnhofPlanSuche.class},
                {R.id.btm_bahnhoefe, BahnhofListActivity.class}, {R.id.btm_pausenraum, PauseAuswahl.class},
                {R.id.btm_rl100, Rl100Activity.class}};
        // Each row pairs a button id with the activity class it must start; naechsteActivity
        // removes one intent from the queue per click.
        for (Object[] knopf : knoepfe) {
            strk.findViewById((Integer) knopf[0]).performClick();
            assertEquals(((Class<?>) knopf[1]).getName(), TestHilfe.naechsteActivity().getComponent().getClassName());
        }
    }

    @Test
    public void oerilisOeffnenIhreDokumentlisten() {
        SrOerilis oerilis = Robolectric.buildActivity(SrOerilis.class).setup().get();
        String[] orte = {"berlin", "duisburg", "frankfurt", "halle", "hamburg", "hannover", "mannheim", "muenchen", "nuernberg"};
        for (String ort : orte) {
            // Ids are looked up by name: for "berlin" the button is btm_oerili_pz_berlin, and the
            // expected table extra is oerili_pz_berlin.
            oerilis.findViewById(oerilis.getResources().getIdentifier("btm_oerili_pz_" + ort, "id", "de.pritania")).performClick();
            Intent liste = TestHilfe.naechsteActivity();
            assertEquals(KorilAnzeigen.class.getName(), liste.getComponent().getClassName());
            // The three extras are joined with spaces, so one assertion shows all of them when it
            // fails.
            assertEquals("oerili_pz_" + ort + " oerilis Örilis DB Schenker",
                    liste.getStringExtra("table") + " " + liste.getStringExtra("ordner") + " " + liste.getStringExtra("typ"));
        }
    }
}
