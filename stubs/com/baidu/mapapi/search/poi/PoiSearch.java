/*
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi), which is not served
 * (it asks the vendor's servers). searchNearby() posts, on the main thread, the result last given to
 * setTestPoiResult; with none given it posts a RESULT_NOT_FOUND result. Nothing is posted after
 * destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private static volatile PoiResult testResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private PoiNearbySearchOption lastOption;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public static void setTestPoiResult(PoiResult result) {
        testResult = result;
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The last search asked for. */
    public PoiNearbySearchOption getLastOption() {
        return lastOption;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        lastOption = option;
        PoiResult given = testResult;
        if (given == null) {
            given = new PoiResult();
            given.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final PoiResult result = given;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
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
