/*
 * Drives the speed screen and the holding-force screen under Robolectric. Simulated GPS fixes go
 * to the real location service, and typed values go into the input fields. Each test then reads
 * the shown text back. The field speed always points at the speed screen that the helpers fix,
 * tippe, ergebnis and text act on. A test that starts a second screen must point it back. Speeds
 * are set in metres per second and shown in km/h, so 25 m/s appears as 90.0.
 */
package de.pritania.betrieb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.pritania.R;
import de.pritania.betrieb.bremse.FesthalteActivity;

@RunWith(RobolectricTestRunner.class)
public class GpsRechnerTest {

    /**
     * Set by starten and read by every helper; starting another speed screen overwrites it.
     */
    private SpeedActivity speed;

    /**
     * Grants fine location before setup so the screen can register for fixes as it starts. The
     * controller is returned so the test can destroy the screen and check that it unregisters.
     */
    private ActivityController<SpeedActivity> starten() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class).setup();
        speed = controller.get();
        return controller;
    }

    private void fix(float meterProSekunde) {
        // Fixes come a second apart (GPSManager asks for at most one each 500 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The coordinates are fixed; only the speed matters for the shown value.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setSpeed(meterProSekunde);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        // Runs whatever the fix posted to the main thread, so the display is updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tippe(int id, String wert) {
        ((EditText) speed.findViewById(id)).setText(wert);
    }

    /**
     * Joins value and unit into one string, so a check such as "30.0 Km" covers both views.
     */
    private String ergebnis() {
        speed.findViewById(R.id.btm_startBerechnung).performClick();
        // The empty string makes this a String concatenation rather than adding two CharSequences.
        return ((TextView) speed.findViewById(R.id.tv_berechnung)).getText() + ""
                + ((TextView) speed.findViewById(R.id.tv_einheit)).getText();
    }

    private String text(int id) {
        return ((TextView) speed.findViewById(id)).getText().toString();
    }

    @Test
    public void geschwindigkeitKommtVomGps() {
        ActivityController<SpeedActivity> controller = starten();
        // Before any fix the speed view holds the GPS hint text.
        assertEquals(speed.getString(R.string.gps_info), text(R.id.TV_Vmaxanzeige));
        fix(25f);
        // 25 m/s × 3.6 = 90 km/h.
        assertEquals("90.0 km/h", text(R.id.TV_Vmaxanzeige));
        fix(12.5f);
        // 12.5 m/s × 3.6 = 45 km/h, so each new fix replaces the shown speed.
        assertEquals("45.0 km/h", text(R.id.TV_Vmaxanzeige));
        // A second speed screen opened and closed meanwhile: the first still gets its fixes, and
        // once both are closed no listener is left.
        SpeedActivity erste = speed;
        // This also points speed at the new screen, which is why the next line puts the first one
        // back.
        starten().destroy();
        speed = erste;
        fix(25f);
        assertEquals("90.0 km/h", text(R.id.TV_Vmaxanzeige));
        controller.destroy();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // After both screens are destroyed, the location service holds no update listener.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    @Test
    public void beimErstenBesuchKommtDieGeschwindigkeitNachDerFreigabe() {
        // Unlike starten, nothing is granted here, so the screen starts without location
        // permission.
        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class).setup();
        speed = controller.get();
        fix(25f);
        // A fix that arrives without permission leaves the hint in place.
        assertEquals(speed.getString(R.string.gps_info), text(R.id.TV_Vmaxanzeige));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting alone is not enough; the screen gets fixes only after this result callback is
        // delivered.
        speed.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix(25f);
        assertEquals("90.0 km/h", text(R.id.TV_Vmaxanzeige));
        controller.destroy();
    }

    @Test
    public void wegZeitUndVsollAusGpsOderEingabe() {
        ActivityController<SpeedActivity> controller = starten();
        // The GPS speed becomes 90 km/h and is used as the speed for the calculation.
        fix(25f);
        tippe(R.id.zeit, "20");
        // 90 km/h for 20 minutes is 90 × 20 / 60 = 30 km.
        assertEquals("30.0 Km", ergebnis());
        assertEquals("Bei 90.0Km/h in 20Min fährst du:", text(R.id.tv_beschreibung));
        tippe(R.id.zeit, "");
        tippe(R.id.weg, "15");
        // With only the distance filled, the time is worked out: 15 km at 90 km/h is 15 / 90 × 60
        // = 10 minutes.
        assertEquals("10.0 Minuten", ergebnis());

        // Typed speed instead of GPS.
        speed.findViewById(R.id.btm_vmax).performClick();
        // In typed-speed mode with the speed field empty, the result is 0.0 minutes and a toast
        // asks for the speed.
        assertEquals("0.0 Minuten", ergebnis());
        assertEquals("Bitte die Geschwindigkeit eingeben", ShadowToast.getTextOfLatestToast());
        tippe(R.id.vmax, "60");
        // 15 km at 60 km/h takes 15 minutes.
        assertEquals("15.0 Minuten", ergebnis());
        tippe(R.id.weg, "");
        // Neither time nor distance is filled, so only a toast is shown.
        ergebnis();
        assertEquals("Bitte Zeit oder Km eingeben", ShadowToast.getTextOfLatestToast());

        // Speed mode: distance and minutes give the speed.
        speed.findViewById(R.id.btm_weg).performClick();
        // The same button switches modes, and its label shows the current one.
        assertEquals("Vsoll", text(R.id.btm_weg));
        tippe(R.id.weg, "30");
        tippe(R.id.zeit, "20");
        // 30 km in 20 minutes needs 30 / 20 × 60 = 90 km/h.
        assertEquals("90.0 Km/h", ergebnis());
        assertEquals("Um dein Ziel in 20.0 Minuten zu erreichen fahre:", text(R.id.tv_beschreibung));
        tippe(R.id.zeit, "");
        ergebnis();
        // The speed mode needs both fields; an empty time gives this toast.
        assertEquals("Bitte Zeit und Entfernung für die Vsoll-Berechnung eingeben", ShadowToast.getTextOfLatestToast());
        speed.findViewById(R.id.btm_weg).performClick();
        // A second tap returns to the distance/time mode.
        assertEquals("Weg/Zeit", text(R.id.btm_weg));

        // A long press shows a tooltip explaining the button instead of switching.
        speed.findViewById(R.id.btm_weg).performLongClick();
        assertTrue(speed.tipWindow.isTooltipShown());
        TextView tip = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tip.getText().toString().startsWith("Tippen schaltet die Berechnungsart um"));
        speed.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        // The about menu item opens a dialog titled with the distance/time info string.
        assertEquals(speed.getString(R.string.zeit_weg_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        controller.destroy();
    }

    @Test
    public void festhaltekraftAusMasseUndNeigung() {
        FesthalteActivity festhalte = Robolectric.buildActivity(FesthalteActivity.class).setup().get();
        ((EditText) festhalte.findViewById(R.id.edit_masse)).setText("500");
        ((EditText) festhalte.findViewById(R.id.edit_neigung)).setText("10");
        // The calculate button has no id lookup here; it is the third child of the mass field's
        // parent.
        View knopf = ((android.view.ViewGroup) festhalte.findViewById(R.id.edit_masse).getParent()).getChildAt(2);
        knopf.performClick();
        // 500 × 25 / 1000 + 500 × 10 × 9.81 / 1000 = 12.5 + 49.05 = 61.55, built with the same
        // double arithmetic so the text matches exactly.
        assertEquals("Erg1 = " + (500.0 * 25 / 1000 + 500.0 * 10 * 9.81 / 1000),
                ((TextView) festhalte.findViewById(R.id.tv_ergebnis)).getText().toString());
        // Checks the readable prefix too, independent of how the double is printed.
        assertTrue(((TextView) festhalte.findViewById(R.id.tv_ergebnis)).getText().toString().startsWith("Erg1 = 61.5"));

        ((EditText) festhalte.findViewById(R.id.edit_masse)).setText("");
        knopf.performClick();
        // An empty mass field gives a toast instead of a result.
        assertEquals("Bitte Daten eingeben", ShadowToast.getTextOfLatestToast());
    }
}
