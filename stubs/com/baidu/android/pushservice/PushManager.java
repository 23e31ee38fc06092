/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager, which is not served.
 * No push server and no push service: startWork/stopWork only record what they were given, so a run
 * or a test can read whether the app asked for push to be on. Messages reach the app through
 * PushMessageReceiver's intent convention (see that file).
 */
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private static volatile boolean working;

    private static volatile int loginType;

    private static volatile String apiKey;

    private static volatile int startCount;

    private static volatile int stopCount;

    private PushManager() {
    }

    /** Records that push was started with this login type and app key. */
    public static void startWork(Context context, int type, String key) {
        loginType = type;
        apiKey = key;
        startCount++;
        working = true;
    }

    /** Records that push was stopped. */
    public static void stopWork(Context context) {
        stopCount++;
        working = false;
    }

    /** True after startWork until the next stopWork. */
    public static boolean isWorking() {
        return working;
    }

    /** The login type given to the last startWork. */
    public static int getLoginType() {
        return loginType;
    }

    /** The app key given to the last startWork (null before any). */
    public static String getApiKey() {
        return apiKey;
    }

    public static int getStartCount() {
        return startCount;
    }

    public static int getStopCount() {
        return stopCount;
    }

    /** Forgets everything recorded so far. */
    public static void reset() {
        working = false;
        loginType = 0;
        apiKey = null;
        startCount = 0;
        stopCount = 0;
    }
}
