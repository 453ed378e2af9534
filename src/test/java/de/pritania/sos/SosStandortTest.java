/*
 * Covers the emergency screens. MeinStandort sends the position by SMS only after a location fix
 * has arrived, and it opens the list of the deployment leaflet. NotificationService posts a
 * notification, and the Nachricht screen that notification opens is checked too. The first test
 * grants fine location, clicks once before and once after a simulated GPS fix, and follows the SMS
 * and leaflet intents. The second test runs the service synchronously and follows the pending
 * intent stored in the notification.
 */
package de.pritania.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.pritania.R;
import de.pritania.TestHilfe;
import de.pritania.koril.KorilAnzeigen;
import de.pritania.services.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class SosStandortTest {

    @Test
    public void standortGehtErstNachDemFixPerSms() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before setup, so the screen is built with fine location
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MeinStandort> controller = Robolectric.buildActivity(MeinStandort.class).setup();
        MeinStandort sos = controller.get();

        sos.findViewById(R.id.btm_standort).performClick();
        // Without a fix the click only shows this toast and starts nothing.
        assertEquals("Warte auf Koordinaten,\nggf. GPS einschalten", ShadowToast.getTextOfLatestToast());
        assertNull(TestHilfe.naechsteActivity());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        // The simulated fix gets the current time as its time stamp.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; idling the main looper then
        // runs their callbacks before the next click.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        sos.findViewById(R.id.btm_standort).performClick();
        Intent sms = TestHilfe.naechsteActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The sms: URI has no number, so the user picks the recipient; the text travels in the
        // sms_body extra.
        assertEquals("sms:", sms.getDataString());
        // Both coordinates appear twice in the body: once as "52.5 - 13.4" and once inside the map
        // link as "52.5,13.4".
        assertEquals("Meine Standort Koordinaten:\n52.5 - 13.4\nLink zu Google Maps:\n"
                + "http://maps.google.com/maps?q=52.5,13.4+(Mein+Standort)&z=16&ll=52.5,13.4", sms.getStringExtra("sms_body"));

        sos.findViewById(R.id.btm_merk).performClick();
        Intent merkblatt = TestHilfe.naechsteActivity();
        assertEquals(KorilAnzeigen.class.getName(), merkblatt.getComponent().getClassName());
        assertEquals("einsatzmerkblatt", merkblatt.getStringExtra("table"));
        assertEquals("einsatzmerkblatt", merkblatt.getStringExtra("ordner"));
        assertEquals("Merkblatt", merkblatt.getStringExtra("typ"));
        KorilAnzeigen liste = Robolectric.buildActivity(KorilAnzeigen.class, merkblatt).setup().get();
        // The leaflet list loads in the background, so the test waits for its two rows.
        TestHilfe.warte(() -> ((ListView) liste.findViewById(R.id.weisungsliste)).getCount() == 2);
        controller.destroy();
    }

    @Test
    public void benachrichtigungUndNachricht() {
        // The service waits 15 s between its two notifications.
        Robolectric.buildIntentService(NotificationService.class, new Intent()).create().handleIntent().destroy();
        // The service's onDestroy leaves this toast.
        assertEquals("SimulatedBackgroundService onDestroy", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> alle = shadowOf(nm).getAllNotifications();
        // One notification is left in the manager; the checks below read its ticker text and icon.
        assertEquals(1, alle.size());
        assertEquals("SimulatedBackgroundService onHandleIntent finished", alle.get(0).tickerText.toString());
        assertEquals(R.drawable.db_logo, alle.get(0).icon);

        // A tap on it opens the message screen, which clears it.
        Intent tippen = shadowOf(alle.get(0).contentIntent).getSavedIntent();
        assertEquals(Nachricht.class.getName(), tippen.getComponent().getClassName());
        Nachricht nachricht = Robolectric.buildActivity(Nachricht.class, tippen).setup().get();
        assertEquals(nachricht.getString(R.string.info_nachricht),
                ((TextView) nachricht.findViewById(R.id.info_nachricht)).getText().toString());
        // Opening the message screen leaves no notification in the manager.
        assertEquals(0, shadowOf(nm).size());
    }
}
