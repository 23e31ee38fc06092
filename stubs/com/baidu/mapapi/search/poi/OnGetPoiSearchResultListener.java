/*
 * Stand-in for the Baidu search SDK's POI search listener (com.baidu.mapapi.search.poi), which is
 * not served. PoiSearch answers through it.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
