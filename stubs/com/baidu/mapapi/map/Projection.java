/*
 * Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map), which is not served.
 * No map is drawn, so every screen point stands for the map's current centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public LatLng fromScreenLocation(Point point) {
        return status.target;
    }
}
