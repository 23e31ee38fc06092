/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps); the served Maps SDK
 * (17+) needs AndroidX and does not fit this support-library build.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
