package de.pritania.kt_tfz_anzeige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.pritania.R;
import de.pritania.TestHilfe;

@RunWith(RobolectricTestRunner.class)
public class TeilarbeitenAnzeigenTest {

    /** Starts the screen with its extras, waits for its own question and loads through it. */
    private static RecyclerView ladeUeberDenDialog(String typ, String table, String frageText) {
        Intent intent = new Intent(TestHilfe.app(), TeilarbeitenAnzeigen.class)
                .putExtra("typ", typ).putExtra("table", table).putExtra("base", "tfixdb");
        TeilarbeitenAnzeigen a = Robolectric.buildActivity(TeilarbeitenAnzeigen.class, intent).setup().get();
        RecyclerView liste = a.findViewById(R.id.teilarbeitenliste);
        assertEquals(0, liste.getAdapter().getItemCount());

        TestHilfe.warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Neue Datenbank holen", a.getSupportActionBar().getTitle().toString());
        if (frageText != null) {
            assertEquals(frageText, shadowOf(frage).getMessage().toString());
        }
        frage.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHilfe.warte(() -> liste.getAdapter().getItemCount() == 3);
        ShadowAlertDialog.reset();
        return liste;
    }

    private static String titel(RecyclerView liste, int position) {
        RecyclerView.ViewHolder zeile = liste.getAdapter().createViewHolder(liste, 0);
        liste.getAdapter().bindViewHolder(zeile, position);
        return ((TextView) zeile.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void tabelleWirdGeladenGespeichertUndGelistet() {
        RecyclerView liste = ladeUeberDenDialog("Teilarbeiten", "teilarbeiten", null);
        assertEquals("Wenden", titel(liste, 1));

        Teilarbeiten gespeichert = new TeilarbeitenTableHelper(TestHilfe.app(), "teilarbeiten").alleEintraege().get(0);
        assertEquals(1, gespeichert.getNummer());
        assertEquals("Kupplung prüfen, Bremsprobe", gespeichert.getAbhilfe());
        assertEquals("13.11.2026", gespeichert.getBearbeitet());
    }

    @Test
    public void eineZweiteTabelleBekommtIhreEigeneUndLeerFragtSieAuchMitAktuellemDatum() {
        ladeUeberDenDialog("Teilarbeiten", "teilarbeiten", null);
        TestHilfe.prefs().edit().putLong("dienstauftrag_table_DATUM", 4102444800000L).commit();
        RecyclerView liste = ladeUeberDenDialog("Dienstauftrag", "dienstauftrag", "Download zum einlesen der Liste");
        assertEquals("Gv", titel(liste, 0));
        assertEquals(3, new TeilarbeitenTableHelper(TestHilfe.app(), "teilarbeiten").alleEintraege().size());
    }
}
