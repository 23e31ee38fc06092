/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException
 * (com.google.android.gms.common), which is not served for this support-library build.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
