/*
 * Wraps the system LocationManager for one listener that passes fixes to an optional GPSCallback.
 * startListening registers that listener either with the best enabled provider for fine,
 * speed-capable, low-power criteria or, if there is none, with every enabled provider.
 * stopListening unregisters it and drops the manager reference, so a later start fetches the
 * manager again. If neither location permission is granted, both methods request permissions
 * instead and do nothing else.
 */
package de.pritania.betrieb;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Each instance has its own manager, listener and callback, so stopping one leaves the others
 * listening.
 */
public class GPSManager {
    private LocationManager locationManager;
    /**
     * Used for the permission checks, the toasts and the permission requests. When permissions are
     * missing it is cast to Activity, so it must be an Activity then.
     */
    private Context CTX;
    private static final int REQUEST_LOCATION = 0;

    private GPSCallback gpsCallback;

    /**
     * Together with gpsMinTime, this asks for an update every 500 ms regardless of movement.
     */
    private final static int gpsMinDistance = 0; // The minimum distance to change Updates in meters
    private final static int gpsMinTime = 500; //The minimum time between updates in milliseconds

    private LocationListener locationListener;

    public GPSManager(Context c) {
        this.CTX = c;
        // stopListening removes this instance's listener.
        this.locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                // Fixes that arrive while no callback is set are dropped.
                if (gpsCallback != null) gpsCallback.onGPSUpdate(location);
            }

            public void onProviderDisabled(String provider) {
                Toast.makeText(CTX, "Provider disabled", Toast.LENGTH_SHORT)
                        .show();
            }

            public void onProviderEnabled(String provider) {
                Toast.makeText(CTX, "Provider enabled", Toast.LENGTH_SHORT)
                        .show();
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }

        };
    }

    public GPSCallback getGPSCallback() {
        return this.gpsCallback;
    }

    public void setGPSCallback(GPSCallback callback) {
        this.gpsCallback = callback;
    }

    /**
     * The argument is used only to look up the LocationManager; the permission checks use the
     * constructor's context.
     */
    public void startListening(final Context context) {
        // Acquire a reference to the system Location Manager
        if (this.locationManager == null)
            this.locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With enabledOnly set to true, the result may be null when no enabled provider fits the
        // criteria.
        final String bestProvider = this.locationManager.getBestProvider(
                criteria, true);
        // The method continues only if fine or coarse location is granted. Otherwise it requests
        // both with code 0 and returns without registering, so the caller must call startListening
        // again once permission is granted.
        if (ActivityCompat.checkSelfPermission(CTX, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(CTX, permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) CTX,
                    new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
            Log.e("Passt nicht", "locationListener");
        } else {
            Log.e("Passt", "locationListener");
            if (bestProvider != null && bestProvider.length() > 0) {
                this.locationManager.requestLocationUpdates(bestProvider,
                        gpsMinTime, gpsMinDistance,
                        this.locationListener);
            } else {
                // The same listener is registered with each enabled provider; an empty list
                // registers nothing.
                final List<String> providers = this.locationManager
                        .getProviders(true);
                for (final String provider : providers) {

                    this.locationManager.requestLocationUpdates(provider,
                            gpsMinTime, gpsMinDistance,
                            this.locationListener);
                }
            }
        }
    }

    public void stopListening() {
        if (ActivityCompat.checkSelfPermission(CTX, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(CTX, permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) CTX,
                    new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
            Log.e("Passt nicht", "locationListener");
        } else {
            Log.e("Passt", "locationListener");
            try {
                if (this.locationManager != null && this.locationListener != null) {
                    // removeUpdates detaches the listener from every provider it was registered
                    // with, including all providers from the fallback loop.
                    this.locationManager.removeUpdates(this.locationListener);
                }

                // Cleared so that the next startListening fetches the manager again.
                this.locationManager = null;

            } catch (final Exception ex) {
            }
        }
    }
}
