/*
 * Tests FisActivity's station search and FisUpdateActivity's data load. Before each test
 * DatenbankService runs once, so the app databases exist before any activity opens. suche fills
 * the place and abbreviation fields and the full-text box, presses search and turns every adapter
 * row into a "place|lines" string, so the tests can compare list contents as text. When
 * FisActivity finds no data it starts FisUpdateActivity for a result; result code 99, passed back
 * through receiveResult, makes the search usable.
 */
package de.pritania.fis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.services.DatenbankService;
import de.pritania.tablehelper.TabeleHelperFis;

@RunWith(RobolectricTestRunner.class)
public class FisActivityTest {

    @Before
    public void datenbanken() {
        // create, one handleIntent and destroy run synchronously, so the service is done before
        // the test body starts.
        Robolectric.buildIntentService(DatenbankService.class).create().handleIntent().destroy();
    }

    /** Types, taps the search and returns the rows shown as "place|FIS lines". */
    private static String[] suche(FisActivity f, String ort, String abk, boolean volltext) {
        ((EditText) f.findViewById(R.id.et_fis_bf)).setText(ort);
        ((EditText) f.findViewById(R.id.et_bf_rl100)).setText(abk);
        ((CheckBox) f.findViewById(R.id.cb_fis_volltext)).setChecked(volltext);
        f.findViewById(R.id.btn_suche_fis).performClick();
        ListView lv = f.findViewById(R.id.lv_fis_list);
        // Rows come straight from the adapter, without laying out the ListView, so rows off screen
        // are read too.
        String[] zeilen = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < zeilen.length; i++) {
            // Passing no recycled view makes the adapter inflate a fresh row for each position.
            View v = lv.getAdapter().getView(i, null, lv);
            zeilen[i] = ((TextView) v.findViewById(R.id.tv_ort)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_ortid)).getText();
        }
        return zeilen;
    }

    @Test
    public void ohneDatenStartetDasUpdateDanachFindetDieSuche() {
        FisActivity f = Robolectric.buildActivity(FisActivity.class).setup().get();
        // With an empty fis table, onCreate starts the update for a result at once.
        Intent update = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(FisUpdateActivity.class.getName(), update.getComponent().getClassName());

        FisUpdateActivity u = Robolectric.buildActivity(FisUpdateActivity.class, update).setup().get();
        // Waits until the update activity finishes by itself, then passes its result back to
        // FisActivity as the system would.
        TestHilfe.warte(u::isFinishing);
        assertEquals(99, shadowOf(u).getResultCode());
        shadowOf(f).receiveResult(update, 99, shadowOf(u).getResultIntent());

        // The abbreviation alone finds the station; each non-empty FIS field is listed in a fixed
        // order, each followed by a newline.
        assertEquals("Berlin Hbf|FT 95 ohne Ansage: 797\nFT 95 mit Ansage: 796\nGeg 2001: 690\nBR 442: R13-04\n",
                suche(f, "", "bl", false)[0]);
    }

    @Test
    public void sucheVerlangtGenauEinFeldUndUnterscheidetVolltext() {
        // Writing 100 rows straight into the fisid table means FisActivity finds data and starts
        // no update. In each row ft95ohne and br442route are empty, and only row 7 has a
        // one-character ft95mit, while the others hold the text "null", so only FZG400 shows.
        SQLiteDatabase db = TestHilfe.app().openOrCreateDatabase("tfixbr1", Context.MODE_PRIVATE, null);
        for (int i = 0; i < 100; i++) {
            ContentValues v = new ContentValues();
            v.put("bahnhof", "Ort " + i);
            v.put("rl100", "X" + i);
            v.put("ft95mit", i == 7 ? "7" : "null");
            v.put("ft95ohne", "");
            v.put("fzg400", "40" + i);
            v.put("beg2001", "null");
            v.put("br442route", "");
            db.insert("fisid", null, v);
        }
        db.close();
        FisActivity f = Robolectric.buildActivity(FisActivity.class).setup().get();
        assertNull(shadowOf(f).getNextStartedActivityForResult());

        // Both fields empty, or both filled, give no rows and a toast asking for exactly one of
        // them.
        assertEquals(0, suche(f, "", "", false).length);
        assertEquals("Bitte einen Ort oder dessen Abkürzung eingeben", ShadowToast.getTextOfLatestToast());
        assertEquals(0, suche(f, "Ort 1", "X1", false).length);
        assertEquals("Bitte nur den Ort ODER! eine Abkürzung eingeben", ShadowToast.getTextOfLatestToast());

        // Exact search ignores case; one-character and "null" values are left out.
        String[] genau = suche(f, " ort 7 ", "", false);
        assertEquals(1, genau.length);
        assertEquals("Ort 7|FZG400: 407\n", genau[0]);
        // Full text matches substrings: "Ort 1" finds Ort 1 and Ort 10 to Ort 19, 11 rows. "x1" in
        // full text likewise finds 11, while the exact search "x10" finds only X10.
        assertEquals(11, suche(f, "Ort 1", "", true).length);
        assertEquals(1, suche(f, "", "x10", false).length);
        assertEquals(11, suche(f, "", "x1", true).length);

        // The update menu item starts FisUpdateActivity for a result again, even when data are
        // present.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        assertEquals(FisUpdateActivity.class.getName(),
                shadowOf(f).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void updateOhneNetzLaedtSpaeterUeberDenKnopf() {
        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; with it removed, the
        // update activity shows an alert when created and does not load.
        NetworkInfo netz = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FisUpdateActivity u = Robolectric.buildActivity(FisUpdateActivity.class).setup().get();
        assertEquals("Bitte Internet-Verbindung herstellen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The network is restored before the button is pressed; the load then ends with result 99
        // and 112 rows in the table.
        shadowOf(cm).setActiveNetworkInfo(netz);
        u.findViewById(R.id.btn_updateGo).performClick();
        TestHilfe.warte(u::isFinishing);
        assertEquals(99, shadowOf(u).getResultCode());
        assertEquals(112, new TabeleHelperFis(u).getAllFis().size());
    }
}
