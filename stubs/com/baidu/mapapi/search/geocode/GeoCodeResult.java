/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), which is not
 * served. Used as a parameter type only (the app does no forward geocoding).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
