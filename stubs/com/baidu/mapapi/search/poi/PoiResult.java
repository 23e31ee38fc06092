/*
 * Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi), which is not served.
 * The points of interest a keyword search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public void setAllPoi(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }
}
