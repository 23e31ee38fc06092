/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps); the served Maps SDK (17+)
 * needs AndroidX and does not fit this support-library build. A camera move, made by
 * CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
