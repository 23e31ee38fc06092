/*
 * Stand-in for Google Play services' PlaceAutocomplete (com.google.android.gms.location.places.ui),
 * which is not served at all. There is no autocomplete screen here: IntentBuilder.build() throws
 * GooglePlayServicesNotAvailableException. getPlace() returns the place given to setResultPlace, for
 * a result delivered by other means (null when none was given).
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;

    private static volatile Place resultPlace;

    private PlaceAutocomplete() {
    }

    public static void setResultPlace(Place place) {
        resultPlace = place;
    }

    public static Place getPlace(Context context, Intent intent) {
        return intent == null ? null : resultPlace;
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
