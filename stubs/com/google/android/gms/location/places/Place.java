/*
 * Stand-in for Google Play services' Place (com.google.android.gms.location.places), which is not
 * served at all. A place picked in the autocomplete screen.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    LatLng getLatLng();

    Locale getLocale();

    int getPriceLevel();

    float getRating();

    Uri getWebsiteUri();
}
