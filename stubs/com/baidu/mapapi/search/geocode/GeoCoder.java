/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), which is not
 * served (it asks the vendor's servers). reverseGeoCode() posts, on the main thread, the result last
 * given to setTestReverseGeoCodeResult; with none given it posts a RESULT_NOT_FOUND result for the
 * asked location. Nothing is posted after destroy().
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private static volatile ReverseGeoCodeResult testResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private LatLng lastLocation;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public static void setTestReverseGeoCodeResult(ReverseGeoCodeResult result) {
        testResult = result;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The location of the last reverse-geocoding request. */
    public LatLng getLastLocation() {
        return lastLocation;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        lastLocation = option.getLocation();
        ReverseGeoCodeResult given = testResult;
        if (given == null) {
            given = new ReverseGeoCodeResult();
            given.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            given.setLocation(lastLocation);
        }
        final ReverseGeoCodeResult result = given;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
