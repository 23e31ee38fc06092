/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which is not served (its
 * renderer is native code). Nothing is drawn: the map keeps what it is told (status, "my location"
 * layer and data) and hands MapView's touches to its touch listener.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

public class BaiduMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private MapStatus mapStatus;
    private OnMapTouchListener touchListener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** No animation: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            this.mapStatus = update.status;
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Null until the map has a status, as before a map has loaded. */
    public Projection getProjection() {
        return mapStatus == null ? null : new Projection(mapStatus);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
