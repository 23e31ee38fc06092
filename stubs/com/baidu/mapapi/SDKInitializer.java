/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which is not served.
 * Only remembers the application context it was initialised with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
