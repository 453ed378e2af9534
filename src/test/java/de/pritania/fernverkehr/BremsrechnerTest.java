/*
 * Drives the three brake-calculator sections of Main2Activity under Robolectric and checks the
 * figures each one reports. Each test first calls abschnitt, which opens a fresh activity on one
 * drawer section and stores that section's fragment view in the shared field v. waehle and setze
 * then change spinners and checkboxes on v. rechne presses compute, reads the five result fields
 * and presses back, so the next change starts from the input side again. wiederOhneAbschleppen
 * ends each towing case by checking that the result wording drops back to the untowed form.
 */
package de.pritania.fernverkehr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.pritania.R;

/** The rules of the three brake-percentage calculators of Main2Activity. */
@RunWith(RobolectricTestRunner.class)
public class BremsrechnerTest {

    /**
     * Root view of the section under test; it is null until abschnitt runs, so every other helper
     * needs abschnitt to have been called first.
     */
    private View v;

    private void abschnitt(int position) {
        // A new activity is built on each call, so no selection or checkbox state carries over
        // from an earlier test.
        Main2Activity rechner = Robolectric.buildActivity(Main2Activity.class).setup().get();
        rechner.onNavigationDrawerItemSelected(position);
        // Switching the section commits a fragment transaction; idling the main looper runs it, so
        // the lookup below finds the chosen section and not the default one.
        shadowOf(Looper.getMainLooper()).idle();
        v = rechner.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * Only changes the input; results are read after rechne presses the compute button.
     */
    private void waehle(int spinner, int position) {
        ((Spinner) v.findViewById(spinner)).setSelection(position);
    }

    /**
     * Gives every listed checkbox the same state; with no ids given the loop does nothing.
     */
    private void setze(boolean an, int... boxen) {
        for (int box : boxen) {
            ((CheckBox) v.findViewById(box)).setChecked(an);
        }
    }

    /** Computes and returns weight, braking weight, brakes, length and Brh; then back to the input. */
    private String rechne() {
        // Fills the result fields and shows the result side of the view switcher.
        v.findViewById(R.id.berechnen).performClick();
        String ergebnis = "";
        // The field order is fixed and each value is followed by a slash, so every expected string
        // ends with "/".
        for (int id : new int[]{R.id.gewicht, R.id.bremsgewicht, R.id.bremsenanzahl, R.id.laenge, R.id.bremshundertstel}) {
            ergebnis += text(id) + "/";
        }
        // Returns to the input side, which the next waehle, setze and rechne calls expect.
        v.findViewById(R.id.zurueck).performClick();
        return ergebnis;
    }

    /** Towing unchecked again: the result no longer speaks of towing. */
    private void wiederOhneAbschleppen() {
        // Only the tow box is cleared; recomputing makes the labels reflect the untowed state,
        // with an empty series info.
        setze(false, R.id.schlepp);
        rechne();
        assertEquals("|Vorhandene Brh|Bremsgewicht",
                text(R.id.info_baureihe) + "|" + text(R.id.bremshundertstel_beschr) + "|" + text(R.id.bremsgewicht_beschr));
        assertEquals(View.GONE, v.findViewById(R.id.schlepp_info).getVisibility());
    }

    /**
     * Trimming keeps the comparisons independent of whitespace around the shown text.
     */
    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void br402AbgeschalteteBremsenUndAbschleppen() {
        abschnitt(0);
        waehle(R.id.spinner1, 2);
        waehle(R.id.spinner2, 1);
        // Both bogies of power head 1 are switched off; the expected Brh 126 is 574 x 100 / 455 =
        // 126.2 with the fraction dropped.
        setze(true, R.id.tk1_dg1, R.id.tk1_dg2);
        // 854 - 2 x 21 (Mg) - 113 (air) - 2 x 36 - 53 (both bogies)
        assertEquals("455/574/28/206/126/", rechne());
        assertEquals("2 Mg Bremsen abgeschaltet", text(R.id.bremszettel_mg));
        assertEquals("1 Druckluftbremsen abgeschaltet", text(R.id.bremszettel_luft));
        assertEquals("2 ausgeschaltete Drehgestelle(TK)", text(R.id.bremszettel_tk));
        assertEquals(View.GONE, v.findViewById(R.id.lokgew).getVisibility());

        // Towed by 2xBR218: Mg brakes no longer count, two more brakes, Brh x 0.9.
        waehle(R.id.spinner2, 0);
        // The bogie boxes are cleared so that only towing changes the next result.
        setze(false, R.id.tk1_dg1, R.id.tk1_dg2);
        setze(true, R.id.schlepp);
        waehle(R.id.schleppBr, 1);
        // Brh here is 854 / 611 = 139.8, cut to 139, times 0.9 = 125.1, cut to 125.
        assertEquals("611/854/34/238/125/", rechne());
        assertEquals("0 Mg Bremsen abgeschaltet", text(R.id.bremszettel_mg));
        assertEquals("Achtung zum Abschleppen mit 2xBR218", text(R.id.info_baureihe));
        assertEquals("200", text(R.id.lokbremsgewicht));
        assertEquals("156", text(R.id.lokgewicht));
        assertEquals(View.VISIBLE, v.findViewById(R.id.lokgew).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.schlepp_info).getVisibility());

        // Another tow locomotive: 754 / 533 = 141.5, cut to 141, times 0.9 = 126.9, shown as 126.
        waehle(R.id.schleppBr, 0);
        assertEquals("533/754/33/222/126/", rechne());
        wiederOhneAbschleppen();
    }

