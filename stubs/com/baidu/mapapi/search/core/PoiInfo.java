/*
 * Stand-in for the Baidu search SDK's PoiInfo (com.baidu.mapapi.search.core), which is not served.
 * One point of interest, as plain public fields.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
    }

    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public LatLng location;
    public boolean hasCaterDetails;
    public boolean isPano;
    public POITYPE type;
}
