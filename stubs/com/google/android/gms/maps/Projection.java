/*
 * Stand-in for Google Maps' Projection (com.google.android.gms.maps); the served Maps SDK (17+) needs
 * AndroidX and does not fit this support-library build. No map is drawn, so every screen point stands
 * for the camera's target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;

    Projection(LatLng target) {
        this.target = target;
    }

    public LatLng fromScreenLocation(Point point) {
        return target;
    }
}