    @Test
    public void br402DoppeltraktionZaehltBeideTriebkoepfe() {
        abschnitt(1);
        setze(true, R.id.tk1_dg2, R.id.tk2_dg1, R.id.tk2_dg2);
        // 1708 - 3 x 36 - 53 (both bogies of Tk 2 only)
        assertEquals("910/1547/64/412/170/", rechne());

        // Cleared again so that the towed result starts with every brake on.
        setze(false, R.id.tk1_dg2, R.id.tk2_dg1, R.id.tk2_dg2);
        setze(true, R.id.schlepp);
        // Brh 1443 / 997 = 144.7, cut to 144, times 0.9 = 129.6, cut to 129.
        waehle(R.id.schleppBr, 2);
        // 1308 + 135 (BR101), 910 + 87 t, 412 + 19.1 m
        assertEquals("997/1443/65/431/129/", rechne());
        wiederOhneAbschleppen();
    }

    @Test
    public void br401Mit12Oder11MittelwagenUndEBremsen() {
        abschnitt(2);
        waehle(R.id.spinner1, 2);
        // 1750 - 2 x 43 (Mg)
        assertEquals("902/1664/14/359.0/184/", rechne());

        waehle(R.id.spinner1, 0);
        waehle(R.id.spinnerMw, 1);
        waehle(R.id.spinner2, 1);
        setze(true, R.id.tk2_dg1, R.id.tk2_dg2, R.id.tk1_ebr1, R.id.tk1_ebr2, R.id.tk2_ebr1);
        // 1625 - 125 (air) - 2 x 36 - 54 (both bogies of Tk 2) - 54 (3 E-brakes off)
        assertEquals("841/1320/12/332.0/156/", rechne());
        assertEquals("Berechnung für:\n11 Mittelwagen", text(R.id.bremszettel_mw));
        assertEquals("3 ausgeschaltete E-Bremsen", text(R.id.bremszettel_tk_ebr));
        // A fourth E-brake off takes the braking weight from 1320 to 1266, so Brh falls to 150
        // (150.5 with the fraction dropped).
        setze(true, R.id.tk2_ebr2);
        assertEquals("841/1266/12/332.0/150/", rechne());

        waehle(R.id.spinnerMw, 0);
        waehle(R.id.spinner2, 0);
        // Every bogie and E-brake box is cleared so that the towed case starts from the full
        // train.
        setze(false, R.id.tk2_dg1, R.id.tk2_dg2, R.id.tk1_ebr1, R.id.tk1_ebr2, R.id.tk2_ebr1, R.id.tk2_ebr2);
        setze(true, R.id.schlepp);
        // 1327 / 1058 = 125.4, cut to 125, times 0.9 = 112.5, shown as 112.
        waehle(R.id.schleppBr, 1);
        // 1127 + 200, 902 + 156 t, Brh 125 x 0.9
        assertEquals("1058/1327/16/391.8/112/", rechne());
        wiederOhneAbschleppen();
    }
}
