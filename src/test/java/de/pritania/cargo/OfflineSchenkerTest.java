/*
 * Reaches the Cargo screen through the main screen with the Cargo area value, on a 360×640 dp
 * screen. Each list button must start the list viewer with the expected table, folder and type.
 * The info button shows a tooltip that fits the screen width, hides on an outside touch, shows
 * again on a further press, and is gone after the screen is destroyed. The last list intent is
 * then used to open the training booklets list, and tapping its third entry must store that file
 * in the shared folder.
 */
package de.pritania.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.services.DateiService;

/** The DB Cargo screen behind the main screen's btm_offlineHilfe (db_gb Cargo). */
@RunWith(RobolectricTestRunner.class)
public class OfflineSchenkerTest {

    /**
     * The tooltip is a popup window, so the latest popup the application has shown stands for it.
     */
    private static PopupWindow tooltip() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void knoepfeOeffnenDieListenUndInfoZeigtDenHinweis() {
        // External storage is mounted first, so that storage state is in place before the main
        // screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHilfe.login("Tf-Portal", "Zeigersprung", "Cargo");
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        // With the Cargo area value the main screen's button carries the Cargo label.
        assertEquals("DB Cargo", ((Button) main.findViewById(R.id.btm_offlineHilfe)).getText().toString());
        main.findViewById(R.id.btm_offlineHilfe).performClick();
        Intent start = TestHilfe.naechsteActivity();
        assertEquals(OfflineSchenker.class.getName(), start.getComponent().getClassName());
        ActivityController<OfflineSchenker> controller = Robolectric.buildActivity(OfflineSchenker.class, start).setup();
        OfflineSchenker cargo = controller.get();
        assertEquals("DB Cargo", cargo.getSupportActionBar().getTitle());

        // Each button id is paired with its expected "table", "ordner" and "typ" extras, joined
        // with "|" for one comparison.
        Object[][] knoepfe = {
                {R.id.btm_schenker_d, "schenker_d|schenker|Standzeiten (D)"},
                {R.id.btm_schenker_fb, "schenker_fb|schenker|Betriebliche Fahrten (FB)"},
                {R.id.btm_schenker_u, "schenker_u|schenker|Umfahrzeiten (U)"},
                {R.id.btm_schenker_w, "schenker_w|schenker|Fußwege (W)"},
                {R.id.btm_fortbildungshefte, "fortbildungshefte|richtlinien|Fortbildunghefte"}};
        // Holds the last intent after the loop, the training booklets list, which is reused
        // further down.
        Intent liste = null;
        for (Object[] k : knoepfe) {
            cargo.findViewById((Integer) k[0]).performClick();
            liste = TestHilfe.naechsteActivity();
            assertEquals(KorilAnzeigen.class.getName(), liste.getComponent().getClassName());
            assertEquals(k[1], liste.getStringExtra("table") + "|" + liste.getStringExtra("ordner") + "|" + liste.getStringExtra("typ"));
        }

        // Info shows the tooltip with the Info button's text, whole on the 360dp screen; the next
        // touch outside it (the second press) hides it, and a further press shows it again.
        View info = ((ViewGroup) cargo.findViewById(R.id.btm_schenker_d).getParent()).getChildAt(0);
        info.performClick();
        PopupWindow tip = tooltip();
        assertTrue(tip.isShowing());
        assertTrue(((TextView) tip.getContentView()).getText().toString().startsWith("Jeder Knopf öffnet die Liste"));
        // Runs pending layout so the tooltip has a position and width before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ort = new int[2];
        tip.getContentView().getLocationOnScreen(ort);
        // Both edges must lie within the display width in pixels.
        assertTrue(ort[0] >= 0 && ort[0] + tip.getContentView().getWidth() <= cargo.getResources().getDisplayMetrics().widthPixels);
        long jetzt = SystemClock.uptimeMillis();
        // A touch at -5,-5 lies outside the tooltip's content, which hides it.
        tip.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(jetzt, jetzt, MotionEvent.ACTION_DOWN, -5, -5, 0));
        assertFalse(tip.isShowing());
        info.performClick();
        // The same popup window is shown again rather than a new one.
        assertSame(tip, tooltip());
        assertTrue(tip.isShowing());
        controller.pause().stop().destroy();
        // Pausing, stopping and destroying the screen dismisses a tooltip that is still open.
        assertFalse(tip.isShowing());

        // Fortbildungshefte keep their files in the shared folder files/daten/richtlinien/.
        KorilAnzeigen hefte = Robolectric.buildActivity(KorilAnzeigen.class, liste).setup().get();
        ListView lv = hefte.findViewById(R.id.weisungsliste);
        // The list fills asynchronously, so this waits until its three entries are shown.
        TestHilfe.warte(() -> lv.getCount() == 3);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // Position 2 is the third entry.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, lv.getItemIdAtPosition(2));
        TestHilfe.dienstAusfuehren(DateiService.class);
        // Runs the service started by the click; the stored file is then expected to be 632 bytes
        // long.
        assertEquals(632, new File(hefte.getFilesDir(), "daten/richtlinien/Merkblatt_Fortbildungshefte.pdf").length());
    }
}
