/*
 * Opens the operations screen the way a user does: log in with a given area value, start the main
 * screen, press the operations button, then build the activity from the captured intent. Each
 * button on that screen starts either a table viewer or a list viewer. The tests check the target
 * class and the extras that pick its data. The Cargo area value changes which data two of the
 * buttons open. A further test covers the brake calculator's running totals, its percentage and
 * its refusals.
 */
package de.pritania.betrieb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.betrieb.bremse.Bremsrechner;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.showtables.StoerungenAnzeigen;

@RunWith(RobolectricTestRunner.class)
public class OfflineBetriebTest {

    /**
     * dbGb is the area value passed to the login; it decides the labels and extras checked below.
     */
    private OfflineBetrieb starten(String dbGb) {
        TestHilfe.login("Tf-Portal", "Zeigersprung", dbGb);
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        TestHilfe.naechsteActivity(); // the storage permission
        main.findViewById(R.id.btm_betrieb).performClick();
        // The intent is checked and then used to start the screen, so its extras reach the
        // activity as in the app.
        Intent intent = TestHilfe.naechsteActivity();
        assertEquals(OfflineBetrieb.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OfflineBetrieb.class, intent).setup().get();
    }

    /**
     * Returns the intent started by the click, for checks on its target and extras.
     */
    private static Intent klick(OfflineBetrieb b, int id) {
        b.findViewById(id).performClick();
        return TestHilfe.naechsteActivity();
    }

    @Test
    public void jederKnopfOeffnetSeineTabelleOderListe() {
        OfflineBetrieb b = starten("Regio");
        // Pairs of button id and the expected "table" extra; every one opens the table viewer on
        // base "tfixdb".
        Object[][] tabellen = {{R.id.btm_betrieblich, "betrieb"}, {R.id.btm_lzbInfo, "lzb"}, {R.id.btm_funk, "funk"},
                {R.id.btm_bremseinstellungen, "bremsgewichte"}, {R.id.btm_betriebInfo, "stoerung"},
                {R.id.btm_PzbInfo, "pzb"}, {R.id.btm_brevo, "brevo"}};
        for (Object[] t : tabellen) {
            Intent i = klick(b, (Integer) t[0]);
            assertEquals(StoerungenAnzeigen.class.getName(), i.getComponent().getClassName());
            assertEquals(t[1], i.getStringExtra("table"));
            assertEquals("tfixdb", i.getStringExtra("base"));
        }
        // Triples of button id, "table" extra and "ordner" extra for the buttons that open the
        // list viewer.
        Object[][] listen = {{R.id.btm_etcs, "etcs", "etcs"}, {R.id.btm_sichern, "sichern", "sichern_db"},
                {R.id.btm_lzbTab, "lzbeinstelltabelle_table", "lzbtab"}};
        for (Object[] l : listen) {
            Intent i = klick(b, (Integer) l[0]);
            assertEquals(KorilAnzeigen.class.getName(), i.getComponent().getClassName());
            assertEquals(l[1], i.getStringExtra("table"));
            assertEquals(l[2], i.getStringExtra("ordner"));
        }
    }

    @Test
    public void cargoSchaltetSichernUndLzbTabellenUm() {
        OfflineBetrieb b = starten("Cargo");
        // With the Cargo area value the LZB/PZB button gets a different label.
        assertEquals("LZB/PZB Tabellen (DB Cargo)", ((Button) b.findViewById(R.id.btm_lzbTab)).getText().toString());
        Intent sichern = klick(b, R.id.btm_sichern);
        // Cargo switches both the table and the folder for the securing list and for the LZB
        // table.
        assertEquals("sichern_cargo", sichern.getStringExtra("table"));
        assertEquals("sichernCargo_db", sichern.getStringExtra("ordner"));
        Intent lzb = klick(b, R.id.btm_lzbTab);
        assertEquals("lzbeinstelltabelle_sr", lzb.getStringExtra("table"));
        assertEquals("lzbtab_sr", lzb.getStringExtra("ordner"));
    }

    @Test
    public void bremsrechnerAddiertUndRechnetDieBremshundertstel() {
        Bremsrechner r = Robolectric.buildActivity(Bremsrechner.class).setup().get();
        EditText brhZug = r.findViewById(R.id.editZug1), brhLok = r.findViewById(R.id.editLok1);
        EditText gewZug = r.findViewById(R.id.editZug2), gewLok = r.findViewById(R.id.editLok2);
        TextView ergebnis = r.findViewById(R.id.brhErgebnis);

        r.findViewById(R.id.btm_berechnen).performClick();
        // The train weight is checked first, so an empty form asks for it.
        assertEquals("Bitte Zuggewicht eingeben", ShadowToast.getTextOfLatestToast());

        gewZug.setText("500");
        // With one summand the total shows the text as typed; once both are set it shows their sum
        // as a double, 500 + 100 = 600.0.
        assertEquals("500", ((EditText) r.findViewById(R.id.editGesamt2)).getText().toString());
        gewLok.setText("100");
        assertEquals("600.0", ((EditText) r.findViewById(R.id.editGesamt2)).getText().toString());
        r.findViewById(R.id.btm_berechnen).performClick();
        // With the weights given, the missing brake weight is reported next.
        assertEquals("Bitte Bremsgewicht eingeben", ShadowToast.getTextOfLatestToast());

        brhLok.setText("90");
        brhZug.setText("365");
        // 90 + 365 = 455.0.
        assertEquals("455.0", ((EditText) r.findViewById(R.id.editGesamt1)).getText().toString());
        r.findViewById(R.id.btm_berechnen).performClick();
        assertEquals(View.VISIBLE, ergebnis.getVisibility());
        // 455 / 600 = 0.758…, shown as 75 Brh, so the fraction is cut off rather than rounded.
        assertEquals("75 Brh", ergebnis.getText().toString());

        // A lone "." while typing leaves the total as it was; left in a total it is refused.
        brhZug.setText(".");
        assertEquals("455.0", ((EditText) r.findViewById(R.id.editGesamt1)).getText().toString());
        ((EditText) r.findViewById(R.id.editGesamt2)).setText(".");
        r.findViewById(R.id.btm_berechnen).performClick();
        assertEquals("Bitte Zuggewicht und Bremsgewicht als Zahl eingeben", ShadowToast.getTextOfLatestToast());
    }
}
