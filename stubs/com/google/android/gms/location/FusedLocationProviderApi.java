/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location), which
 * is not served with the rest of the set this app needs. No location provider runs: the last location
 * is the one given to setLastLocation (null when none was given, as on a device with no fix yet).
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    private volatile Location lastLocation;

    FusedLocationProviderApi() {
    }

    public void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    /** Null when the client is not connected or no location is known. */
    public Location getLastLocation(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        return lastLocation;
    }
}
