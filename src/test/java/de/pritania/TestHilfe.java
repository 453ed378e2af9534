package de.pritania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: the settings as a user enters them, waiting for the local server's
 * answers on the main looper, and running a service that the app has started.
 */
public final class TestHilfe {

    private TestHilfe() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences that the settings screen writes and the app reads. */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** A login that the app accepts, entered in the settings together with the business area. */
    public static void login(String benutzer, String passwort, String dbGb) {
        prefs().edit().putString("benutzer", benutzer).putString("passwort", passwort).putString("db_gb", dbGb).commit();
    }

    /** Idles the main looper until the condition holds (answers of the local server arrive there). */
    public static void warte(BooleanSupplier fertig) {
        long ende = System.currentTimeMillis() + 20000;
        while (!fertig.getAsBoolean()) {
            if (System.currentTimeMillis() > ende) {
                throw new AssertionError("Zeit abgelaufen");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the screen with Back; then ms pass, and what they posted runs. */
    public static void verlassen(ActivityController<?> screen, long ms) {
        screen.get().finish();
        screen.pause().stop().destroy();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the app started last, as Android would, and delivers its replies. */
    public static <T extends IntentService> void dienstAusfuehren(Class<T> dienst) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(dienst.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(dienst, intent).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots of the first test's files folder in a static cache; each test
     * has its own folder, so a test that hands a file on through it forgets the cache first.
     */
    public static void dateiProviderVergessen() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app started. */
    public static Intent naechsteActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
