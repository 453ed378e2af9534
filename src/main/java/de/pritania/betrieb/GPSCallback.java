/*
 * Receives each location fix that GPSManager's listener forwards.
 */
package de.pritania.betrieb;

import android.location.Location;

public interface GPSCallback {
    public abstract void onGPSUpdate(Location location);
}
