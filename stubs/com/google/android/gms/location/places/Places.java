/*
 * Stand-in for Google Play services' Places (com.google.android.gms.location.places), which is not
 * served at all. The two API names a GoogleApiClient is built with.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {

    public static final Api<Object> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");

    public static final Api<Object> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    private Places() {
    }
}
