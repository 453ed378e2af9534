/*
 * Robolectric tests for TeilarbeitenAnzeigen, a RecyclerView screen that shows the table named by
 * the intent's typ, table and base extras. With nothing stored it opens empty, sets the title
 * "Neue Datenbank holen" and asks by itself to download; the dialog's neutral button loads three
 * rows. The tests read the stored rows back through TeilarbeitenTableHelper and check that each
 * table is kept apart. They also check that leaving before the question shows no dialog, and that
 * an answer without the expected keys keeps the old data.
 */
package de.pritania.kt_tfz_anzeige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;

@RunWith(RobolectricTestRunner.class)
public class TeilarbeitenAnzeigenTest {

    /** Starts the screen with its extras, waits for its own question and loads through it. */
    private static RecyclerView ladeUeberDenDialog(String typ, String table, String frageText) {
        // The "base" extra names the database "tfixdb" that holds the tables.
        Intent intent = new Intent(TestHilfe.app(), TeilarbeitenAnzeigen.class)
                .putExtra("typ", typ).putExtra("table", table).putExtra("base", "tfixdb");
        TeilarbeitenAnzeigen a = Robolectric.buildActivity(TeilarbeitenAnzeigen.class, intent).setup().get();
        RecyclerView liste = a.findViewById(R.id.teilarbeitenliste);
        // Nothing is shown before the download.
        assertEquals(0, liste.getAdapter().getItemCount());

        // The question appears only after the background check, so the test waits for any dialog.
        TestHilfe.warte(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog frage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Neue Datenbank holen", a.getSupportActionBar().getTitle().toString());
        if (frageText != null) {
            assertEquals(frageText, shadowOf(frage).getMessage().toString());
        }
        // The neutral button starts the download; three rows mark it done.
        frage.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHilfe.warte(() -> liste.getAdapter().getItemCount() == 3);
        // Resetting means the next call's wait sees only the dialog its own screen opens.
        ShadowAlertDialog.reset();
        return liste;
    }

    /**
     * Creates a view holder of type 0, binds it to `position` and returns the title text, the way
     * the list would show that row.
     */
    private static String titel(RecyclerView liste, int position) {
        RecyclerView.ViewHolder zeile = liste.getAdapter().createViewHolder(liste, 0);
        liste.getAdapter().bindViewHolder(zeile, position);
        return ((TextView) zeile.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void tabelleWirdGeladenGespeichertUndGelistet() {
        RecyclerView liste = ladeUeberDenDialog("Teilarbeiten", "teilarbeiten", null);
        assertEquals("Wenden", titel(liste, 1));

        // The first stored row keeps the server's number, remedy text and edit date.
        Teilarbeiten gespeichert = new TeilarbeitenTableHelper(TestHilfe.app(), "teilarbeiten").alleEintraege().get(0);
        assertEquals(1, gespeichert.getNummer());
        assertEquals("Kupplung prüfen, Bremsprobe", gespeichert.getAbhilfe());
        assertEquals("13.11.2026", gespeichert.getBearbeitet());
    }

    @Test
    public void eineZweiteTabelleBekommtIhreEigeneUndLeerFragtSieAuchMitAktuellemDatum() {
        ladeUeberDenDialog("Teilarbeiten", "teilarbeiten", null);
        // Even with this large stored date, the empty dienstauftrag table makes the screen ask,
        // with the message checked below.
        TestHilfe.prefs().edit().putLong("dienstauftrag_table_DATUM", 4102444800000L).commit();
        RecyclerView liste = ladeUeberDenDialog("Dienstauftrag", "dienstauftrag", "Download zum einlesen der Liste");
        assertEquals("Gv", titel(liste, 0));
        // The first table still holds its three rows, so loading the second wrote only to its own
        // table.
        assertEquals(3, new TeilarbeitenTableHelper(TestHilfe.app(), "teilarbeiten").alleEintraege().size());
    }

    @Test
    public void verlassenVorDerFrageZeigtKeinenDialog() {
        Intent intent = new Intent(TestHilfe.app(), TeilarbeitenAnzeigen.class)
                .putExtra("typ", "Teilarbeiten").putExtra("table", "teilarbeiten").putExtra("base", "tfixdb");
        ActivityController<TeilarbeitenAnzeigen> weg = Robolectric.buildActivity(TeilarbeitenAnzeigen.class, intent).setup();
        AlertDialog davor = ShadowAlertDialog.getLatestAlertDialog();
        // Leaving before the check answers keeps the latest dialog unchanged.
        TestHilfe.verlassen(weg, 2200);
        assertSame(davor, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void antwortOhneDieSchluesselBehaeltDieDatenUndBietetDenDownloadWiederAn() {
        // The server's file for this table holds document entries, without _id, stoerung and the rest.
        TeilarbeitenTableHelper tabelle = new TeilarbeitenTableHelper(TestHilfe.app(), "lzbeinstelltabelle");
        // One stored row whose stoerung reads back as "Alt", to show that a failed load keeps it.
        tabelle.speichereNeuenEintrag(new Teilarbeiten(7, "Alt", "", "", "", ""));
        Intent intent = new Intent(TestHilfe.app(), TeilarbeitenAnzeigen.class)
                .putExtra("typ", "LZB").putExtra("table", "lzbeinstelltabelle").putExtra("base", "tfixdb");
        ActivityController<TeilarbeitenAnzeigen> screen = Robolectric.buildActivity(TeilarbeitenAnzeigen.class, intent).setup();
        TeilarbeitenAnzeigen a = screen.get();
        shadowOf(a).clickMenuItem(R.id.opt_stHolen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The toast marks the end of the failed load.
        TestHilfe.warte(() -> ShadowToast.shownToastCount() > 0);

        // The old row is kept and no `lzbeinstelltabelle_table_DATUM` is stored, so the menu shows
        // the download button again.
        assertEquals("Alt", tabelle.alleEintraege().get(0).getStoerung());
        assertEquals(0, TestHilfe.prefs().getLong("lzbeinstelltabelle_table_DATUM", 0));
        shadowOf(a).clickMenuItem(R.id.opt_stHolen);
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        TestHilfe.verlassen(screen, 2200);
    }
}
