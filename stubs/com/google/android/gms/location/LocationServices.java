/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location), which is not
 * served with the rest of the set this app needs.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api<Object> API = new Api<Object>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
