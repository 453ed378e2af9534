/*
 * Robolectric tests that the admin info screen shows a notice it loads and closes on its OK
 * button, and that it shows a no-internet message when there is no active network. They also check
 * that two dialog fragments show their titles and texts. The helper that builds the screen makes a
 * fresh instance for each case, and the offline case must change the network state before building
 * its screen.
 */
package de.pritania.tfixadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.TfixAuswahl;
import de.pritania.dialogs.CustomDialog;
import de.pritania.dialogs.DetailDialog;

/** The admin info screen RequestInfo and the text dialogs CustomDialog and DetailDialog. */
@RunWith(RobolectricTestRunner.class)
public class InfoAnzeigenTest {

    private static RequestInfo requestInfo() {
        // setup() runs the activity through create, start and resume, so its views exist and any
        // loading begun there has started before the test reads them.
        return Robolectric.buildActivity(RequestInfo.class, new Intent(TestHilfe.app(), RequestInfo.class)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void requestInfoZeigtDieInfoDesServersOderKeinInternet() {
        RequestInfo info = requestInfo();
        assertEquals(info.getString(R.string.aktuelle_info), info.getSupportActionBar().getTitle().toString());
        // The response arrives after setup returns, so the test polls until the footer has text
        // and only then compares the three fields.
        TestHilfe.warte(() -> text(info, R.id.footerResponse).length() > 0);
        assertEquals("Admin-Hinweis", text(info, R.id.intrResponse));
        assertEquals("Wartung des Datenservers am Samstag von 22 bis 24 Uhr. Downloads koennen kurz ausfallen.\n\n",
                text(info, R.id.txtResponse));
        assertEquals("10.12.2026", text(info, R.id.footerResponse));
        info.findViewById(R.id.btnAktuellOk).performClick();
        // isFinishing turns true once finish() is called, which shows that the OK button closes
        // the screen.
        assertTrue(info.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) TestHilfe.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen reads as offline; it must be set before the
        // second screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        RequestInfo offline = requestInfo();
        assertEquals(offline.getString(R.string.keinInternet), text(offline, R.id.txtResponse));
        assertEquals("", text(offline, R.id.intrResponse));
    }

    /** Shows the dialog over the main screen, as StartDialog is shown there. */
    private static Dialog zeige(DialogFragment fragment) {
        TfixAuswahl main = Robolectric.buildActivity(TfixAuswahl.class).setup().get();
        fragment.show(main.getSupportFragmentManager(), "dialog");
        // show() only commits a fragment transaction, and idling the main looper runs it so the
        // dialog exists as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void customUndDetailDialogZeigenIhreTexte() {
        CustomDialog custom = new CustomDialog();
        Bundle args = new Bundle();
        args.putString("titletext", "Hinweis");
        args.putString("text", "Bitte Daten aktualisieren");
        // The asserts below show that the dialog puts "titletext" in its title and "text" in its
        // info_start view.
        custom.setArguments(args);
        Dialog dialog = zeige(custom);
        assertEquals("Hinweis", shadowOf(dialog).getTitle().toString());
        assertEquals("Bitte Daten aktualisieren", ((TextView) dialog.findViewById(R.id.info_start)).getText().toString());

        // DetailDialog gets no arguments, so its title and its dialog_info text are fixed.
        dialog = zeige(new DetailDialog());
        assertEquals("eLa Detailanzeige", shadowOf(dialog).getTitle().toString());
        assertEquals(dialog.getContext().getString(R.string.dialog_info),
                ((TextView) dialog.findViewById(R.id.info_start)).getText().toString());
    }
}
