/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps); the served Maps SDK
 * (17+) needs AndroidX and does not fit this support-library build.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
